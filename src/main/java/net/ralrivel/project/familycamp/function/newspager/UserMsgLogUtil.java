/*
 * Marks every message in a list as sent successfully and sets its parent id to the logged-in
 * user's id. It works on either a plain list or the message list inside a UserSybMsgLog.
 */
package net.ralrivel.project.familycamp.function.newspager;

import java.util.List;

import net.ralrivel.project.familycamp.dictionary.UserMsgLogSendStatusEnum;
import net.ralrivel.project.familycamp.entity.UserMsgLog;
import net.ralrivel.project.familycamp.entity.UserSybMsgLog;
import net.ralrivel.project.familycamp.global.AppContext;

public class UserMsgLogUtil {

	public static void setSendStatusSuccess(List<UserMsgLog> historyMessages){
		for(UserMsgLog msg : historyMessages)
		{
			msg.setSendStatus(UserMsgLogSendStatusEnum.SendSuccess.getValue());
		}
		for(UserMsgLog msg : historyMessages){
			// Reads the user's id from AppContext for each message, so the user info must be set
			// before this is called.
			msg.setParentId(AppContext.getInstance().getUserInfo().getId());
		}
	}
	public static void setSybSendStatusSuccess(UserSybMsgLog historyMessages) {
		// A null message list makes the loops below throw NullPointerException.
		List<UserMsgLog> list=historyMessages.getMessageList();
		for(UserMsgLog msg : list)
		{
			msg.setSendStatus(UserMsgLogSendStatusEnum.SendSuccess.getValue());
		}
		for(UserMsgLog mit : list){
			mit.setParentId(AppContext.getInstance().getUserInfo().getId());
		}
	
	}
	
}
