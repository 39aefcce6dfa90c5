/*
 * Shows a store item passed as the serializable extra store and handles its exchange. The exchange
 * button sends users with no stored userid to LoginIndexActivity with relogin set. Other users go
 * to AddressActivity for a result, and a result code of 1 with an address starts the exchange
 * request. A successful reply updates the stored hulu balance and the remaining count; other
 * result codes map to toasts.
 */
package com.dorvara.itop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorvara.itop.R;
import com.dorvara.itop.bean.Address;
import com.dorvara.itop.bean.Store;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 商品详情与兑换:兑换先由AddressActivity填写收货地址(返回码1),再用Hulu币兑换
 */
public class StoreDetailActivity extends BaseActivity {
	/**
	 * Request code for AddressActivity; onActivityResult checks it together with a result code of
	 * 1.
	 */
	private static final int ADDRESS = 1;
	private Store store;
	private TextView tv_count;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_store_detail);
		store = (Store) getIntent().getSerializableExtra("store");
		// One Volley queue per screen, used here only by exchange.
		mQueue = Volley.newRequestQueue(this);
		((TextView) findViewById(R.id.title)).setText("商品详情");
		((TextView) findViewById(R.id.tv_name)).setText(store.getName());
		((TextView) findViewById(R.id.tv_descr)).setText(store.getDescr());
		((TextView) findViewById(R.id.tv_money)).setText(store.getMoney() + "Hulu币");
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_count.setText("剩余商品:" + store.getCount());
		MusicUtil.paserUrl((SimpleDraweeView) findViewById(R.id.img), store.getPicture());
		findViewById(R.id.btn_exchange).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty stored userid means no user is logged in.
				if (StringUtils.isEmpty(MusicUtil.getUserInfo(StoreDetailActivity.this, "userid", ""))) {
					Bundle b = new Bundle();
					b.putBoolean("relogin", true);
					openActivity(LoginIndexActivity.class, b, 0);
				} else {
					startActivityForResult(new Intent(StoreDetailActivity.this, AddressActivity.class), ADDRESS);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other result codes leave data unused; with code 1 the returned intent must carry an
		// address extra.
		if (requestCode == ADDRESS && resultCode == 1) {
			exchange((Address) data.getSerializableExtra("address"));
		}
	}

	/**
	 * 兑换请求
	 */
	private void exchange(Address address) {
		// The dialog stays up until one of the two listeners runs.
		startProgressDialog();
		mQueue.add(new JsonObjectRequest(
				webUtil.getInstance().exchange(this, store.getGid(), address), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						stopProgressDialog();
						// A missing result field reads as -1 and falls to the generic failure
						// toast.
						switch (response.optInt("result", -1)) {
						case 0:
							// For example, if data is {hulu: 120, count: 4}, the stored hulu
							// becomes 120, the held Store and its label show 4 left, and the toast
							// reports 120 left.
							JSONObject data = response.optJSONObject("data");
							MusicUtil.setUserInfo(StoreDetailActivity.this, "hulu", data.optString("hulu"));
							store.setCount(data.optInt("count"));
							tv_count.setText("剩余商品:" + store.getCount());
							showShortToast("兑换成功,剩余" + data.optString("hulu") + "Hulu币");
							break;
						case 1:
							showShortToast("无效用户");
							break;
						case 5:
							showShortToast("Hulu币不够");
							break;
						case 6:
							showShortToast("商品已兑换完");
							break;
						default:
							showShortToast("兑换失败");
							break;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						showShortToast("请求错误");
					}
				}));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
