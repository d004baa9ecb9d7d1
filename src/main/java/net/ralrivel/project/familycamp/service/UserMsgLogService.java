/*
 * Keeps parent–teacher chat messages in the local SQLite table user_msg_log and exchanges them
 * with two server APIs. On the send path, sendMessage may first insert the row, then sendToServer
 * posts it and starts a watchdog thread. After CheckMsgReturnHandler.WAIT_TIME, that thread checks
 * the send status on the same UserMsgLog object and hands it to the handler if the status is
 * unchanged. update later rewrites sequence, teacher, creator and status by id. All create_time
 * values pass through the one shared formatter.
 */
package net.ralrivel.project.familycamp.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Message;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.db.DBBaseService;
import net.ralrivel.project.familycamp.dictionary.UserMsgLogSendStatusEnum;
import net.ralrivel.project.familycamp.entity.UserMsgLog;
import net.ralrivel.project.familycamp.entity.UserSybMsgLog;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.function.common.CommonHttpUtil;
import net.ralrivel.project.familycamp.function.newspager.CheckMsgReturnHandler;
import net.ralrivel.project.familycamp.function.newspager.rm.UserMsgLogRowMapper;
import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;

public class UserMsgLogService {
	
	/**
	 * Shared database helper used for every query in this service.
	 */
	private DBBaseService instance = DBBaseService.getInstance();
	/**
	 * create_time is stored as text in this fixed-width, 24-hour pattern, so comparing the strings
	 * orders them in time, which the create_time sort in findHistoryMessageLocal relies on.
	 */
	private SimpleDateFormat sdf;
	
	public UserMsgLogService(){
		this.sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
	
	/*
	 * 批量插入聊天消息
	 */
	public void batchInsert(List<UserMsgLog> userMsgLogs){
		SQLiteDatabase db = DBBaseService.getDb();
		String sql = "insert into user_msg_log(id, content, target_type, sequence, parent_id, teacher_id, teacher_image_path, teacher_real_name, create_time, create_user, send_status) values(?,?,?,?,?,?,?,?,?,?,?)";
		// Compiled once and re-bound for each row; bind indices 1–11 follow the column order in
		// the SQL.
		SQLiteStatement stat = db.compileStatement(sql);
		// One transaction for the whole list, so the rows are committed together.
		db.beginTransaction();
		// An exception from any bind or insert skips setTransactionSuccessful, so the transaction
		// is rolled back when it ends.
		try {
		for (UserMsgLog ml : userMsgLogs) {
			stat.bindString(1, ml.getId());
			stat.bindString(2, ml.getContent());
			stat.bindLong(3, ml.getTargetType());
			stat.bindLong(4, ml.getSequence());
			// parent_id is the logged-in user's ID, not a field of the message, so every row in
			// the batch gets the same parent.
			stat.bindString(5, AppContext.getInstance().getUserInfo().getId());//父母ID
			stat.bindString(6, ml.getTeacherId());	//发送消息的教师ID
			// Android's bindString rejects null, so a missing image path is stored as an empty
			// string; the other string getters here must return non-null.
			stat.bindString(7, ml.getTeacherImagePath() == null ? "" : ml.getTeacherImagePath());//接收消息的教师头像路径
			stat.bindString(8, ml.getTeacherRealName());	//	教师姓名
			stat.bindString(9, sdf.format(ml.getCreateTime()));//日期以字符串形式保存
			stat.bindString(10, ml.getCreateUser());
			stat.bindLong(11, ml.getSendStatus());
			stat.executeInsert();
		}
		// Reached only after every row was inserted.
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}
	
	/**
	 * 获取历史消息
	 * @param searchStartSequence
	 * @param parentId
	 * @param teacherId
	 */
	public List<UserMsgLog> findHistoryMessageLocal(long searchStartSequence, String parentId, String teacherId){
		// Pages backwards: up to 10 rows with a sequence strictly below the start, newest first.
		// For example, a start of 50 returns 49, 48 and so on for this parent and teacher.
		String sql = "select id,content, target_type, sequence, parent_id, teacher_id, teacher_image_path, teacher_real_name, create_time, create_user, send_status from user_msg_log where sequence<? and parent_id=? and teacher_id=? order by sequence desc, create_time desc limit 10";
		String[] selectionArgs = new String[] { String.valueOf(searchStartSequence), parentId, teacherId};
		return (List<UserMsgLog>)instance.selectList(sql, selectionArgs, new UserMsgLogRowMapper());
	}
	
	/**
	 * 从服务器获取历史消息
	 * @param searchStartSequence
	 * @param studentId
	 */
	public void sybFindHistoryMessageServer(Context context,long searchStartSequence, String studentId, 
			GenericServiceCallback<UserSybMsgLog> genericServiceCallback){
		Map<String, Object> params = new HashMap<String, Object>();
		// This endpoint uses the keys lastSequence/receiveUser and parses one UserSybMsgLog, while
		// findHistoryMessageServer uses startSequence/studentId and a list.
		params.put("lastSequence", searchStartSequence);
		params.put("receiveUser", studentId);
		CommonExperimentClassHttpUtil.sendPostRequest(context, "mobile/parentmessage/findHistoryMessage.do", params,
				genericServiceCallback, new TypeToken<UserSybMsgLog>(){});
	}
	public void findHistoryMessageServer(Context context,long searchStartSequence, String studentId, 
			GenericServiceCallback<List<UserMsgLog>> genericServiceCallback){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("startSequence", searchStartSequence);
		params.put("studentId", studentId);
		CommonHttpUtil.sendPostRequest(context, "message/findHistoryMessage.do", params,
				genericServiceCallback, new TypeToken<List<UserMsgLog>>(){});
	}
	
	/*
	 * 将本地创建的消息插入消息表
	 */
	public boolean createLocalMsg(UserMsgLog u){
		// Writes only the columns known when the message is created. teacher_image_path,
		// teacher_real_name and create_user stay unset, and update later fills create_user and the
		// server's values.
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", u.getId());
		contentValues.put("parent_id", u.getParentId());
		contentValues.put("teacher_id", u.getTeacherId());
		contentValues.put("content", u.getContent());
		contentValues.put("target_type", u.getTargetType());
		contentValues.put("sequence", u.getSequence());
		contentValues.put("create_time", sdf.format(u.getCreateTime()));
		contentValues.put("send_status", u.getSendStatus());
		return instance.insert("user_msg_log", null, contentValues);
	}
	
	public void sendMessage(Context context, final UserMsgLog userMsgLog, int markNmber, String studentId, 
			GenericServiceCallback<UserMsgLog> genericServiceCallback, final CheckMsgReturnHandler checkMsgReturnHandler){
		//标记为1时先存入本地数据库
		if(markNmber == 1){
			createLocalMsg(userMsgLog);
		}
		//调用接口发送给老师
		sendToServer(context, userMsgLog, studentId, genericServiceCallback, checkMsgReturnHandler);
	}
	public void sybSendMessage(Context context, final UserMsgLog userMsgLog, int markNmber, String teacherId, 
			GenericServiceCallback<UserMsgLog> genericServiceCallback, final CheckMsgReturnHandler checkMsgReturnHandler){
		//调用接口发送给老师
		sybSendToServer(context, userMsgLog, teacherId, genericServiceCallback, checkMsgReturnHandler);
	}
	
	public void sybSendToServer(Context context, final UserMsgLog userMsgLog, String teacherId,
			GenericServiceCallback<UserMsgLog> genericServiceCallback, final CheckMsgReturnHandler checkMsgReturnHandler){
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("id", userMsgLog.getId());
		paramMap.put("content", userMsgLog.getContent());
		paramMap.put("createUser", userMsgLog.getParentId());
		paramMap.put("receiveUser", teacherId);
		// The watchdog below is started after this call returns; the reply goes to
		// genericServiceCallback.
		CommonExperimentClassHttpUtil.sendPostRequest(context, "mobile/parentmessage/submitMessage.do", paramMap, genericServiceCallback, UserMsgLog.class);
		// Watchdog: sleeps WAIT_TIME, then checks whether the message status has changed in the
		// meantime.
		Thread checkReturnThread = new Thread(){
			@Override
			public void run() {
				super.run();
				try {
					//等待一段时间,如果已经接收到服务器的消息就已经发送成功，否则则不成功
					Thread.sleep(CheckMsgReturnHandler.WAIT_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Reads the shared object; if anything sets a status other than 0 before the wait
				// ends, no message is posted.
				if(userMsgLog.getSendStatus() == 0){
					Message msg = Message.obtain(checkMsgReturnHandler);
					// The status is changed on the shared object before it is handed to the
					// handler, so the handler receives it already updated.
					userMsgLog.setSendStatus(1);
					msg.obj = userMsgLog;
					msg.sendToTarget();
				}
			}
		};
		checkReturnThread.start();
	}

	public void sendToServer(Context context, final UserMsgLog userMsgLog, String studentId,
			GenericServiceCallback<UserMsgLog> genericServiceCallback, final CheckMsgReturnHandler checkMsgReturnHandler){
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("id", userMsgLog.getId());
		paramMap.put("content", userMsgLog.getContent());
		paramMap.put("studentId", studentId);
		CommonHttpUtil.sendPostRequest(context, "message/submitParentMessage.do", paramMap, genericServiceCallback, UserMsgLog.class);
		Thread checkReturnThread = new Thread(){
			@Override
			public void run() {
				super.run();
				try {
					//等待一段时间,如果已经接收到服务器的消息就已经发送成功，否则则不成功
					Thread.sleep(CheckMsgReturnHandler.WAIT_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Compares against the Sending value and leaves the status unchanged, so the
				// handler decides what the status becomes.
				if(userMsgLog.getSendStatus() == UserMsgLogSendStatusEnum.Sending.getValue()){
					Message msg = Message.obtain(checkMsgReturnHandler);
					msg.obj = userMsgLog;
					msg.sendToTarget();
				}
			}
		};
		checkReturnThread.start();
	}
	
	/*
	 * 将已经发送给老师端的消息存入本地数据库,同时存入的老师ID，创建人ID
	 */
	public void update(UserMsgLog userMsgLog){
		// Only these four columns change, matched by id; if no row has that id, nothing is
		// written.
		ContentValues contentValues = new ContentValues();
		contentValues.put("sequence", userMsgLog.getSequence());
		contentValues.put("teacher_id", userMsgLog.getTeacherId());	//设置老师ID
		contentValues.put("create_user", userMsgLog.getCreateUser());	//创建人ID即学生ID
		contentValues.put("send_status", userMsgLog.getSendStatus());	//设置发送状态
		String[] whereArgs = new String[] { userMsgLog.getId()};
		instance.update("user_msg_log", contentValues, " id=? ", whereArgs);
	}
	
	/*
	 * 判断userMsgLogId的消息是否已经存在
	 */
	public boolean isExist(String userMsgLogId){
		String[] selectionArgs = new String[] { userMsgLogId};
		// "select 1" yields 1 for a match; a null or non-positive result counts as not found.
		Integer re = instance.selectOneInt("select 1 from user_msg_log where id=?", selectionArgs);
		return re != null && re > 0;
	}
	
	/*
	 * 创建用户消息表
	 */
	public boolean create(UserMsgLog u){
		// Writes all eleven columns, unlike createLocalMsg. ContentValues accepts null, so a null
		// image path is stored as NULL here rather than as the empty string that batchInsert uses.
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", u.getId());
		contentValues.put("content", u.getContent());
		contentValues.put("target_type", u.getTargetType());
		contentValues.put("sequence", u.getSequence());
		contentValues.put("parent_id", u.getParentId());
		contentValues.put("teacher_id", u.getTeacherId());
		contentValues.put("teacher_image_path", u.getTeacherImagePath());
		contentValues.put("teacher_real_name", u.getTeacherRealName());
		contentValues.put("create_time", sdf.format(u.getCreateTime()));
		contentValues.put("create_user", u.getCreateUser());
		contentValues.put("send_status", u.getSendStatus());	//	发送状态
		return instance.insert("user_msg_log", null, contentValues);
	}
}
