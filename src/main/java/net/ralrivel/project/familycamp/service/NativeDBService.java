/*
 * Static helpers over the local database: user avatar records, settings switches, unread counts
 * and paged local messages. Each method builds its selection, arguments and ContentValues and
 * hands them to the shared DBBaseService instance. ToggleButtonRM and MessageRM map rows to
 * entities. findMessage reports through a ServiceCallback instead of a return value, calling
 * onSuccess synchronously with a non-null list.
 */
package net.ralrivel.project.familycamp.service;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.db.DBBaseService;
import net.ralrivel.project.familycamp.db.DBTables;
import net.ralrivel.project.familycamp.entity.MessageEntity;
import net.ralrivel.project.familycamp.entity.ToggleButtonEntity;
import net.ralrivel.project.familycamp.function.common.orm.ToggleButtonRM;
import net.ralrivel.project.familycamp.function.message.orm.MessageRM;
import net.ralrivel.project.libs.network.http.ServiceCallback;
import net.ralrivel.project.libs.utils.StringUtil;

/**
 * 本地数据库服务：用户头像、设置开关、未读数、本地消息
 * 方法均为静态；findMessage 由 PullToRefreshBaseAdapter 通过反射以 "NativeDBService.findMessage" 调用
 */
public class NativeDBService {

	/** 本地消息分页的排序键 */
	private static final String MESSAGE_SEQUENCE_KEY = "createTime";

	/**
	 * Fetched on each call rather than kept in a field.
	 */
	private static DBBaseService getDBService() {
		return DBBaseService.getInstance();
	}

	/**
	 * 查询用户头像在服务器上的路径（本地记录的）
	 * 
	 * @param userId
	 * @return 没有记录时返回 null
	 */
	public static String findUserResourceImage(String userId) {
		// Matches on userId and returns the single requested column.
		return getDBService().selectOneString(DBTables.USER_IMAGE, "imagePath",
				"userId=?", new String[] { userId });
	}

	/**
	 * 查询用户头像的本地文件名
	 * 
	 * @param userId
	 * @return 没有记录时返回 null
	 */
	public static String findNativeUserImage(String userId) {
		return getDBService().selectOneString(DBTables.USER_IMAGE,
				"nativeImagePath", "userId=?", new String[] { userId });
	}

	/**
	 * 新增用户头像记录（id, userId, imagePath, nativeImagePath）
	 * 
	 * @param contentValues
	 * @return
	 */
	public static boolean insertUserImage(ContentValues contentValues) {
		return getDBService().insert(DBTables.USER_IMAGE, null, contentValues);
	}

	/**
	 * 更新用户头像记录
	 * 
	 * @param userId
	 * @param imagePath
	 *            服务器路径
	 * @param nativeImagePath
	 *            本地文件名
	 * @return 更新的行数
	 */
	public static int updateUserImage(String userId, String imagePath,
			String nativeImagePath) {
		// Both paths are overwritten together, matched by userId; a result of 0 means no record
		// exists, and nothing is inserted then.
		ContentValues contentValues = new ContentValues();
		contentValues.put("imagePath", imagePath);
		contentValues.put("nativeImagePath", nativeImagePath);
		return getDBService().update(DBTables.USER_IMAGE, contentValues,
				"userId=?", new String[] { userId });
	}

	/**
	 * 查询用户的所有设置开关
	 * 
	 * @param params
	 *            userId
	 * @return 没有记录时返回 null
	 */
	public static List<ToggleButtonEntity> findToggleButtonState(
			Map<String, String> params) {
		// Only id, type and state are read, and ToggleButtonRM maps each row.
		return getDBService().selectList(DBTables.TOGGLEBUTTONSTATE,
				new String[] { "id", "type", "state" }, "userId=?",
				new String[] { params.get("userId") }, new ToggleButtonRM());
	}

	/**
	 * 更新某类未读数，没有记录时新增
	 * 
	 * @param params
	 *            userId, type, num
	 * @return 是否成功
	 */
	public static boolean updateUnReadNum(Map<String, String> params) {
		// type and num must be integer text, because they are stored through Integer.valueOf,
		// which throws NumberFormatException otherwise.
		String userId = params.get("userId");
		String type = params.get("type");
		String num = params.get("num");
		ContentValues contentValues = new ContentValues();
		contentValues.put("num", Integer.valueOf(num));
		// The update is tried first; for example, userId u1, type 3 and num 5 set num to 5 on the
		// u1/3 row if one exists and stop there.
		int rows = getDBService().update(DBTables.UNREADNUM, contentValues,
				"userId=? and type=?", new String[] { userId, type });
		if (rows > 0) {
			return true;
		}
		// Only when no row matched is a new row inserted, reusing the same ContentValues plus a
		// fresh UUID id, userId and type; one row per user and type is kept this way.
		contentValues.put("id", StringUtil.getUUID());
		contentValues.put("userId", userId);
		contentValues.put("type", Integer.valueOf(type));
		return getDBService().insert(DBTables.UNREADNUM, null, contentValues);
	}

	/**
	 * 分页查询用户的本地消息（按 createTime 倒序）
	 * 
	 * @param params
	 *            userId, pageSize, pullState(0 默认 1 下拉取更新的 2 上拉取更早的), targetCode
	 * @param callback
	 *            onSuccess 的第一个结果为 List&lt;MessageEntity&gt;
	 */
	public static void findMessage(Map<String, String> params,
			ServiceCallback callback) {
		String request = "NativeDBService.findMessage";
		// pageSize is required integer text; a missing value makes parseInt throw.
		int pageSize = Integer.parseInt(params.get("pageSize"));
		String pullStateStr = params.get("pullState");
		// A missing or empty pullState falls back to 0.
		int pullState = StringUtil.isEmpty(pullStateStr) ? 0 : Integer
				.parseInt(pullStateStr);
		// The page size, pull direction, createTime sort key and targetCode are passed on to
		// selectPagedList, and MessageRM maps each row to a MessageEntity.
		List<MessageEntity> list = getDBService().selectPagedList(DBTables.MESSAGE,
				new String[] { "id", "content", "createTime" },
				"userId=?", new String[] { params.get("userId") }, null,
				pageSize, pullState, MESSAGE_SEQUENCE_KEY,
				params.get("targetCode"), new MessageRM());
		if (list == null) {
			list = new ArrayList<MessageEntity>();
		}
		// The fixed request string is passed as the requestUri argument, and params is passed back
		// unchanged.
		callback.onSuccess(request, params, list);
	}
}
