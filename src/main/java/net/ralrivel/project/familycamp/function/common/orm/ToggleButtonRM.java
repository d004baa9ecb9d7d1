/*
 * Turns the cursor's current row into a ToggleButtonEntity: id is read as a string, and type and
 * state as ints, each column found by name.
 */
package net.ralrivel.project.familycamp.function.common.orm;

import android.annotation.SuppressLint;
import android.database.Cursor;

import java.sql.SQLException;

import net.ralrivel.project.familycamp.entity.ToggleButtonEntity;
import net.ralrivel.project.libs.db.RowMapper;

public class ToggleButtonRM implements RowMapper<ToggleButtonEntity>{

	@Override
	@SuppressLint("UseValueOf")
	public ToggleButtonEntity mapRow(Cursor rs, int rowNum) throws SQLException {
		ToggleButtonEntity entity = new ToggleButtonEntity();
		// getColumnIndex returns -1 for a column that is not in the result, so the query must
		// select id, type and state.
		entity.setId(rs.getString(rs.getColumnIndex("id")));
		entity.setType(rs.getInt(rs.getColumnIndex("type")));
		entity.setState(rs.getInt(rs.getColumnIndex("state")));		
		return entity;
	}
}
