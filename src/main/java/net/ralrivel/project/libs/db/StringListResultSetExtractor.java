/*
 * Collects column 0 of each row as a string into a list, starting from the cursor's current
 * position.
 */
package net.ralrivel.project.libs.db;

import android.database.Cursor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StringListResultSetExtractor implements ResultSetExtractor<List<String>> {

	@Override
	public List<String> extractData(Cursor cursor) throws SQLException {
		List<String> results = new ArrayList<String>();
		// Each row is read before the cursor moves, so the caller must already have the cursor on
		// a valid row.
		do {
			results.add(cursor.getString(0));
		} while(cursor.moveToNext());
		return results;
	}

}
