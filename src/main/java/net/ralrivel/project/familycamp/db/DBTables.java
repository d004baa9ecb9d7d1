package net.ralrivel.project.familycamp.db;

/** 
 * @Description: 定义数据库表名字
 */
public class DBTables {
	/** 消息本地缓存表 */
	public static final String MESSAGE = "message";
	/** 按钮状态 */
	public static final String TOGGLEBUTTONSTATE = "toggleButtonState";
	/** 未读消息表 */
	public static final String UNREADNUM = "unReadNum";
	/** 用户头像表 */
	public static final String USER_IMAGE = "userImage";
	/** 登录日志表 */
	public static final String LOGIN_LOG = "loginLog";
	/**应用公告表*/
	public static final String APP_NOTICE = "app_notice";
	/** 用户消息日志表 */
	public static final String USER_MSG_LOG = "user_msg_log";
	/** 聊天信息表 */
	public static final String CHAT_MSG = "chat_msg";
	/** 會話標簽 */
	public static final String USER_MSG_SEQUENCE = "user_msg_sequence";

}
