/*
 * Builds one MessageEntity from the cursor's current row, looking up each column by name.
 * RowMapper-based database code calls it once per row.
 */
package net.ralrivel.project.familycamp.function.message.orm;

import android.database.Cursor;

import java.sql.SQLException;

import net.ralrivel.project.familycamp.entity.MessageEntity;
import net.ralrivel.project.libs.db.RowMapper;
import net.ralrivel.project.libs.utils.DateUtils;

public class MessageRM implements RowMapper<MessageEntity> {

	@Override
	public MessageEntity mapRow(Cursor cursor, int rowNum) throws SQLException {
		MessageEntity messageEntity = new MessageEntity();
		messageEntity.setId(cursor.getString(cursor.getColumnIndex("id")));
		messageEntity.setContent(cursor.getString(cursor.getColumnIndex("content")));
		// The raw createTime value is converted by DateUtils.getShowTime, so the entity holds the
		// display form.
		messageEntity.setCreateTime(DateUtils.getShowTime(cursor.getString(cursor.getColumnIndex("createTime"))));
		messageEntity.setTargetCode(cursor.getString(cursor.getColumnIndex("createTime")));
		return messageEntity;
	}

}
