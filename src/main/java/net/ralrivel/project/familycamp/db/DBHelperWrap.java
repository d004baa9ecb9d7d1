/*
 * Opens an SQLite database and builds its schema from a caller-supplied list of SQL statements,
 * running the same list both on first creation and on each version upgrade. The statements run in
 * list order inside one transaction, so if any statement throws, none of the list's changes are
 * kept and the exception propagates.
 */
package net.ralrivel.project.familycamp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * 数据库创建帮助类：创建或升级时执行建表语句
 */
public class DBHelperWrap extends SQLiteOpenHelper {

	/** 建表语句（均为 IF NOT EXISTS） */
	private List<String> mCreateTableSql;

	public DBHelperWrap(Context context, String name, int version,
			List<String> createTableSql) {
		super(context, name, null, version);
		mCreateTableSql = createTableSql;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 建表语句带 IF NOT EXISTS，升级时只补建新增的表
		createTables(db);
	}

	/**
	 * 按顺序执行建表语句
	 * 
	 * @param db
	 */
	private void createTables(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			for (String sql : mCreateTableSql) {
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
