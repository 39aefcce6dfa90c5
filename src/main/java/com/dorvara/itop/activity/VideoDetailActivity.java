/*
 * Loads one video named by the vid extra and shows its name, description, likes, gift counts and
 * the user's own props, with a comment panel below. The parsed VideoInfo sits in the static field
 * info, which is cleared in onCreate before the request. The share button does nothing until info
 * is set, and onResume redraws from it whenever it is set. After a successful load the comment
 * panel gets the video id and the total count.
 */
package com.dorvara.itop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorvara.itop.R;
import com.dorvara.itop.bean.ExCommentPara;
import com.dorvara.itop.bean.VideoInfo;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.Constant;
import com.dorvara.itop.view.comment.commentUtil;
import com.dorvara.itop.view.share.ExShareUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 视频详情:视频信息、评论、道具购买和分享。当前视频的信息在info中,道具购买页会更新它。
 */
public class VideoDetailActivity extends BaseActivity {
	/**
	 * Static, so it is shared by every instance of this screen and can be read and changed by
	 * other classes.
	 */
	public static VideoInfo info;
	private String vid;
	private TextView tv_name, tv_descr, tv_likes, tv_gifts, tv_props;
	private commentUtil comment;
	private ExShareUtil exShareUtil;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_video_detail);
		vid = getIntent().getStringExtra("vid");
		mQueue = Volley.newRequestQueue(this);
		((TextView) findViewById(R.id.title)).setText("视频详情");
		TextView right_text = (TextView) findViewById(R.id.right_text);
		right_text.setText("分享");
		right_text.setVisibility(View.VISIBLE);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_descr = (TextView) findViewById(R.id.tv_descr);
		tv_likes = (TextView) findViewById(R.id.tv_likes);
		tv_gifts = (TextView) findViewById(R.id.tv_gifts);
		tv_props = (TextView) findViewById(R.id.tv_props);
		exShareUtil = new ExShareUtil(this);
		// The success and failure callbacks are left empty; only the panel's back action does
		// something, closing this screen.
		comment = new commentUtil(this, new commentUtil.ExCommentInterce() {
			@Override
			public void sendCommentSucces() {
			}

			@Override
			public void sendCommentFall() {
			}

			@Override
			public void BackOnclikListener() {
				finish();
			}
		});
		((LinearLayout) findViewById(R.id.lin_comment)).addView(comment.getView(),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		right_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info != null) {
					// Shares the description and file name together with the fixed SHARE_URL, the
					// video id and the type 1.
					exShareUtil.setShareUrl(info.getDescr(), info.getFilename(), Constant.SHARE_URL, vid, "1");
					exShareUtil.ShareShow();
				}
			}
		});
		findViewById(R.id.btn_props).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(VideoPurchaseActivity.class);
			}
		});
		// Cleared before the request so that a value left by an earlier detail screen is not drawn
		// or shared while this one loads.
		info = null;
		video();
	}

	/**
	 * 视频详情请求
	 */
	private void video() {
		startProgressDialog();
		mQueue.add(new JsonObjectRequest(webUtil.getInstance().video(this, vid), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						stopProgressDialog();
						// Any result other than 0, including a missing field read as -1, is
						// treated as not found and leaves info null.
						if (response.optInt("result", -1) != 0) {
							showShortToast("视频不存在");
							return;
						}
						// fastjson maps the data string to VideoInfo; show() must come after this
						// because it reads info.
						info = JSON.parseObject(response.optString("data"), VideoInfo.class);
						show();
						ExCommentPara para = new ExCommentPara();
						para.setBusi_type("video");
						para.setBusi_id(vid);
						// The total comment count comes from the top-level count field, not from
						// data.
						para.setCount_total(response.optInt("count"));
						comment.setCommentPara(para);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						showShortToast("请求错误");
					}
				}));
	}

	private void show() {
		tv_name.setText(info.getFilename());
		tv_descr.setText(info.getDescr());
		tv_likes.setText("点赞数:" + info.getLikes());
		tv_gifts.setText("鲜花 " + info.getFlower() + "   鸡蛋 " + info.getEgg());
		tv_props.setText("我的道具: 鲜花 " + info.getYh_flowers() + "   鸡蛋 " + info.getYh_eggs());
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从道具购买页返回时显示新的道具数
		if (info != null) {
			show();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
