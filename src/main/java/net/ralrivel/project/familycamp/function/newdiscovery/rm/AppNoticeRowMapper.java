/*
 * Builds an AppNotice from the Cursor's current row. Each column is looked up by name, and the
 * create_time text is parsed with the yyyy-MM-dd HH:mm:ss pattern.
 */
package net.ralrivel.project.familycamp.function.newdiscovery.rm;

import android.database.Cursor;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import net.ralrivel.project.familycamp.entity.AppNotice;
import net.ralrivel.project.libs.db.RowMapper;

public class AppNoticeRowMapper implements RowMapper<AppNotice> {
	@Override
	public AppNotice mapRow(Cursor rs, int rowNum) throws SQLException {
		// A new formatter is created on each call, so no SimpleDateFormat instance is shared
		// between rows or threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		AppNotice notice = new AppNotice();
		notice.setId(rs.getString(rs.getColumnIndex("id")));
		notice.setType(rs.getInt(rs.getColumnIndex("type")));
		notice.setTitle(rs.getString(rs.getColumnIndex("title")));
		notice.setContent(rs.getString(rs.getColumnIndex("content")));
		notice.setImagePath(rs.getString(rs.getColumnIndex("image_path")));
           try {
			// If the text does not match the pattern, the trace is printed and createTime is left
			// unset, but have_read is still mapped and the notice is returned.
			notice.setCreateTime(sdf.parse(rs.getString(rs.getColumnIndex("create_time"))));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		notice.setHaveRead(rs.getInt(rs.getColumnIndex("have_read")));
		return notice;

	}
}
