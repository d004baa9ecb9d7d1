/*
 * Builds one UserMsgLog from the Cursor's current row, reading each column by name and turning the
 * text in create_time into a Date. The cursor must already sit on a row, and mapRow does not move
 * it, so the caller steps through the rows and calls it once for each.
 */
package net.ralrivel.project.familycamp.function.newspager.rm;

import android.database.Cursor;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import net.ralrivel.project.familycamp.entity.UserMsgLog;
import net.ralrivel.project.libs.db.RowMapper;

public class UserMsgLogRowMapper implements RowMapper<UserMsgLog> {
    /**
     * The pattern must match how create_time is stored: four-digit year, month, day, then 24-hour
     * time down to seconds. One SimpleDateFormat is reused for every row, and that class is not
     * thread-safe, so one mapper instance should not be shared across threads.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    @Override
    public UserMsgLog mapRow(Cursor rs, int rowNum) throws SQLException {
        UserMsgLog userMsgLog = new UserMsgLog();
        
        userMsgLog.setId(rs.getString(rs.getColumnIndex("id")));
        userMsgLog.setContent(rs.getString(rs.getColumnIndex("content")));
        userMsgLog.setTargetType(rs.getInt(rs.getColumnIndex("target_type")));
        userMsgLog.setSequence(rs.getLong(rs.getColumnIndex("sequence")));
        userMsgLog.setParentId(rs.getString(rs.getColumnIndex("parent_id")));
        userMsgLog.setTeacherId(rs.getString(rs.getColumnIndex("teacher_id")));
        userMsgLog.setTeacherImagePath(rs.getString(rs.getColumnIndex("teacher_image_path")));
        userMsgLog.setTeacherRealName(rs.getString(rs.getColumnIndex("teacher_real_name")));
        try {
            // A value that does not fit the pattern is only printed. createTime is then left unset
            // on the returned object, and the columns after it are still read.
            userMsgLog.setCreateTime(sdf.parse(rs.getString(rs.getColumnIndex("create_time"))));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        userMsgLog.setCreateUser(rs.getString(rs.getColumnIndex("create_user")));
        userMsgLog.setSendStatus(rs.getInt(rs.getColumnIndex("send_status")));
        return userMsgLog;
    }

}
