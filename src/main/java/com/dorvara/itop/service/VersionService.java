/*
 * Downloads an app package from the "path" extra into a fixed file on a background thread. It
 * posts byte progress to a main-thread Handler that updates an ongoing notification. When the
 * written count equals the content length, it opens the installer, cancels the notification and
 * stops itself. onCreate builds the notification before onStart begins the download, because the
 * handler writes into that field.
 */
package com.dorvara.itop.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.dorvara.itop.R;
import com.dorvara.itop.util.fileTools;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class VersionService extends Service {

	/**
	 * Every notify and cancel call uses this one id, so progress updates replace a single
	 * notification.
	 */
	private int Id = 0;
	private Notification notification;
	private NotificationManager notificationMrg;
	private String packagePath;// 安装包储存路径

	@Override
	public void onCreate() {
		super.onCreate();
		notificationMrg=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// The file name is fixed, so each download overwrites the previous file.
		packagePath=fileTools.getInstance(getApplicationContext()).apkDir+"hulu.apk";
		System.out.println("安装包 = "+packagePath);
		displayNotificationMessage();// 显示通知
	}

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent == null) { // 系统重启服务时没有下载地址:取消通知并停止
			notificationMrg.cancel(Id);
			stopSelf();
			return;
		}
		downloadDrawable(VersionService.this,
				intent.getStringExtra("path"), packagePath);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static final int DOWN_APK_PROGRESS = 0;
	/**
	 * The handler is created as a field while the service is constructed, so progress updates run
	 * on that thread and not on the download thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_APK_PROGRESS:
				// arg1 carries the bytes written so far and arg2 the reported content length.
				int count = msg.arg1;
				int total = msg.arg2;
				// 获取每次得到的百分比
				String percent = myPercent(count, total);
				// 动态刷新通知百分比
				notification.contentView.setTextViewText(R.id.n_text,
						("当前进度：" + percent));
				// 动态刷新通知进度条
				notification.contentView.setProgressBar(R.id.n_progress, total,
						count, false);
				notificationMrg.notify(Id, notification);
				System.out.println(count + "===" + total);
				// Only a message whose count equals the content length starts the install and
				// stops the service.
				if (count == total) {
					// 下载完毕后，通过intent启动安装
					installation(packagePath);
					// 取消通知
					notificationMrg.cancel(Id);
					stopSelf();// 销毁本service
				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressWarnings("deprecation")
	private void displayNotificationMessage() {
		notification = new Notification(R.drawable.ic_launcher, "风巢",
				System.currentTimeMillis());
		// The ongoing flag keeps the user from dismissing the notification while the download
		// runs.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.layout_update_app_notification);
		// 显示标题
		contentView.setTextViewText(R.id.n_title, "下载提示");
		contentView.setTextViewText(R.id.n_text, "当前进度：0%");
		// The starting maximum of 100 is replaced with the byte total on the first progress
		// message.
		contentView.setProgressBar(R.id.n_progress, 100, 0, false);
		notification.contentView = contentView;
		notificationMrg.notify(Id, notification);
	}

	public void downloadDrawable(final Context context,
			final String UrlPath, final String packagePath) {
		new Thread(new Runnable() {
			public void run() {
				HttpURLConnection urlConnection = null;
				InputStream inputStream = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(UrlPath);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setConnectTimeout(60000);
					urlConnection.setRequestMethod("GET");
					// A status other than 200 throws, so the catch below cancels the notification
					// and stops the service.
					if (urlConnection.getResponseCode() == 200) {
						inputStream = urlConnection.getInputStream();
						fos = new FileOutputStream(packagePath);
						byte[] buffer = new byte[1024];
						int ch = 0;
						int count = 0;
						long startTime = 0;
						int temp = 0;
						while ((ch = inputStream.read(buffer)) > 0) {
							fos.write(buffer, 0, ch);
							count += ch;
							if (startTime == 0) {
								startTime = System.currentTimeMillis();
							}
							// 每隔一秒发送一次进度
							long timeDifference = System.currentTimeMillis()
									- startTime - temp * 1000;
							// The full count is left out here so that the block below sends the
							// final message exactly once.
							if (timeDifference >= 1000
									&& count != urlConnection
											.getContentLength()) {
								temp++;
								Message msg = new Message();
								msg.arg1 = count;
								msg.arg2 = urlConnection.getContentLength();
								msg.what = DOWN_APK_PROGRESS;
								mHandler.sendMessage(msg);
							}
							if (count == urlConnection.getContentLength()) {
								Message msg = new Message();
								msg.arg1 = count;
								msg.arg2 = urlConnection.getContentLength();
								msg.what = DOWN_APK_PROGRESS;
								mHandler.sendMessage(msg);
							}
						}
					} else {
						throw new IOException("HTTP " + urlConnection.getResponseCode());
					}
				} catch (Exception e) {
					// Any failure, including a malformed URL, removes the notification and ends
					// the service.
					e.printStackTrace();
					// 下载失败:取消通知并停止服务
					notificationMrg.cancel(Id);
					stopSelf();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
						if (inputStream != null) {
							inputStream.close();
						}
						if (urlConnection != null) {
							urlConnection.disconnect();
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Formats y/z as a percentage with two decimals. For example, 512 of 1024 gives "50.00%" and 1
	 * of 3 gives "33.33%".
	 */
	public static String myPercent(int y, int z) {
		String baifenbi = "";// 接受百分比的值
		double baiy = y * 1.0;
		double baiz = z * 1.0;
		double fen = baiy / baiz;
		DecimalFormat df1 = new DecimalFormat("##.00%"); // 百分比格式，后面不足2位的用0补齐
		baifenbi = df1.format(fen);
		return baifenbi;
	}

	// 安装app
	private void installation(String packagePath) {
		Intent intent = new Intent();
		// A Service has no task of its own, so starting an activity from it needs the new-task
		// flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// A file URI with the package-archive MIME type is what opens the system installer.
		intent.setDataAndType(Uri.parse("file://" + packagePath),
				"application/vnd.android.package-archive");
		startActivity(intent);

	}

}
