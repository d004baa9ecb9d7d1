/*
 * Supplies the database file name, schema version and the SQL that builds and drops the app's
 * tables. DBBaseService.initializeInstance creates one instance and passes the name, the version
 * and the list from prepareCreateTableSql to DBHelperWrap before opening the database.
 * deleteTableDatas returns DROP TABLE statements for three of those tables.
 */
package net.ralrivel.project.familycamp.db;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 数据库创建以及升级类 
 */
public class DBCommonService {

	/**
	 * 数据库名称
	 */
	public static final String DATABASE_FILENAME = "familyCamp.db";

	/**
	 * 如果修改了数据库的结构数据库的版本  
	 */
	public static final int DATABASE_VERSION = 6;

	public int getDatabaseVersion() {
		return DATABASE_VERSION;
	}

	public String getDatabaseFilename() {
		return DATABASE_FILENAME;
	}

	/**
	 * Returns seven statements in a fixed order: message, toggleButtonState, unReadNum, userImage,
	 * loginLog, user_msg_log and user_msg_sequence. Because each uses IF NOT EXISTS, the whole
	 * list can run against a database that already has some of these tables without failing.
	 */
	public List<String> prepareCreateTableSql() {
		List<String> createTableSql = new ArrayList<String>();
		
		StringBuilder messageSQL = new StringBuilder();
		messageSQL.append("CREATE TABLE IF NOT EXISTS ");
		messageSQL.append(DBTables.MESSAGE);
		// In SQLite, ON CONFLICT ROLLBACK on the NOT NULL columns and the primary key means a null
		// in any of them, or a repeated id, rolls back the whole enclosing transaction, not just
		// this insert.
		messageSQL.append(" (id CHAR(36) NOT NULL ON CONFLICT ROLLBACK, userId CHAR(36) NOT NULL ON CONFLICT ROLLBACK, content TEXT(4000) NOT NULL ON CONFLICT ROLLBACK, createTime DATETIME NOT NULL ON CONFLICT ROLLBACK, CONSTRAINT [] PRIMARY KEY (id) ON CONFLICT ROLLBACK)");
		createTableSql.add(messageSQL.toString());
		
		
		StringBuilder toggleButtonStateSQL = new StringBuilder();
		toggleButtonStateSQL.append("CREATE TABLE IF NOT EXISTS ");
		toggleButtonStateSQL.append(DBTables.TOGGLEBUTTONSTATE);
		toggleButtonStateSQL.append(" (id CHAR(36) NOT NULL ON CONFLICT ROLLBACK, type INT(2) NOT NULL ON CONFLICT ROLLBACK, state TINYINT(1) NOT NULL ON CONFLICT ROLLBACK, userId CHAR(36) NOT NULL ON CONFLICT ROLLBACK, CONSTRAINT [] PRIMARY KEY (id) ON CONFLICT ROLLBACK)");
		createTableSql.add(toggleButtonStateSQL.toString());
		
		StringBuilder unReaderNumSQL = new StringBuilder();
		unReaderNumSQL.append("CREATE TABLE IF NOT EXISTS ");
		unReaderNumSQL.append(DBTables.UNREADNUM);
		// num is the only column here with a default, so an insert that leaves it out stores 0.
		unReaderNumSQL.append(" (id CHAR(36) NOT NULL ON CONFLICT ROLLBACK, type INT(2) NOT NULL ON CONFLICT ROLLBACK, num TINYINT(3) DEFAULT '0', userId CHAR(36) NOT NULL ON CONFLICT ROLLBACK, CONSTRAINT [] PRIMARY KEY (id) ON CONFLICT ROLLBACK)");
		createTableSql.add(unReaderNumSQL.toString());
		
		StringBuilder userImageNumSQL = new StringBuilder();
		userImageNumSQL.append("CREATE TABLE IF NOT EXISTS ");
		userImageNumSQL.append(DBTables.USER_IMAGE);
		userImageNumSQL.append(" (id CHAR(36) NOT NULL ON CONFLICT ROLLBACK, userId CHAR(36) NOT NULL ON CONFLICT ROLLBACK, imagePath CHAR(100) NOT NULL ON CONFLICT ROLLBACK, nativeImagePath CHAR(100) NOT NULL ON CONFLICT ROLLBACK, CONSTRAINT [] PRIMARY KEY (id) ON CONFLICT ROLLBACK)");
		createTableSql.add(userImageNumSQL.toString());
		
		StringBuilder loginLogNumSQL = new StringBuilder();
		loginLogNumSQL.append("CREATE TABLE IF NOT EXISTS ");
		loginLogNumSQL.append(DBTables.LOGIN_LOG);
		loginLogNumSQL.append(" (id CHAR(36) NOT NULL ON CONFLICT ROLLBACK, userId CHAR(36) NOT NULL ON CONFLICT ROLLBACK, mobileVersion INT(11) NOT NULL ON CONFLICT ROLLBACK, CONSTRAINT [] PRIMARY KEY (id) ON CONFLICT ROLLBACK)");
		createTableSql.add(loginLogNumSQL.toString());
		
		//聊天信息
		StringBuilder chatMsgSql = new StringBuilder();
		// The table and column names in this statement and the next are quoted with square
		// brackets, a quoting style SQLite accepts for identifiers.
		chatMsgSql.append("CREATE TABLE IF NOT EXISTS [");
		chatMsgSql.append(DBTables.USER_MSG_LOG);
		chatMsgSql.append("] (");
		// id is kept unique by a UNIQUE constraint named primary rather than a PRIMARY KEY, so a
		// repeated id still rolls back. Every column except id, content and target_type may be
		// null.
		chatMsgSql.append("[id] CHAR(36) NOT NULL CONSTRAINT [primary] UNIQUE ON CONFLICT ROLLBACK, ");
		chatMsgSql.append("[content] TEXT NOT NULL, ");
		chatMsgSql.append("[target_type] INT(11) NOT NULL, ");
		chatMsgSql.append("[sequence] BIGINT(20), ");
		chatMsgSql.append("[parent_id] CHAR(36), ");
		chatMsgSql.append("[teacher_id] CHAR(36), ");
		chatMsgSql.append("[teacher_image_path] TEXT, ");
		chatMsgSql.append("[teacher_real_name] VARCHAR(50), ");
		chatMsgSql.append("[create_time] DATETIME, ");
		chatMsgSql.append("[create_user] CHAR(36), ");
		chatMsgSql.append("[send_status] TINYINT(4)");
		chatMsgSql.append(");");
		createTableSql.add(chatMsgSql.toString());
		
		//聊天列表（会话标签里的排序信息）
		StringBuilder userMsgLogSql = new StringBuilder();
		userMsgLogSql.append("CREATE TABLE IF NOT EXISTS [");
		userMsgLogSql.append(DBTables.USER_MSG_SEQUENCE);
		userMsgLogSql.append("] (");
		// Each user_id can have only one row, and both sequence columns default to 0, so a row may
		// be inserted with user_id alone.
		userMsgLogSql.append("[user_id] CHAR(36) NOT NULL CONSTRAINT [primary] UNIQUE ON CONFLICT ROLLBACK,");
		userMsgLogSql.append("[start_sequence] BIGINT(20) NOT NULL DEFAULT 0, ");
		userMsgLogSql.append("[last_sequence] BIGINT(20) NOT NULL DEFAULT 0");
		userMsgLogSql.append(");");
		createTableSql.add(userMsgLogSql.toString());
		return createTableSql;
	}
	
	/**
	 * 删除表数据sql
	 * 
	 */
	public static List<String> deleteTableDatas() {
		// These statements drop the tables themselves rather than deleting their rows. Only three
		// of the seven created tables are included, and their names are literals that match
		// DBTables.MESSAGE, TOGGLEBUTTONSTATE and UNREADNUM. Renaming one of those constants will
		// not change these statements.
		List<String> deleteTableSql = new ArrayList<String>();
		
		StringBuilder messageSQL = new StringBuilder();
		messageSQL.append("DROP TABLE IF EXISTS message");
		deleteTableSql.add(messageSQL.toString());
		
		StringBuilder userButtonState = new StringBuilder();
		userButtonState.append("DROP TABLE IF EXISTS toggleButtonState");
		deleteTableSql.add(userButtonState.toString());
		
		StringBuilder userUnReadNum = new StringBuilder();
		userUnReadNum.append("DROP TABLE IF EXISTS unReadNum");
		deleteTableSql.add(userUnReadNum.toString());
		
		return deleteTableSql;
	}
}
