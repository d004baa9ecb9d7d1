/*
 * Marks one sent message as failed when a Message reaches this Handler, then tells the shared
 * adapter to redraw so the failed-resend icon appears.
 */
package net.ralrivel.project.familycamp.function.newspager;

import android.os.Handler;
import android.os.Message;

import net.ralrivel.project.familycamp.dictionary.UserMsgLogSendStatusEnum;
import net.ralrivel.project.familycamp.entity.UserMsgLog;

public class CheckMsgReturnHandler extends Handler
{

	public static long WAIT_TIME = 15000;
	
	private UserMsgLogAdapter adapter;
	
	public CheckMsgReturnHandler(UserMsgLogAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// msg.obj must be a UserMsgLog, or the cast throws ClassCastException.
		UserMsgLog uml =(UserMsgLog) msg.obj;
		uml.setSendStatus(UserMsgLogSendStatusEnum.SendFail.getValue());
		adapter.notifyDataSetChanged();
	}

}
