/*
 * Contract for converting the cursor's current row, given its row number, into one object.
 */
package net.ralrivel.project.libs.db;

import android.database.Cursor;

import java.sql.SQLException;

/**
 * 行转换
 */
public interface RowMapper<T> {

    public abstract T mapRow(Cursor cursor, int rowNum) throws SQLException;
}
