/*
 * Builds a comment panel: a pull-to-refresh comment list plus a bottom input dialog, both backed
 * by server calls. setCommentPara resets the list and loads the first page. Footer loads append
 * the next page, using key_id (the key of the last loaded comment) as the cursor. Header refresh
 * clears the cursor and replaces the list. Posting a comment runs a blocking call on a worker
 * thread and hands the outcome to handler, which puts the new comment at the top; one shared
 * progress dialog is shown before each request and dismissed when it ends.
 */
package com.dorvara.itop.view.comment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorvara.itop.R;
import com.dorvara.itop.activity.LoginIndexActivity;
import com.dorvara.itop.adapter.CommentAdapter;
import com.dorvara.itop.bean.ExComment;
import com.dorvara.itop.bean.ExCommentPara;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.StringUtils;
import com.dorvara.itop.util.Tools;
import com.dorvara.itop.view.dialog.CustomProgressDialog;
import com.dorvara.itop.view.pullview.AbPullToRefreshView;
import com.dorvara.itop.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.dorvara.itop.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class commentUtil implements OnClickListener,OnHeaderRefreshListener, OnFooterLoadListener {
	private Context  context;
	private List<ExComment> comments = new ArrayList<ExComment>();
	private ListView commentsList;
	private CommentAdapter adapter;
	private Dialog commentDialog;
	private EditText commentET;
	private TextView commentTV,commentNumberTV;
	private ExCommentInterce  commInterce;
	private LayoutInflater inflater;
	private View view;
	private ExCommentPara commentPara; 
	private RequestQueue mQueue;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private CustomProgressDialog progressDialog=null;
	
	/**
	 * Paging cursor: empty asks the server for the first page, otherwise for comments after this
	 * key.
	 */
	public String key_id = "";//最后一条评论的key

	/**
	 * initView must run before setCommentPara, because it creates commentNumberTV and adapter,
	 * which setCommentPara uses.
	 */
	public commentUtil(Context context, ExCommentInterce commInterce) {
		super();
		this.context = context;
		this.commInterce = commInterce;
		inflater = LayoutInflater.from(context);
		mQueue = Volley.newRequestQueue(context);
		initView();
		initCommnetView();
	}

	/**
	 * Must be called before any refresh, footer load or submit, since those read commentPara and
	 * it stays null until this call.
	 */
	public void setCommentPara(ExCommentPara  commentPara) {
		this.commentPara = commentPara;
		commentNumberTV.setText(String.valueOf(commentPara.getCount_total()));
		// The old list is dropped and the cursor cleared, so this query starts from the first
		// page.
		comments.removeAll(comments);
		adapter.notifyDataSetChanged();
		key_id = "";
		queryCommentList(commentPara,false);
	}

	private void initView() {
		view = inflater.inflate(R.layout.layout_video_comment,null);
		commentTV = (TextView) view.findViewById(R.id.commentTV);
		commentTV.setOnClickListener(this);
		commentNumberTV = (TextView) view.findViewById(R.id.commentNumberTV);
		commentsList = (ListView) view.findViewById(R.id.commentsList);
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(context.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(context.getResources().getDrawable(R.drawable.progress_circular));
		// The adapter holds the same comments list, so adding to or clearing comments and then
		// calling notifyDataSetChanged is how the view is updated.
		adapter = new CommentAdapter(context, comments,commentsList);
		commentsList.setAdapter(adapter);	
	}
	
	public String getKey_id() {
		return key_id;
	}
	
	/**
	 * 获取评论列表
	 */
	public void queryCommentList(ExCommentPara commentPara,final boolean isdeleteALL) {
		startProgressDialog();
		String attrStr = webUtil.getInstance().video_ping_list(context, commentPara.getBusi_id(), key_id);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(attrStr, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				stopProgressDialog();
				// Both indicators are finished whichever gesture started the load, so a plain
				// setCommentPara load also ends cleanly.
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				try {
					int result = response.getInt("result");
					if (result== 0) {
						try {
							final String array = response.getString("data");
							List<ExComment> listTemp = new ArrayList<ExComment>();
							listTemp =  JSON.parseArray(array, ExComment.class);
							if (listTemp.size()>0) {
								// Example: a page with keys a, b, c moves key_id to "c", so the
								// next footer load asks for comments after c. An empty page leaves
								// key_id unchanged, so later footer loads repeat the same cursor.
								key_id = listTemp.get(listTemp.size()-1).getKey();
							}
							if(isdeleteALL)
								comments.clear();
							
							comments.addAll(listTemp);
							// Both branches notify the adapter. The extra clear only matters on a
							// refresh that returns nothing while the cursor is still empty.
							if ((listTemp.size()==0) & (key_id.equals("")) & isdeleteALL)  {
								comments.clear();
								adapter.notifyDataSetChanged();
							}else {
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
						}			
					} else {
						Tools.showToast(context, "评论失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors leave comments and key_id as they were and only stop the loading
				// indicators.
				try {
					Tools.showToast(context, "评论请求失败");
					mAbPullToRefreshView.onFooterLoadFinish();
					mAbPullToRefreshView.onHeaderRefreshFinish();
					stopProgressDialog();
				} catch (Exception e) {e.printStackTrace();}
				}
			});
		mQueue.add(jsonObjectRequest);
	}
	
	/**
	 * 提交评论
	 * 
	 * @param busi_type
	 * @param busi_id
	 * @param comment
	 */
	private void sendCommentCommit(final String busi_type,final String busi_id,final String comment) {
		startProgressDialog();
		String userid = MusicUtil.getUserInfo(context, "userid", "");
		if (StringUtils.isEmpty(userid)) {
			stopProgressDialog();
			Bundle b = new Bundle();
			b.putBoolean("relogin", true);
			Intent intent = new Intent(context,LoginIndexActivity.class);
			intent.putExtras(b);
			context.startActivity(intent);
		}else {
		// video_ping returns the response body directly, so it runs on a worker thread. Results
		// reach the UI only through handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String ret = webUtil.getInstance().video_ping(context, commentPara.getBusi_id(), comment);
					JSONObject jsonObject = new JSONObject(ret);
					String err_code = jsonObject.getString("result");
					if ("0".equals(err_code)) {
						JSONObject returnJson = jsonObject.getJSONObject("data");
						Message msg = new Message();
						msg.what = COMMENT_SUCCES;
						ExComment obj = new ExComment();
						obj.setContent(returnJson.getString("content"));
						// The server reply supplies content and time, while name and avatar come
						// from locally stored user info, so the prepended entry shows the current
						// user.
						obj.setName(MusicUtil.getUserInfo(context, "nickname", ""));
						obj.setAvatar(MusicUtil.getUserInfo(context, "avatar", ""));
						obj.setTime(returnJson.getString("time"));
						msg.obj = obj;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = COMMNENT_FAIL;
						// The raw result code travels as msg.obj so handler can map it to a
						// message.
						msg.obj = err_code;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					// Any exception, including a malformed reply, becomes the generic FAIL
					// message.
					msg.what = FAIL;
					handler.sendMessage(msg);
				}
			}
		}).start();
		}
	}

	private void initCommnetView() {
		View commentLayout = LayoutInflater.from(context).inflate(
				R.layout.layout_video_comment_input, null);
		commentLayout.findViewById(R.id.contentLayout).getBackground()
				.setAlpha(255);
		commentET = (EditText) commentLayout.findViewById(R.id.commentET);
		Button commentBtn = (Button) commentLayout.findViewById(R.id.commentBtn);
		commentBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					String userid = MusicUtil.getUserInfo(context, "userid", "");
					if (StringUtils.isEmpty(userid)) {
						stopProgressDialog();
						Bundle b = new Bundle();
						b.putBoolean("relogin", true);
						Intent intent = new Intent(context,LoginIndexActivity.class);
						intent.putExtras(b);
						context.startActivity(intent);
					}else {
						String commentStr = commentET.getText().toString();
						if (!Tools.isNotNull(commentStr)) {
							Tools.showToast(context, "内容不能为空");
						} else {
							if (commentDialog != null && commentDialog.isShowing())
								commentDialog.cancel();
							// sendCommentCommit calls startProgressDialog again, but
							// progressDialog is already non-null then, so the same dialog is
							// shown.
							startProgressDialog();
							sendCommentCommit(commentPara.getBusi_type(),commentPara.getBusi_id(), commentStr);
						}
					}
			}
		});
		commentDialog = new Dialog(context, R.style.Dialog);
		commentDialog.setContentView(commentLayout);
		commentDialog.setCanceledOnTouchOutside(true);
		commentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning false lets the key event continue to normal handling after the menu
				// key closes the dialog.
				if (keyCode == KeyEvent.KEYCODE_MENU)
					dialog.dismiss();
				return false;
			}
		});
		Window window = commentDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commentTV:
			// Clearing first means each opening of the dialog starts with an empty input.
			commentET.setText("");
			commentDialog.show();
			break;
		default:
			break;
		}
	}
					
	private static final int GET_COMMENT_SUCCES = 0;
	private static final int GET_COMMNENT_FAIL = 1;
	/** 发表评论 */
	private static final int COMMENT_SUCCES = 2;
	private static final int COMMNENT_FAIL = 3;
	private static final int FAIL = 4;
	private int commentTemp = 0;

	/**
	 * Every message first stops the refresh indicators and the progress dialog, so each outcome of
	 * a submit ends the loading state.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			stopProgressDialog();
			try {
				switch (msg.what) {
				case GET_COMMENT_SUCCES:// 获得评论列表 --Succes
					adapter.notifyDataSetChanged();
					break;
				case GET_COMMNENT_FAIL:// 获得评论列表 --Fail
					String err_msg = (String) msg.obj;
					Tools.showToast(context, err_msg);
					break;
				case COMMENT_SUCCES:// 提交评论 --Succes
					Tools.showToast(context, "评论成功");
					ExComment obj = (ExComment) msg.obj;
					// Index 0 puts the new comment at the top. key_id is not touched, so paging
					// continues from the last loaded item.
					comments.add(0, obj);
					adapter.notifyDataSetChanged();
					break;
				case COMMNENT_FAIL:// 提交评论 --Fail
					String err_ms = (String) msg.obj;
					// Known server codes get specific text; any other non-zero code shows no
					// toast.
					if (err_ms.equals("1")) {
						Tools.showToast(context, "数据库错误");
					} else if (err_ms.equals("2"))
						Tools.showToast(context, "sig错误");
					else if (err_ms.equals("3"))
						Tools.showToast(context, "无效用户");
					else if (err_ms.equals("201"))
						Tools.showToast(context, "内容为空");
					break;
				case FAIL:
					Tools.showToast(context, "评论失败");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tools.showToast(context, "评论失败");
			}
		}
	};

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		queryCommentList(commentPara,false);		
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// The page index is reset, but the request itself is driven by the cleared key_id, which
		// makes it start from the first page.
		commentPara.setPage_index(1);
		key_id = "";
		queryCommentList(commentPara,true);
	}
	

	public View getView() {
		return view;
	}

	public interface ExCommentInterce {
		public void sendCommentSucces();
		public void sendCommentFall();
		public void BackOnclikListener();
	}
	
	/**
	 * The dialog is created lazily and reused for as long as it stays non-null.
	 */
	public void startProgressDialog(){
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("加载中..");
		}
		progressDialog.show();
	}
	
	public void stopProgressDialog(){
		if (progressDialog != null){
			if(progressDialog.isShowing()){
				// The instance is dropped only when it was showing, so the next start builds a new
				// dialog. A dialog that was created but not showing is kept.
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}


}
