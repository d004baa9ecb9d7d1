/*
 * Keeps one row per user in user_msg_sequence, holding a start and a last message sequence. insert
 * creates the row, findUnique reads it back through UserMsgSequenceExtractor, and the two update
 * methods each change one column, matched by user_id. Updates only touch an existing row, so
 * insert has to run first for a user.
 */
package net.ralrivel.project.familycamp.service;

import android.content.ContentValues;

import net.ralrivel.project.familycamp.db.DBBaseService;
import net.ralrivel.project.familycamp.entity.UserMsgSequence;
import net.ralrivel.project.familycamp.function.newspager.rm.UserMsgSequenceExtractor;

/**
 * 用户消息sequence服务
 *
 */
public class UserMsgSequenceService {

    /**
     * Shared database helper for all reads and writes here.
     */
    private DBBaseService instance = DBBaseService.getInstance();

    public UserMsgSequenceService(){
    }

    /**
     * 插入记录
     * @param userMsgSequence
     */
    public void insert(UserMsgSequence userMsgSequence) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id", userMsgSequence.getUserId());
        contentValues.put("start_sequence", userMsgSequence.getStartSequence());
        contentValues.put("last_sequence", userMsgSequence.getLastSequence());
        // Does not check for an existing row; callers can use findUnique first to avoid inserting
        // a second row for the same user.
        instance.insert("user_msg_sequence", null, contentValues);
    }

    /**
     * 获取唯一的记录
     * @param userId
     * @return
     */
    public UserMsgSequence findUnique(String userId){
        String[] args={userId};
        String sql = "select user_id, start_sequence, last_sequence from user_msg_sequence where user_id=?";
        // What comes back when no row matches is decided by the extractor and selectOne.
        return instance.selectOne(sql, args, new UserMsgSequenceExtractor());
    }

    /**
     * 更新startSequence值
     * @param startSequence
     * @param userId
     */
    public void updateStartSequence(long startSequence, String userId){
        ContentValues contentValues = new ContentValues();
        contentValues.put("start_sequence", startSequence);
        String[] whereArgs = new String[]{userId};
        // Changes only start_sequence; with no row for this user, nothing is written.
        instance.update("user_msg_sequence",contentValues," user_id=? ", whereArgs);
    }

    /**
     * 更新lastSequence值
     * @param lastSequence
     * @param userId
     */
    public void updateLastSequence(long lastSequence, String userId){
        ContentValues contentValues = new ContentValues();
        contentValues.put("last_sequence", lastSequence);
        String[] whereArgs = new String[]{userId};
        // Changes only last_sequence, leaving start_sequence as it was.
        instance.update("user_msg_sequence",contentValues," user_id=? ", whereArgs);
    }

}
