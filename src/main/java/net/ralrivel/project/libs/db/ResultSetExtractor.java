/*
 * Contract for turning a whole Android Cursor into one result of type T.
 */
package net.ralrivel.project.libs.db;

import android.database.Cursor;

import java.sql.SQLException;

public abstract interface ResultSetExtractor<T> {
  public abstract T extractData(Cursor cursor) throws SQLException;
}
