package net.ralrivel.project.familycamp.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.ralrivel.project.libs.db.ResultSetExtractor;
import net.ralrivel.project.libs.db.RowMapper;
import net.ralrivel.project.libs.db.RowMapperResultSetExtractor;
import net.ralrivel.project.libs.db.StringListResultSetExtractor;
import net.ralrivel.project.libs.utils.StringUtil;

/**
 * 数据库基础操作类
 */
@SuppressLint("NewApi")
public class DBBaseService {
	/**
	 * Counts open requests so the database is opened once and closed only when the last caller
	 * releases it; openDatabase and closeDatabase must stay paired.
	 */
	private AtomicInteger openCounter = new AtomicInteger();
	private static DBBaseService instance;
	private static DBCommonService dbCommonService;
	private static DBHelperWrap dbHelper;
	private static SQLiteDatabase db;

	/**
	 * Must run before any query or insert, because every data method reads the static db that only
	 * openSQLiteDatabase sets. A second call is ignored, so a later context never replaces the
	 * first.
	 */
	public synchronized static void initializeInstance(Context context) {
		if (instance == null) {
			instance = new DBBaseService();
			dbCommonService = new DBCommonService();
			dbHelper = new DBHelperWrap(context,
					dbCommonService.getDatabaseFilename(), dbCommonService.getDatabaseVersion(),
					dbCommonService.prepareCreateTableSql());
			instance.openSQLiteDatabase();
		}
	}

	/**
	 * Creating the instance here does not build dbHelper or open db, so a caller that skips
	 * initializeInstance gets an object whose data methods fail on a null db.
	 */
	public static synchronized DBBaseService getInstance() {
		if (instance == null) {
			instance = new DBBaseService();
		}
		return instance;
	}

	/**
	 * @表名: insert
	 * @功能描述: 单表多条数据插入
	 * @param table
	 *            表名
	 * @param eleName
	 *            元素
	 * @param list
	 *            插入数据
	 * @return
	 * @返回值: boolean
	 */
	public boolean insert(String table, String eleName,
			List<ContentValues> list) {
		boolean flag = false;
		// An empty or null list returns false, and so does the first row that fails; rows after a
		// failure are not tried and rows already inserted are not undone.
		if (list != null && !list.isEmpty()) {
			flag = true;
			for (ContentValues contentValues : list) {
				if (flag) {
					// insertOrThrow throws on a constraint error rather than returning -1, so with
					// the ON CONFLICT ROLLBACK columns a bad row usually surfaces as an exception.
					if (db.insertOrThrow(table, eleName, contentValues) == -1) {
						flag = false;
					}
				} else {
					break;
				}
			}
		}
		return flag;
	}
	/**
	 * @表名: insert
	 * @功能描述: 仅插入一条
	 * @param table 表名
	 * @param eleName 元素
	 * @param contentValues 内容值
	 * @return  boolean
	 */
	public boolean insert(String table, String eleName,
			ContentValues contentValues) {
		boolean flag = false;
		// An empty ContentValues is not sent to SQLite and reports false.
		if (contentValues != null && contentValues.size() != 0) {
			flag = true;
			if (db.insertOrThrow(table, eleName, contentValues) == -1) {
				flag = false;
			}
		}
		return flag;

	}

	/**
	 * @表名: insertByBean
	 * @功能描述: 批量插入
	 * @param table
	 *            表名
	 * @param eleName
	 *            元素
	 * @param list
	 *            插入值
	 * @return
	 * @返回值: <T> boolean
	 */
	public <T> boolean insertByBean(String table, String eleName, List<T> list) {

		boolean flag = false;
		if (list != null && !list.isEmpty()) {
			flag = true;
			// Stops at the first bean that fails; earlier beans stay inserted, since no
			// transaction wraps the loop.
			for (T t : list) {
				if (flag) {
					flag = insertByBean(table, eleName, t);
				} else {
					break;
				}
			}
		}
		return flag;

	}

	/**
	 * @表名: insertByBean
	 * @功能描述: 单条插入
	 * @param table
	 *            表名
	 * @param eleName
	 *            元素名
	 * @param t
	 *            插入值
	 * @return
	 * @返回值: <T> boolean
	 */
	public <T> boolean insertByBean(String table, String eleName, T t) {
		Field[] fs;
		// Only the bean's own fields and its direct superclass's fields are read; fields further
		// up the hierarchy are not inserted.
		Field[] childFields = t.getClass().getDeclaredFields();
		Field[] superFields = t.getClass().getSuperclass()
				.getDeclaredFields();
		fs = new Field[childFields.length + superFields.length];
		System.arraycopy(childFields, 0, fs, 0, childFields.length);
		System.arraycopy(superFields, 0, fs, childFields.length,
				superFields.length);
		if (fs == null || fs.length == 0) {
			throw new NullPointerException("Illegal Type Exception!");
		}

		// 获得field内容
		ContentValues contentValues = new ContentValues();
		if (fs != null && fs.length > 0) {
			Method method = null;
			for (int j = 0; j < fs.length; j++) {
				Object val = null;
				String propertyName = fs[j].getName();// 获得成员变量

				// Builds the getter name from the field name, for example field userId gives
				// getUserId; a field with no such public getter is skipped through the catch.
				propertyName = propertyName.substring(0, 1).toUpperCase()
						+ propertyName.substring(1);
				try {
					method = t.getClass().getMethod("get" + propertyName);
					if (method == null) {
						method = t.getClass().getSuperclass()
								.getMethod("get" + propertyName);
					}
					val = method.invoke(t);
					if (val == null) {
						// Invokes the getter again with the superclass Class object as receiver
						// when the first call returns null.
						val = method.invoke(t.getClass().getSuperclass());
						if (val == null) {
							continue;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				// Every value is put as its text, which SQLite converts by the column's type; the
				// column name is the raw field name.
				contentValues.put(fs[j].getName(), String.valueOf(val));
			}
		}
		boolean flag = false;
		if (contentValues == null || contentValues.size() == 0) {

		} else {
			flag = true;
			if (db.insertOrThrow(table, eleName, contentValues) == -1) {
				flag = false;
			}
		}
		return flag;

	}

	/**
	 * @表名: selectList
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param rm
	 * @return
	 * @返回值: <T> List<T>
	 */
	public <T> List<T> selectList(String table, String[] columns,
			String selection, String[] selectionArgs, RowMapper<T> rm) {
		return selectList(false, table, columns, selection, selectionArgs,
				null, null, null, null, rm);
	}

	/**
	 * @表名: selectList
	 * @param distinct
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param rm
	 * @return
	 * @返回值: <T> List<T>
	 */
	public <T> List<T> selectList(boolean distinct, String table,
			String[] columns, String selection, String[] selectionArgs,
			String groupBy, RowMapper<T> rm) {
		return selectList(distinct, table, columns, selection, selectionArgs,
				groupBy, null, null, null, rm);
	}

	/**
	 * @表名: selectList
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param limit
	 * @param rm
	 * @return
	 * @返回值: <T> List<T>
	 */
	public <T> List<T> selectList(String table, String[] columns,
			String selection, String[] selectionArgs, String limit,
			RowMapper<T> rm) {
		return selectList(false, table, columns, selection, selectionArgs,
				null, null, null, limit, rm);
	}

	/**
	 * @表名: selectList
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param orderBy
	 * @param limit
	 * @param rm
	 * @return
	 * @返回值: <T> List<T>
	 */
	public <T> List<T> selectList(String table, String[] columns,
			String selection, String[] selectionArgs, String orderBy,
			String limit, RowMapper<T> rm) {
		return selectList(false, table, columns, selection, selectionArgs,
				null, null, orderBy, limit, rm);
	}

	/**
	 * @表名: selectList
	 * @param distinct
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param limit
	 * @param rm
	 * @return
	 * @返回值: <T> List<T>
	 */
	public <T> List<T> selectList(boolean distinct, String table,
			String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit,
			RowMapper<T> rm) {
		List<T> obj = new ArrayList<T>();
		Cursor cursor = db.query(distinct, table, columns,
				selection, selectionArgs, groupBy, having, orderBy, limit);
		// No rows gives null, not an empty list, so callers must check for null before iterating.
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		obj = selectList(cursor, rm);
		cursor.close();
		return obj;
	}

	/**
	 * @表名: selectPagedList
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param orderBy
	 * @param pageSize
	 * @param pullState
	 * @param squenceKey
	 * @param targetCode
	 * @param rm
	 * @return
	 * @返回值: <T> List<T>
	 */
	public <T> List<T> selectPagedList(String table, String[] columns,
			String selection, String[] selectionArgs, String orderBy,
			int pageSize, int pullState, String squenceKey, String targetCode,
			RowMapper<T> rm) {
		return selectPagedList(false, table, columns, selection,
				selectionArgs, null, null, orderBy, pageSize, pullState,
				squenceKey, targetCode, rm);
	}

	/**
	 * @表名: selectPagedList
	 * @param distinct
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param pageSize
	 * @param pullState
	 * @param squenceKey
	 * @param targetCode
	 * @param rm
	 * @return
	 * @返回值: <T> List<T>
	 */
	public <T> List<T> selectPagedList(boolean distinct, String table,
			String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, int pageSize,
			int pullState, String squenceKey, String targetCode,
			RowMapper<T> rm) {
		List<T> obj = new ArrayList<T>();
		Cursor cursor = preparePagedCursor(distinct, table, columns,
				selection, selectionArgs, groupBy, having, orderBy, pageSize,
				pullState, squenceKey, targetCode);
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		obj = selectList(cursor, rm);
		cursor.close();
		return obj;
	}

	/**
	 * @表名: selectList
	 * @param sql
	 * @param selectionArgs
	 * @param rm
	 * @return
	 * @返回值: <T> List<T>
	 */
	public <T> List<T> selectList(String sql, String[] selectionArgs,
			RowMapper<T> rm) {
		List<T> obj = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		} else {
			obj = selectList(cursor, rm);
			cursor.close();
		}
		return obj;
	}

	/**
	 * @表名: selectListString
	 * @param table
	 * @param column
	 * @param selection
	 * @param selectionArgs
	 * @return
	 * @返回值: List<String>
	 */
	public List<String> selectListString(String table, String column,
			String selection, String[] selectionArgs) {
		return selectListString(false, table, column, selection,
				selectionArgs, null, null, null, null);
	}

	/**
	 * @表名: selectListString
	 * @param table
	 * @param column
	 * @param selection
	 * @param selectionArgs
	 * @param orderBy
	 * @param limit
	 * @return
	 * @返回值: List<String>
	 */
	public List<String> selectListString(String table, String column,
			String selection, String[] selectionArgs, String orderBy,
			String limit) {
		return selectListString(false, table, column, selection,
				selectionArgs, null, null, orderBy, limit);
	}

	/**
	 * @表名: selectListString
	 * @param distinct
	 * @param table
	 * @param column
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param limit
	 * @return
	 * @返回值: List<String>
	 */
	public List<String> selectListString(boolean distinct, String table,
			String column, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		List<String> res = new ArrayList<String>();
		try {
			Cursor cursor = db
					.query(distinct, table, new String[] { column }, selection,
							selectionArgs, groupBy, having, orderBy, limit);
			if (!cursor.moveToFirst()) {
				cursor.close();
				return null;
			}
			StringListResultSetExtractor rs = new StringListResultSetExtractor();
			res = rs.extractData(cursor);
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * @表名: selectRawListString
	 * @param sql
	 * @param selectionArgs
	 * @return
	 * @返回值: List<String>
	 */
	public List<String> selectRawListString(String sql, String[] selectionArgs) {
		List<String> res = new ArrayList<String>();
		try {
			Cursor cursor = db.rawQuery(sql, selectionArgs);
			if (!cursor.moveToFirst()) {
				cursor.close();
				return null;
			}
			StringListResultSetExtractor rs = new StringListResultSetExtractor();
			res = rs.extractData(cursor);
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * @表名: selectOne
	 * @param table
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param rse
	 * @return
	 * @返回值: <T> T
	 */
	public <T extends Object> T selectOne(String table, String selection,
			String[] selectionArgs, String groupBy, ResultSetExtractor<T> rse) {
		return selectOne(false, table, new String[] {}, selection,
				selectionArgs, groupBy, null, null, null, rse);
	}

	public <T extends Object> T selectOne(String table, String[] columns,
			String selection, String[] selectionArgs, ResultSetExtractor<T> rse) {
		return selectOne(false, table, columns, selection, selectionArgs, null,
				null, null, null, rse);
	}

	/**
	 * @表名: selectOne
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param orderBy
	 * @param limit
	 * @param rse
	 * @return
	 * @返回值: <T> T
	 */
	public <T extends Object> T selectOne(String table, String[] columns,
			String selection, String[] selectionArgs, String orderBy,
			String limit, ResultSetExtractor<T> rse) {
		return selectOne(false, table, columns, selection, selectionArgs, null,
				null, orderBy, limit, rse);
	}

	/**
	 * @表名: selectOne
	 * @param table
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param orderBy
	 * @param rse
	 * @return
	 * @返回值: <T extends Object> T
	 */
	public <T extends Object> T selectOne(String table, String selection,
			String[] selectionArgs, String groupBy, String orderBy,
			ResultSetExtractor<T> rse) {

		return selectOne(false, table, new String[] {}, selection,
				selectionArgs, groupBy, null, orderBy, null, rse);
	}

	/**
	 * @表名: selectOne
	 * @param distinct
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param limit
	 * @param rse
	 * @return
	 * @返回值: <T extends Object> T
	 */
	public <T extends Object> T selectOne(boolean distinct, String table,
			String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit,
			ResultSetExtractor<T> rse) {
		T obj = null;
		// limit is not passed on to the query, so every matching row is read and the extractor
		// decides what to keep.
		Cursor cursor = db.query(distinct, table, columns, selection,
				selectionArgs, groupBy, having, orderBy, null);
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		} else {
			obj = selectOne(cursor, rse);
			cursor.close();
		}
		return obj;
	}

	/**
	 * @表名: selectOne
	 * @param sql
	 * @param selectionArgs
	 * @param rse
	 * @return
	 * @返回值: <T extends Object> T
	 */
	public <T extends Object> T selectOne(String sql, String[] selectionArgs,
			ResultSetExtractor<T> rse) {
		T obj = null;
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		if (!cursor.moveToFirst()) {
			return null;
		} else {
			obj = selectOne(cursor, rse);
			cursor.close();
			return obj;
		}
	}

	/**
	 * @表名: selectOneInt
	 * @param sql
	 * @param selectionArgs
	 * @return
	 * @返回值: int
	 */
	public Integer selectOneInt(String sql, String[] selectionArgs) {
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		} else {
			// Reads the first column of the first row only, so the SQL should yield a single value
			// such as count(*).
			Integer n = cursor.getInt(0);
			cursor.close();
			return n;
		}
	}

	public Integer selectOneInt(String table, String column, String selection,
			String[] selectionArgs) {
		Cursor cursor = db.query(true, table, new String[] { column },
				selection, selectionArgs, null, null, null, null);
		if (!cursor.moveToFirst()) {
			return null;
		} else {
			// getColumnIndex uses the plain column name, so column must not be an expression or
			// alias that differs from the result name.
			Integer n = cursor.getInt(cursor.getColumnIndex(column));
			cursor.close();
			return n;
		}
	}

	/**
	 * @表名: selectOneLong
	 * @param sql
	 * @param selectionArgs
	 * @return
	 * @返回值: Long
	 */
	public Long selectOneLong(String sql, String[] selectionArgs) {
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		if (!cursor.moveToFirst()) {
			return null;
		} else {
			Long n = cursor.getLong(0);
			cursor.close();
			return n;
		}
	}

	/**
	 * @表名: selectOneString
	 * @param table
	 * @param column
	 * @param selection
	 * @param selectionArgs
	 * @return
	 * @返回值: String
	 */
	public String selectOneString(String table, String column,
			String selection, String[] selectionArgs) {
		Cursor cursor = db.query(true, table, new String[] { column },
				selection, selectionArgs, null, null, null, null);
		if (!cursor.moveToFirst()) {
			return null;
		} else {
			String str = cursor.getString(cursor.getColumnIndex(column));
			cursor.close();
			return str;
		}

	}

	/**
	 * @表名: selectOneString
	 * @param sql
	 * @param selectionArgs
	 * @return
	 * @throws SQLException
	 * @返回值: String
	 */
	public String selectOneString(String sql, String[] selectionArgs)
			throws SQLException {
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		if (!cursor.moveToFirst()) {
			return null;
		} else {
			String str = cursor.getString(0);
			cursor.close();
			return str;
		}
	}

	/**
	 * @表名: update
	 * @param table
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 * @返回值: int
	 */
	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	/**
	 * @表名: delete
	 * @param table
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 * @返回值: int
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	/**
	 * 启动db
	 */
	public void openSQLiteDatabase() {
		// Each call raises the open count; it must be matched by closeSQLiteDatabase, or the
		// database is never closed.
		db = getInstance().openDatabase();
	}

	/**
	 * 关闭db
	 */
	public void closeSQLiteDatabase() {
		getInstance().closeDatabase();
	}

	/**
	 * 将光标所指的记录的映射一组对象
	 * 
	 * @param cursor
	 * @param rm
	 * @return
	 */
	private <T> List<T> selectList(Cursor cursor, RowMapper<T> rm) {
		List<T> obj = new ArrayList<T>();
		RowMapperResultSetExtractor<T> res = new RowMapperResultSetExtractor<T>(
				rm);
		try {
			obj = (List<T>) res.extractData(cursor);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 将光标所指的记录的映射一个结果对象
	 * 
	 * @param cursor
	 * @param rse
	 * @return
	 */
	private <T extends Object> T selectOne(Cursor cursor,
			ResultSetExtractor<T> rse) {
		T res = null;
		try {
			res = rse.extractData(cursor);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 获取分页数据的光标对象
	 * 
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param pageSize
	 * @param pullState
	 * @param squenceKey
	 * @param targetCode
	 * @return
	 */
	private Cursor preparePagedCursor(boolean distinct, String table,
			String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, int pageSize,
			int pullState, String squenceKey, String targetCode) {
		int startIndex = 0;

		switch (pullState) {
		case 1: // 下拉刷新
			// selection is appended to with " and ", so it must be a non-empty condition; a null
			// selection becomes the text "null and ...". selectionArgs must also be non-null for
			// the copy.
			selection += " and " + squenceKey + " > ?";
			selectionArgs = Arrays.copyOf(selectionArgs,
					selectionArgs.length + 1);
			selectionArgs[selectionArgs.length - 1] = targetCode;
			String sql = "select count(*) from " + table + " where "
					+ selection;
			// Counts the rows newer than targetCode so the page can take the pageSize rows nearest
			// to it. With 25 newer rows and pageSize 10, startIndex is 15 and rows 15 to 24 are
			// returned.
			int beforeCount = instance.selectOneInt(sql, selectionArgs);
			int count = beforeCount - pageSize;
			startIndex = count > 0 ? count : 0;
			break;
		case 2: // 上拉加载更多
			selection += " and " + squenceKey + " < ?";
			selectionArgs = Arrays.copyOf(selectionArgs,
					selectionArgs.length + 1);
			selectionArgs[selectionArgs.length - 1] = targetCode;
			break;
		default:
			break;
		}
		/** 默认排序规则 */
		if (orderBy == null) {
			orderBy = squenceKey + " " + "desc";
		}
		// The sequence key is added as a tie-breaker when the given order does not mention it, so
		// paging by offset stays stable.
		if (!orderBy.contains(squenceKey) && StringUtil.isNotEmpty(squenceKey)) {
			orderBy += "," + squenceKey + " " + "desc";
		}

		// SQLite reads "offset,count" here, for example "15,10" skips 15 rows and returns 10.
		String limit = startIndex + "," + pageSize;

		return db.query(distinct, table, columns, selection, selectionArgs,
				groupBy, having, orderBy, limit);
	}

	public static SQLiteDatabase getDb() {
		return db;
	}

	/**
	 * 创建或打开数据库
	 * 
	 * @return
	 */
	private synchronized SQLiteDatabase openDatabase() {
		// Only the first opener gets a fresh writable database; later openers reuse the shared
		// handle.
		if (openCounter.incrementAndGet() == 1) {
			// Opening new database
			db = dbHelper.getWritableDatabase();
		}
		return db;
	}

	/**
	 * 关闭数据库
	 */
	private synchronized void closeDatabase() {
		// The handle is closed only when the count drops to zero, so a surplus close can take the
		// count below zero and break the next open.
		if (openCounter.decrementAndGet() == 0) {
			// Closing database
			db.close();
		}
	}
}
