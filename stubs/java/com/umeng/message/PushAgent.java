package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng's push agent. The push server is outside this machine, so a pushed message
 * arrives as a broadcast (ACTION_MESSAGE) carrying the message's fields: title, text, builder_id,
 * custom and, for a message without notification, display_type "custom". The agent hands it to
 * the app's message handler and shows the notification the handler builds; tapping that
 * notification (ACTION_CLICK) goes to the app's click handler.
 */
public class PushAgent {
	public static final String ACTION_MESSAGE = "com.umeng.message.action.MESSAGE";
	public static final String ACTION_CLICK = "com.umeng.message.action.CLICK";

	private static PushAgent agent;
	private final Context context;
	private UmengMessageHandler messageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
	private int notifyId;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
		IntentFilter filter = new IntentFilter(ACTION_MESSAGE);
		filter.addAction(ACTION_CLICK);
		this.context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				UMessage msg = new UMessage(intent);
				if (ACTION_CLICK.equals(intent.getAction())) {
					clickHandler.dealWithCustomAction(c, msg);
				} else if ("custom".equals(intent.getStringExtra("display_type"))) {
					messageHandler.dealWithCustomMessage(c, msg);
				} else {
					show(c, msg, intent);
				}
			}
		}, filter);
	}

	/** One agent per application. */
	public static synchronized PushAgent getInstance(Context context) {
		if (agent == null || agent.context != context.getApplicationContext()) {
			agent = new PushAgent(context);
		}
		return agent;
	}

	private void show(Context c, UMessage msg, Intent message) {
		Notification notification = messageHandler.getNotification(c, msg);
		if (notification == null) {
			return;
		}
		int id = ++notifyId;
		Intent click = new Intent(message).setAction(ACTION_CLICK).setPackage(c.getPackageName());
		notification.contentIntent = PendingIntent.getBroadcast(c, id, click,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}

	public void setDebugMode(boolean debug) {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	/** The device registers with the push server on enable(), which the app never calls. */
	public void setRegisterCallback(IUmengRegisterCallback callback) {
	}
}
