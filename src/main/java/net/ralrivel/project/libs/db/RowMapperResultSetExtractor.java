/*
 * Turns each row from the cursor's current position to its end into a list through a RowMapper.
 */
package net.ralrivel.project.libs.db;

import android.database.Cursor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用 RowMapper 把游标的每一行转成对象
 * 游标须已在第一行（调用方先 moveToFirst）
 */
public class RowMapperResultSetExtractor<T> implements ResultSetExtractor<List<T>> {

	private final RowMapper<T> mRowMapper;

	public RowMapperResultSetExtractor(RowMapper<T> rowMapper) {
		this.mRowMapper = rowMapper;
	}

	@Override
	public List<T> extractData(Cursor cursor) throws SQLException {
		List<T> results = new ArrayList<T>();
		int rowNum = 0;
		// 先读当前行再移动
		do {
			// Row numbers start at 0 and follow cursor order; the loop ends when moveToNext
			// returns false.
			results.add(mRowMapper.mapRow(cursor, rowNum++));
		} while (cursor.moveToNext());
		return results;
	}
}
