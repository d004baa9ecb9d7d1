package net.ralrivel.project.libs.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The NotificationManager is static, so each constructor call replaces it for all instances.
 */
public  class NotificationUtil {
	/** 通知点开后先到的页面，由它打开目标页面（extra startActivityName） */
	private static final String REDIRECT_ACTIVITY = "net.ralrivel.project.familycamp.function.message.NoticeRedirectActivity";
	private Context context;
	private static NotificationManager notificationManager;
	
	public NotificationUtil(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);
	}

	/**
	 * 
	 * @param id
	 *            notification标示
	 * @param title
	 *            标题
	 * @param text
	 *            内容
	 * @param smallIcon
	 *            小图标，请用R.drawable.*
	 * @param cllass
	 *            点击后的跳转页面
	 * @param params
	 *            点击后跳转页面需要传递的参数
	 */
	public void notify(int id, String title, String text, int smallIcon,
			Class<?> cllass, HashMap<String, String> params) {
		// 先设置小图标，如果没有设置小图标就会报错 ,提醒
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context)
				.setSmallIcon(smallIcon).setContentTitle(title)
				.setContentText(text).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL);

		// 要被启动的Activity：经 NoticeRedirectActivity 打开（没登录时它先去启动页）
		Intent resultIntent = new Intent();
		resultIntent.setClassName(context, REDIRECT_ACTIVITY);
		resultIntent.putExtra("startActivityName", cllass.getName());
		// 参数传递
		if (params != null && !params.isEmpty()) {
			Set<Map.Entry<String, String>> entrySet = params.entrySet();
			Iterator<Map.Entry<String, String>> it = entrySet.iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> en = it.next();
				resultIntent.putExtra(en.getKey(), en.getValue());
			}
		}
		
		// 请求码用通知的 id，各条通知的 PendingIntent 互不覆盖
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,id,resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		// 发出定义的通知
		notificationManager.notify(id, mBuilder.build());
	}
	
	/**
	 * 仅仅用于navigate,没有参数
	 * @param id
	 * @param title
	 * @param text
	 * @param smallIcon
	 * @param cllass
	 */
	public void notifyNavigate(int id, String title, String text, int smallIcon,
			Class<?> cllass) {
		// 先设置小图标，如果没有设置小图标就会报错 ,提醒
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context)
				.setSmallIcon(smallIcon).setContentTitle(title)
				.setContentText(text).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL);

		// 要被启动的Activity
		Intent resultIntent = new Intent(context, cllass);

		// 创建启动要被启动的Activity的任务堆栈
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// 添加你的应用程序的后退堆栈Activity
		stackBuilder.addParentStack(cllass);
		stackBuilder.addNextIntent(resultIntent);
		// This also uses request code 0; it puts no extras, so a shared PendingIntent loses nothing.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		// 发出定义的通知
		notificationManager.notify(id, mBuilder.build());
	}
}
