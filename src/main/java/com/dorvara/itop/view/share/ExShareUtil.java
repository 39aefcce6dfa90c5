/*
 * Shows a bottom share sheet with four targets and sends the current title, URL and content to the
 * WeChat, QQ or Weibo SDKs. Callers set the content with setShareUrl, then open the sheet with
 * ShareShow. A tap in onClick records a channel code in send_form, hands off to the matching
 * sender and closes the sheet. After a completed QQ share, sendShareReport logs an analytics event
 * and asks the server for a coin reward, reading the static send_id, send_type and send_form.
 * Those statics, plus context and mTencent, are shared by every instance, so the last constructor
 * or setter call wins.
 */
package com.dorvara.itop.view.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorvara.itop.R;
import com.dorvara.itop.activity.SinaShareActivity;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.Tools;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ExShareUtil implements View.OnClickListener {
	public String send_title;
	public String send_url;
	public String send_content;
	private Activity act;
	private View shareLayout;
	private Dialog shareDialog, dialog;
	/**
	 * Static, so each new instance replaces it for all instances, including callbacks queued by
	 * earlier ones; doShareToQQ casts it to Activity, so the constructor needs an Activity.
	 */
	private static Context context;
	/**
	 * Recreated by every constructor call; doShareToQQ skips the share silently while it is null.
	 */
	public static Tencent mTencent;

	private static ExShareUtil exShareUtil;

	/**
	 * Static report fields: setShareUrl fills send_id and send_type, onClick fills send_form, and
	 * sendShareReport reads all three.
	 */
	public static String send_id;
	public static String send_type;
	public static String send_form;

	// 第三方平台的AppId
	private final static String mAppid = "YOUR_QQ_APP_ID";

	private final static String mWxAppID = "YOUR_WX_APP_ID";// 应用的AppId，微信号
	private IWXAPI api;
	/**
	 * Sent to QQ as "req_type" and "cflag" in sendQQMessage's bundle.
	 */
	private int shareType = 1;
	private int mExtarFlag = 0x00;

	/**
	 * Each construction inflates a fresh sheet and registers the three SDKs again.
	 */
	public ExShareUtil(Context context) {
		this.context = context;
		initShareView();
		initSocialSDK();
	}

	/**
	 * 打开,分享第三界面
	 */
	public void ShareShow() {
		try {
			// Shows only when not already visible; exceptions from the window are printed and
			// ignored.
			if (shareDialog != null && !shareDialog.isShowing()) {
				shareDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭,分享第三界面
	 */
	public void shareDiss() {
		try {
			if (shareDialog != null && shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置分享的内容、标题、URL地址，以及分享上报用的id和类型
	 * 
	 * @param content
	 * @param title
	 * @param targeturl
	 * @param hulu_name
	 * @param hulu_type
	 */

	public void setShareUrl(String content, String title, String targeturl,
			String hulu_name, String hulu_type) {
		// Must run before the sheet is tapped, because onClick and the senders read these fields;
		// the fourth argument becomes send_id.
		send_content = content;
		send_title = title;
		send_url = targeturl;
		ExShareUtil.send_id = hulu_name;
		ExShareUtil.send_type = hulu_type;
	}

	/*
	 * 分享第三界面，初始化
	 */
	private void initShareView() {

		shareLayout = LayoutInflater.from(context).inflate(
				R.layout.ex_layout_share, null);

		// mutate() gives this view its own drawable state, so alpha 180 of 255 (about 70% opaque)
		// does not leak to other users of the same background.
		shareLayout.findViewById(R.id.sharelayout).getBackground().mutate().setAlpha(180);

		LinearLayout xinlangLayout = (LinearLayout) shareLayout
				.findViewById(R.id.weibolayout);
		LinearLayout weixinLayout = (LinearLayout) shareLayout
				.findViewById(R.id.weixinLayout);
		LinearLayout qqLayout = (LinearLayout) shareLayout
				.findViewById(R.id.qqLayout);
		LinearLayout wxPYQLayout = (LinearLayout) shareLayout
				.findViewById(R.id.wxPYQLayout);

		Button cancelBtn = (Button) shareLayout.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shareDialog != null && shareDialog.isShowing()) {
					shareDialog.cancel();
					shareDialog.dismiss();
				}

			}
		});

		/*
		 * Dialog样式 设置属性
		 */
		shareDialog = new Dialog(context, R.style.Dialog);
		shareDialog.setContentView(shareLayout);
		shareDialog.setCanceledOnTouchOutside(true);

		shareDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface v, int keyCode, KeyEvent event) {

				// The menu key closes the sheet; returning false leaves other keys, such as back,
				// to the default handling.
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					v.dismiss();
				}
				return false;
			}
		});

		Window window = shareDialog.getWindow();
		// Anchors the sheet to the bottom edge at full screen width.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// The four target rows share this object's onClick; cancel has its own listener above.
		xinlangLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		wxPYQLayout.setOnClickListener(this);
	}

	private void initSocialSDK() {
		String appID = mWxAppID;// 应用的AppId，微信号

		// Uses the application context so the WeChat API does not hold the Activity.
		api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appID,
				true);
		api.registerApp(appID);

		mTencent = Tencent.createInstance(mAppid, context);

		IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
				"YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
	}

	@Override
	public void onClick(View v) {

		// Channel codes per branch: WeChat chat "1", WeChat timeline "2", QQ "3", Weibo "4";
		// whichever branch runs, the sheet closes afterwards.
		switch (v.getId()) {
		case R.id.weibolayout:
			send_form = "4";
			// Weibo sharing is delegated to SinaShareActivity, which receives the three values as
			// extras.
			Intent i = new Intent(context, SinaShareActivity.class);
			i.putExtra("title", send_title);
			i.putExtra("url", send_url);
			i.putExtra("content", send_content);
			context.startActivity(i);
			break;
		case R.id.weixinLayout:
			send_form = "1";
			wxsend(false, send_title, send_url, send_content);
			break;
		case R.id.wxPYQLayout:
			send_form = "2";
			wxsend(true, send_title, send_url, send_content);
			break;
		case R.id.qqLayout:
			send_form = "3";
			sendQQMessage(send_title, send_url, send_content);
			break;
		}
		shareDiss();
	}

	/*
	 * 从具体类获取分享内容
	 */
	public String getWeboContent() {
		return send_content;
	}

	public String getWeboTitle() {
		return send_title;
	}

	public String getWeboTarUrl() {
		return send_url;
	}

	/**
	 * Builds a Weibo webpage object with a random GUID id and the launcher icon as thumbnail, from
	 * the current fields.
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = send_title;
		mediaObject.description = send_content;

		mediaObject
				.setThumbImage(BitmapFactory.decodeResource(
						context.getResources(), R.drawable.ic_launcher));
		mediaObject.actionUrl = send_url;
		mediaObject.defaultText = "我正在使用风巢";

		return mediaObject;
	}

	public void sendQQMessage(String title, String targ_url, String content) {
		// 要分享的参数封装到Bundle中
		final Bundle params = new Bundle();
		// The QQ bundle sends fixed target and image URLs; only the title and summary come from
		// the arguments.
		params.putInt("req_type", shareType);
		params.putString("title", title);
		params.putString("targetUrl", "http://share.example/game/");
		params.putString("summary", content);
		params.putString("imageUrl", "http://images.example:8080/img/logo.png");
		params.putString("appName", "hulu");
		params.putInt("cflag", mExtarFlag);

		doShareToQQ(params);
	}

	private void doShareToQQ(final Bundle params) {
		// QQ分享要在主线程做
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				// Of the three callbacks, only onComplete triggers sendShareReport; cancel and
				// error just show a toast.
				if (mTencent != null) {
					mTencent.shareToQQ((Activity) context, params,
							new IUiListener() {
								@Override
								public void onCancel() {
									Toast.makeText(context, "分享失败",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onComplete(Object response) {
									Toast.makeText(context, "分享成功",
											Toast.LENGTH_SHORT).show();
									sendShareReport();
								}

								@Override
								public void onError(UiError e) {
									Toast.makeText(context,
											"分享失败: " + e.errorMessage,
											Toast.LENGTH_SHORT).show();
								}
							});
				}
			}
		});
	}

	public void wxsend(boolean isCircle, String title, String targ_url,
			String content) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = targ_url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);

		// The icon is PNG-encoded for thumbData, and passing true recycles the decoded bitmap once
		// its bytes are copied.
		msg.thumbData = bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// isCircle picks the WeChat timeline scene; otherwise the message goes to a chat session.
		req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * 将Bitmap转换为PNG格式的字节数组
	 * 
	 * @param bmp
	 * @param needRecycle
	 * @return
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Quality 100 has no effect for lossless PNG; recycling is done after compress because the
		// bytes are already in the stream, and the caller must not use bmp afterwards.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public void sendShareReport() {
		try {
			Map<String, String> map_value = new HashMap<String, String>();
			// 0：其他 1：微信 2:朋友圈 3:QQ 4:新浪微博
			map_value.put("type", send_form);

			// Logs analytics event "fx1" with the channel code as "type", before the server call.
			MobclickAgent.onEventValue(context, "fx1", map_value, 0);
			// A new Volley queue is created for every report.
			RequestQueue mQueue = Volley.newRequestQueue(context);

			// The request URL comes from webUtil, built from the static id, type and channel code.
			String attrStr = webUtil.getInstance().share(context,
					ExShareUtil.send_id, ExShareUtil.send_type, send_form);
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					attrStr, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jo) {
							JSONObject obj;
							try {
								// A "result" of 0 goes on to the reward step, and any other code
								// shows a toast and stops; a missing key throws and also stops.
								int result = jo.getInt("result");
								switch (result) {
								case 0:
									break;
								case 1:
									Tools.showToast(context, "分享获得hulu币失败,数据库错误");
									return;
								case 2:
									Tools.showToast(context, "分享获得hulu币失败,非法用户 ");
									return;
								default:
									Tools.showToast(context, "分享获得hulu币失败,未知错误");
									return;
								}
							} catch (Exception e1) {
								e1.printStackTrace();
								return;
							}

							try {
								obj = (JSONObject) jo.get("data");
								// A toast appears only when "jiang" is positive, and the stored
								// balance updates only when "hulu" is non-negative; e.g. jiang=5,
								// hulu=120 shows a 5-coin toast and stores "120".
								int jiang = MusicUtil.getInt("jiang", obj);
								if (jiang > 0) {
									Tools.showToast(context, "分享成功,赠送" + jiang
											+ " hulu币");
									int hulu = MusicUtil.getInt("hulu", obj);
									if (hulu >= 0) {
										MusicUtil.setUserInfo(context, "hulu",
												hulu + "");
									}
								}

							} catch (Exception e) {
							}

						}
					}, new Response.ErrorListener() {
						// Network failures are ignored without any user feedback.
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});

			mQueue.add(jsonObjectRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
