/*
 * Receives WeChat SDK callbacks for payment, message sending and login, and closes itself once a
 * response is handled. onCreate and onNewIntent both hand the incoming intent to the IWXAPI from
 * MusicUtil, which calls back onReq or onResp on this activity. onResp chooses a branch by
 * response type and then by error code.
 */
package com.dorvara.itop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.dorvara.itop.R;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.view.share.ExShareUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信回调入口：处理支付、分享和登录授权的结果
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private Button gotoBtn, regBtn, launchBtn, checkBtn;

	private IWXAPI api;

	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = MusicUtil.getIWXAPI(this);
		api.handleIntent(getIntent(), this);
	}

	/**
	 * setIntent makes later getIntent calls return this newer intent, since a reused instance does
	 * not go through onCreate again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: pay result, 2: send message result
		if (resp.getType() == 5) {
			Log.d("payinfo", "onPayFinish, errCode = " + resp.errCode);
			// Only a successful payment triggers MusicUtil.getPayQuery; a cancelled or failed
			// payment is just logged.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Log.d("payinfo", "payed success code:" + resp.errCode);
				MusicUtil.getPayQuery(this);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Log.d("payinfo", "payed cancel code:" + resp.errCode);
				break;
			default:
				Log.d("payinfo", "payed failed code:" + resp.errCode);
				break;
			}
		} else if (resp.getType() == 2) {
			// Each share result shows a toast, and only a successful share reports back through
			// ExShareUtil.sendShareReport.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
				ExShareUtil shareUtil = new ExShareUtil(this);
				shareUtil.sendShareReport();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Toast.makeText(this, "授权被拒绝", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			finish();
		} else {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				try {
					switch (resp.getType()) {
					// Type 1 is handled as the login response: an analytics event dl3 with type
					// weixin is recorded, then the response is cast to SendAuth.Resp and its code
					// is handed to MusicUtil.getOpenId.
					case 1:
						Map<String, String> map_value = new HashMap<String, String>();
						map_value.put("type", "weixin");
						MobclickAgent.onEventValue(WXEntryActivity.this, "dl3",
								map_value, 0);
						String code = ((SendAuth.Resp) resp).code;
						MusicUtil.getOpenId(this, code);
						break;
					case 2:
						Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
						finish();
						break;
					}
				} catch (Exception e) {
					// A failed cast or any error from the calls above is printed, and the activity
					// still finishes below.
					e.printStackTrace();
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(this, R.string.errcode_cancel, Toast.LENGTH_SHORT).show();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Toast.makeText(this, R.string.errcode_deny, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				Toast.makeText(this, R.string.errcode_unknown,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
		// Every branch reaches this finish, so the activity closes after each response, including
		// the share branch that has already called finish.
		finish();
	}
}
