/*
 * Turns only the first row of an Android Cursor into a map from column name to value, reading each
 * column by its stored type. Later rows are ignored, and an empty cursor yields an empty map.
 */
package net.ralrivel.project.libs.db;

import android.annotation.SuppressLint;
import android.database.Cursor;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MapResultSetExtractor implements ResultSetExtractor<Map<String, Object>> {
	
	@Override
	public Map<String, Object> extractData(Cursor cursor) throws SQLException {
		Map<String, Object> result = new HashMap<String, Object>();
		int columnsCount = cursor.getColumnCount();
		// moveToFirst returns false on an empty cursor, which leaves the map empty. It also moves
		// the cursor to row 0 wherever the caller left it.
		if(cursor.moveToFirst()) {
			// Cursor 列索引从 0 开始
			for(int i = 0; i < columnsCount; i ++){
				String name = cursor.getColumnName(i);
				Object obj = getColumnValue(cursor, i);
				// In a HashMap, a repeated column name (for example from a join) overwrites the
				// earlier value, so the last such column wins.
				result.put(name, obj);
			}
		}
		return result;
	}

	@SuppressLint("NewApi")
	private Object getColumnValue(Cursor cursor, int index) {
		// The value is read according to the column's storage type code.
		Object o = readTypedValue(cursor, index);
		if(o != null && o instanceof Date) 
			o = cursor.getString(index);
		else if(o instanceof Blob)
			o = cursor.getBlob(index);
		else if(o instanceof Clob)
			o = cursor.getString(index);
		return o;
	}

	@SuppressLint("NewApi")
	private Object readTypedValue(Cursor cursor, int index) {
		// Storage classes map to values this way: INTEGER gives Long, FLOAT gives Double, BLOB
		// gives byte[] and NULL gives null. Any other type, such as text, is read as a String.
		switch(cursor.getType(index)) {
			case Cursor.FIELD_TYPE_NULL:
				return null;
			case Cursor.FIELD_TYPE_INTEGER:
				return cursor.getLong(index);
			case Cursor.FIELD_TYPE_FLOAT:
				return cursor.getDouble(index);
			case Cursor.FIELD_TYPE_BLOB:
				return cursor.getBlob(index);
			default:
				return cursor.getString(index);
		}
	}
}
