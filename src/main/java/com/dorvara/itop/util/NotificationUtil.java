/*
 * Posts and cancels status-bar notifications that open a given activity when tapped. A lazily
 * created shared instance bound to the application object serves callers. Notifction posts through
 * the context passed to it, while removeNotifcation cancels through the stored one. The id given
 * to Notifction is the one removeNotifcation must receive to cancel that notification.
 */
package com.dorvara.itop.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorvara.itop.APPlication;
import com.dorvara.itop.R;

public class NotificationUtil {
	static private  NotificationUtil util = null;
	Context context;

	public   NotificationUtil(Context c) {
		this.context = c;
	}

	/**
	 * Creates the shared instance from the application object on the first call; every later call
	 * returns that same instance.
	 */
	static public NotificationUtil GetInstance() {
		if (null == util)
			util = new NotificationUtil(APPlication.getApplication());
		return util;
	}
	public void removeNotifcation(int id) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
	}

	public synchronized void Notifction(
			Context context,
			Class<?> cls,
			Intent intent,
			int notif_id
			) {		
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher,
				"有新的消息", System.currentTimeMillis());
		// FLAG_AUTO_CANCEL makes the notification disappear once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// A null intent is replaced by a MAIN intent, so callers can pass one carrying extras or
		// pass nothing at all.
		if(intent==null){
			intent =new Intent(Intent.ACTION_MAIN);
		}
		intent.setClass(context,cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    //需要更换掉定义的id 防止冲突
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // The notification's id is the request code, so each notification keeps its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,notif_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, "有新消息了~", "点击查看",
				pendingIntent);
		// Posting with an id that is already shown replaces that notification instead of adding a
		// second one.
		notificationManager.notify(notif_id, notification);
		Log.d("======notify=====","------notify-----");
	}
	

}
