/*
 * Application subclass that stores itself and its context in static fields at startup, initializes
 * Fresco and a shared FrescoOption, and configures the push agent's handlers. Custom messages are
 * posted to the main thread to record a click and open the push message screen. Notifications with
 * builder id 1 get a custom RemoteViews layout. Any other builder id is parsed from its custom
 * JSON into a Msg, saved through MsgDao and announced by broadcast before the default notification
 * is built. Clicks open the video detail or message list when a task of this package exists,
 * otherwise the login splash. The static getters depend on onCreate having set mApp.
 */
package com.dorvara.itop;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RemoteViews;

import com.dorvara.itop.activity.LoginSplashActivity;
import com.dorvara.itop.activity.MsgActivityPush;
import com.dorvara.itop.activity.VideoDetailActivity;
import com.dorvara.itop.bean.Msg;
import com.dorvara.itop.db.MsgDao;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.view.fresco.FrescoOption;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

import junit.runner.Version;

import org.json.JSONObject;

public class APPlication extends Application{

	/**
	 * Created on first call to getFrescoOption from getApplication(), so it is only valid once
	 * onCreate has set mApp.
	 */
	private static FrescoOption frescoOption;
	
	private static APPlication mApp;
	
	public  static Context mContext;
	
	private static LayoutInflater inflater;
	
	private static ActivityManager activityManager;
	
	private junit.runner.Version version = null;
	//系统版本有变化
	private boolean isVersionChange = false;
	
	
	//umeng
	public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";
	private PushAgent mPushAgent;
	
	public List<Activity> loginActiviy = new ArrayList<Activity>();
	
	public boolean bool_relogin = false;

	/**
	 * Set in initPush. On registration it sends a bare CALLBACK_RECEIVER_ACTION broadcast, and the
	 * registration id itself is not forwarded.
	 */
	public static IUmengRegisterCallback mRegisterCallback;//注册成功的回掉
	public static IUmengUnregisterCallback mUnregisterCallback;

	@Override
	public void onCreate() {
		super.onCreate();
		// mApp and mContext must be set before init() and getFrescoOption(), since both read mApp
		// through the inflater and getApplication().
		mApp = this;
		mContext = getApplicationContext();
		init();
		Fresco.initialize(this);
		getFrescoOption();
		initPush();
	}
	//umeng 推送初始化信息
	private void initPush(){
		mPushAgent = PushAgent.getInstance(this);
		
		mPushAgent.setDebugMode(false);
		
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				// Posting to the main looper makes click tracking and the activity launch run on
				// the UI thread whatever thread delivers the message.
				new Handler(getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						UTrack.getInstance(getApplicationContext()).trackMsgClick(msg,false);
						
						Intent intent = new Intent(context, MsgActivityPush.class); //消息页面监听
						// NEW_TASK is needed because startActivity is called on the Application,
						// not on an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
			}
			
			@Override
			public Notification getNotification(Context context, UMessage msg) {
				// Only builder_id 1 gets the custom layout, and every other value falls through to
				// default.
				switch (msg.builder_id) {
				case 1:
					Log.e("FFYB"+"msg_cus"+"+notification", msg.custom.toString());
					Notification mNotification;
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
							R.layout.notification_view);
					myNotificationView.setTextViewText(R.id.notification_title, msg.title);
					myNotificationView.setTextViewText(R.id.notification_text, msg.text);
					// getLargeIcon and getSmallIconId are inherited from UmengMessageHandler and
					// take their images from the message.
					myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
					myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
					builder.setContent(myNotificationView);
					builder.setAutoCancel(true);

					mNotification = builder.build();
					mNotification.contentView = myNotificationView;
				
					return mNotification;
				default:
					Log.e("FFYB"+"msg_cus"+"+default", msg.custom.toString());
					// The inner try lets a missing key stop parsing without losing the record. For
					// example, custom {"type":"trip","time":5,"id":7} with no imgurl sets type
					// "trip", time "5" and id "7". The get("imgurl") call then throws, but the Msg
					// is still saved and "activityRead" is sent.
					try {
						
						Msg obj = new Msg();
						 try{
							 String str_custom = msg.custom.toString();
							 JSONObject ojson = new JSONObject(str_custom);
							 String type = (String)ojson.get("type");
							 obj.setType(type);
							 // getLong needs a numeric time, which is stored as its decimal
							 // string.
							 String time = String.valueOf(ojson.getLong("time"));
							 obj.setTime(time);
							 String id = String.valueOf(ojson.get("id"));
							 obj.setId(id);
							 String imgurl = (String)ojson.get("imgurl");
							 obj.setImgurl(imgurl);
						 }catch(Exception e){
							 e.printStackTrace();
						 }
						
						
						obj.setTitle(msg.title);
						obj.setContent(msg.text);
						// The stored user id defaults to an empty string when no one has logged
						// in.
						obj.setUser_id(MusicUtil.getUserInfo(context, "userid", ""));
						MsgDao.getInstance(context).addAndGetId(obj, context);
						
						// "trip" messages notify the "activityRead" listeners, and all other types, or
						// a message with no type, notify "msgRead".
						if("trip".equals(obj.getType())){
							Intent i = new Intent("activityRead");
							i.putExtra("hasNewMsg", true);
							sendBroadcast(i);
						}else{
							Intent i = new Intent("msgRead");
							i.putExtra("hasNewMsg", true);
							sendBroadcast(i);
						}					
					} catch (Exception e) {
						// Any failure while saving or broadcasting is only logged, and the default
						// notification below is still returned.
						try{
						    e.printStackTrace();
						}catch(Exception et){
							
						}
					}
					// Returning the parent's notification keeps the push visible after it has been
					// stored locally.
					return super.getNotification(context, msg);
				}
			}
		};
		
		mPushAgent.setMessageHandler(messageHandler);
		
		
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
		    @Override
			public void dealWithCustomAction(Context context, UMessage msg) {
		    	// A missing or non-string type, or a missing id, throws and is caught, and then
		    	// nothing is opened.
		    	try{
		    		 
					 String str_custom = msg.custom.toString();
					 JSONObject ojson = new JSONObject(str_custom);
					 String type = (String)ojson.get("type");
					 String id = String.valueOf(ojson.get("id"));
					 // Whether a task of this package exists decides between going straight to the
					 // target screen and restarting through LoginSplashActivity.
					 boolean running = appIsRuning(context);
					 // Any type other than "video" goes to the message list. The video id travels
					 // as "vid" only when the app is running, and the login path does not carry
					 // it.
					 if(type.equals("video")){
						 if(running){
							 Intent intent = new Intent(context,VideoDetailActivity.class); //视频详情
							 intent.putExtra("vid", id);
							 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							 startActivity(intent);
						 }else{
							 //不在后台 先登录 
							 
							 Intent intent = new Intent(context,LoginSplashActivity.class);
							 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							 startActivity(intent);
							 
						 }
						
					 }else{
						 //跳转到列表
						 if(running){
							 
							 Intent intent = new Intent(context,MsgActivityPush.class); //消息页面监听
							 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							 startActivity(intent);
						 }else{
							//不在后台
							 Intent intent = new Intent(context,LoginSplashActivity.class);
							 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							 startActivity(intent);
						 }
					 }
										
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
		
		mRegisterCallback = new IUmengRegisterCallback() {
			
			@Override
			public void onRegistered(String registrationId) {
				Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
				sendBroadcast(intent);
			}
		};
		// The register callback is also kept in a static field so other code can reach it.
		mPushAgent.setRegisterCallback(mRegisterCallback);
		
	}
	
	private void init() {
		// Caches both services in static fields, and the getters below recreate them if they are
		// still null.
		inflater = LayoutInflater.from(mApp);
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	}
	
	public static FrescoOption getFrescoOption(){
		if(frescoOption == null){
			frescoOption = new FrescoOption(getApplication());
		}
		return frescoOption;
	}
		
	public LayoutInflater getAppLayoutInflater() {
		if (inflater == null) {
			inflater = LayoutInflater.from(mApp);
		}
		return inflater;
	}
	
	public static APPlication getApplication(){
		return mApp;
	}
	
	public ActivityManager getAppActivityManager() {
		if (activityManager == null) {
			activityManager = (ActivityManager) this
					.getSystemService(Context.ACTIVITY_SERVICE);
		}
		return activityManager;
	}
	
	public void getPackerName() {
		ActivityManager.RunningTaskInfo info = activityManager.getRunningTasks(1)
				.get(0);
		String shortClassName = info.topActivity.getShortClassName(); //类名
		String className = info.topActivity.getClassName(); //完整类名
		String packageName = info.topActivity.getPackageName(); //包名
	}
	
	public int getTagDug(String msg){
		// Uses the static activityManager from init(). get(0) throws if no running task is
		// returned.
		ActivityManager.RunningTaskInfo info = activityManager.getRunningTasks(1)
				.get(0);
		String className = info.topActivity.getClassName(); //完整类名
		
		// Logs msg at debug level, tagged with the top activity's full class name, and returns
		// Log.d's result.
		return Log.d(className, msg);
	}
	
	@Override
	public void onTerminate() {
		android.os.Process.killProcess(android.os.Process.myPid());  
        System.exit(0);
		super.onTerminate();
	}

	public boolean isVersionChange() {
		return isVersionChange;
	}

	public void setVersionChange(boolean isVersionChange) {
		this.isVersionChange = isVersionChange;
	}
	
	/**
	 * 判断本程序是否在运行
	 * @param context
	 * @return
	 */
	private boolean appIsRuning(Context context){
		boolean isAppRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks up to 100 tasks and stops at the first whose top or base activity belongs to
        // com.dorvara.itop.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        String MY_PKG_NAME = "com.dorvara.itop";
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                isAppRunning = true;
                Log.i("push", info.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
                break;
            }
        }
        return isAppRunning;
	}

}
