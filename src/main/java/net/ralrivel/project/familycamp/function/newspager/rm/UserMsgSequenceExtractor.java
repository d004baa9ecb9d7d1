/*
 * Reads one user's message sequence range (user id, start sequence and last sequence) from the
 * cursor's current row into a UserMsgSequence. Unlike a row mapper it gets no row number and does
 * not advance the cursor.
 */
package net.ralrivel.project.familycamp.function.newspager.rm;

import android.database.Cursor;

import java.sql.SQLException;

import net.ralrivel.project.familycamp.entity.UserMsgSequence;
import net.ralrivel.project.libs.db.ResultSetExtractor;

public class UserMsgSequenceExtractor implements ResultSetExtractor<UserMsgSequence> {

    @Override
    public UserMsgSequence extractData(Cursor rs) throws SQLException {
        UserMsgSequence us = new UserMsgSequence();
        us.setUserId(rs.getString(rs.getColumnIndex("user_id")));
        us.setStartSequence(rs.getLong(rs.getColumnIndex("start_sequence")));
        us.setLastSequence(rs.getLong(rs.getColumnIndex("last_sequence")));
        return us;
    }

}
