/*
 * Shows the signed-in user's profile (nickname, birthday, sex, invite code, VIP label, head image)
 * and lets the user change sex, birthday and head image. Pending edits are held in temp_sex,
 * temp_birthday and a head.jpg file under headDirectory. They are sent only when the user leaves
 * through the toolbar back button or the back key: when isChangeShowSave is set, uploadUserInfo
 * posts them and its callback stores the result and finishes the screen. The head image comes from
 * a popup that leads to the camera (request 0) or the gallery (request 1), then to a crop step
 * (request 2), whose bitmap setPicToView writes to disk and previews.
 */
package com.dorvara.itop.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvara.itop.R;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.BitmapUtil;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.StringUtils;
import com.dorvara.itop.util.Tools;
import com.dorvara.itop.util.fileTools;
import com.dorvara.itop.view.dialog.UserDialog;
import com.dorvara.itop.view.headview.HeadViewUtil;
import com.dorvara.itop.view.share.ExShareUtil;
import com.dorvara.itop.view.wheel.SelectBirthday;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * 个人信息主界面
 */
@SuppressWarnings("deprecation")
public class MyCenterIndexActivity extends BaseActivity implements OnClickListener{
	
	private RelativeLayout rel_nickname,rel_birthday,rel_sex,rel_attention,rel_invite;
	private TextView tv_nickname,tv_birthday,tv_sex,tv_attention,tv_nick_name,tv_invitation_code;
	private TextView img_vip;
	private ImageView img_head;
	
	/**
	 * dialog_sex and dialog_head are cancelled and set back to null inside their own button
	 * handlers, so each opening builds a fresh dialog.
	 */
	private Dialog dialog_head,dialog_nickname,dialog_birthday,dialog_sex,dialog_attention;
	
	private Context context;
	private HeadViewUtil headViewUtil;
	private UserDialog userDialog;
	PopupWindow pw;
    /**
     * Set in init from fileTools; the camera writes temp.jpg here and the cropped result is saved
     * as head.jpg in the same folder.
     */
    public String headDirectory ;
	private ExShareUtil exShareUtil;
	
	/**
	 * These request codes match the literals 0, 1 and 2 passed to startActivityForResult in
	 * showHeadChoice and startPhotoZoom, which onActivityResult tells apart.
	 */
	private static final int CAMERA = 0;
	private static final int PHOTO = 1;
	private static final int SENDPHOTO = 2;
	private static final int REFRESH_USEHEAD = 3;
	private static final int UPDATA_USEINfo = 4;
	
	/**
	 * Becomes true only after setPicToView has written a new head.jpg; uploadUserInfo attaches the
	 * avatar file only while it is true.
	 */
	public boolean hasModifyHead = false;
	/**
	 * Holds the camera's temp.jpg path before a capture and the head.jpg path after a crop.
	 */
	public String  headFilePath = null;
	/**
	 * initUserInfo loads both values from stored user info; uploadUserInfo sends them, saves them
	 * back and resets both to null after a successful upload.
	 */
	private  String temp_sex;
	public static String temp_birthday;
	
	/**
	 * Static; onCreate clears it, so each visit starts with no pending change. Picking a sex or a
	 * new head sets it. While it is set, leaving the screen uploads instead of closing at once.
	 */
	public static  boolean isChangeShowSave = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: init looks up every view, so it must run before initUserInfo and
		// initStaus write into them, and the pending-change flag is cleared last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mycenter_index);
		init();
		initUserInfo();
		action();
		initStaus();
		isChangeShowSave = false;
	}

	/**
	 * Only the birthday, sex, attention and invite rows use this activity as their click handler;
	 * the back button and head image get their own listeners in action.
	 */
	private void init() {
		context = this;
		userDialog = new UserDialog();
		rel_nickname = (RelativeLayout)findViewById(R.id.rel_nickname);
		rel_birthday = (RelativeLayout)findViewById(R.id.rel_birthday);
		rel_birthday.setOnClickListener(this);
		rel_sex = (RelativeLayout)findViewById(R.id.rel_sex);
		rel_sex.setOnClickListener(this);
		rel_attention = (RelativeLayout)findViewById(R.id.rel_attention);
		rel_attention.setOnClickListener(this);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_attention = (TextView) findViewById(R.id.tv_attention);
		pw = new PopupWindow(this);
		headDirectory = fileTools.getInstance(context).headDir;
		TextView title_tv = (TextView) findViewById(R.id.title);
		title_tv.setText("个人中心");
		title_tv.setVisibility(View.VISIBLE);
		rel_invite = (RelativeLayout) findViewById(R.id.rel_invite);
		rel_invite.setOnClickListener(this);
		tv_nick_name=(TextView) findViewById(R.id.tv_nick_name);
		tv_invitation_code=(TextView) findViewById(R.id.tv_invitation_code);
		img_vip=(TextView) findViewById(R.id.img_vip);
		img_head = (ImageView) findViewById(R.id.img_head);
		// The height, the width and half the width of the head image are passed here, and
		// setPicToView passes the same three values to createSixPhoto.
		headViewUtil
                  = new HeadViewUtil(context, img_head,getResources().getDimensionPixelOffset(R.dimen.img_head_h), getResources().getDimensionPixelOffset(R.dimen.img_head_w),getResources().getDimensionPixelOffset(R.dimen.img_head_w)/2 );
		exShareUtil = new ExShareUtil(context);
	}
	
	
	/**状态设置
	*/
	public void initStaus()
	{
		// A stored isvip of "0" hides the VIP label. Any other value, including the empty default
		// when nothing is stored, shows the label with that text, e.g. "3" is shown as "3".
		tv_nick_name.setText(MusicUtil.getUserInfo(context, "nickname", ""));
		tv_invitation_code.setText(MusicUtil.getUserInfo(context, "invite", ""));
		if (MusicUtil.getUserInfo(context, "isvip", "").equals("0")) {
			img_vip.setVisibility(View.GONE);
		} else {
			img_vip.setVisibility(View.VISIBLE);
			String num = MusicUtil.getUserInfo(context, "isvip", "");
			img_vip.setText(num);
		}
		headViewUtil.checkUserHead();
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
	/**
	 * This back-button handler does the same work as the back-key branch of onKeyDown.
	 */
	private void action() {
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isChangeShowSave) {
					// fileName stays null unless a new head was saved, so uploadUserInfo then
					// sends no avatar.
					String fileName = null;
						try {
							if(hasModifyHead){
								fileName = headViewUtil.getHeadPath("head.jpg").getAbsolutePath();
							}
							// The progress dialog is stopped in the upload callbacks. Returning
							// here keeps the screen open until that callback calls finish.
							startProgressDialog();
							uploadUserInfo(fileName);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					
					return ;
				}
				finish();
			}
		});
		img_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showHeadChoice();
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Tools.ImageViewReycle(img_head);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
	     case R.id.rel_birthday:
	    	 // The birthday picker is shown centred over the root layout and receives tv_birthday
	    	 // as its target view.
	    	 SelectBirthday birth = new SelectBirthday(this,tv_birthday);
	    	 birth.showAtLocation((View) findViewById(R.id.mycenterInfor), Gravity.CENTER, 0, 0);
			break;
	     case R.id.rel_sex:
	    	// The first button records and shows "男" and the second "女"; both mark a pending
	    	// change, so the next back press uploads.
	    	dialog_sex=userDialog.initCommonDialog(context, "请选择你的性别", "帅哥", "美女", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isChangeShowSave = true;
					MyCenterIndexActivity.this.temp_sex="男";
					tv_sex.setText("男");
					if(dialog_sex!=null&dialog_sex.isShowing())
					{
						dialog_sex.cancel();
						dialog_sex=null;
					}
				}
			}, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isChangeShowSave = true;
					MyCenterIndexActivity.this.temp_sex="女";
					tv_sex.setText("女");
					if(dialog_sex!=null&dialog_sex.isShowing())
					{
						dialog_sex.cancel();
						dialog_sex=null;
					}
				}
			});
			break;
	     case R.id.rel_attention:
	    	 String userid=MusicUtil.getUserInfo(context, "userid", "");
	    	 // With no stored userid, the login screen opens with the relogin flag instead of the
	    	 // followed-singers screen.
	    	 if (StringUtils.isEmpty(userid)) {
				Bundle b = new Bundle();
				b.putBoolean("relogin", true);
				openActivity(LoginIndexActivity.class,b,CAMERA);
				break;
			}
	    	 openActivity(MyCenterAttentionSingerActivity.class);
	    	 break;
			
	     case R.id.rel_invite:
	    	 String id = MusicUtil.getUserInfo(context, "userid","");
			// A signed-in user gets a share sheet whose text ends with their stored invite code;
			// otherwise the login screen opens as for the attention row.
			if( StringUtils.isEmpty(id)){
				stopProgressDialog();
				Bundle b = new Bundle();
				b.putBoolean("relogin", true);
				openActivity(LoginIndexActivity.class,b,CAMERA);
			}else{
				String invite = MusicUtil.getUserInfo(context, "invite","");
				String content = "我正在使用音乐风云榜,邀请码是" + invite;
				exShareUtil.setShareUrl(content, "音乐风云榜", "http://invite.example/",invite,"3");
				exShareUtil.ShareShow();
			}
			break;
		default:
			break;
		}
	}
	
	/**初始化用户信息
	*/
	public void initUserInfo()
	{
		tv_nickname.setText(MusicUtil.getUserInfo(context, "nickname", ""));
		tv_birthday.setText(MusicUtil.getUserInfo(context, "birthday", ""));
		MyCenterIndexActivity.temp_birthday=(MusicUtil.getUserInfo(context, "birthday", ""));
		// Sex falls back to "未知" when nothing is stored, and birthday falls back to an empty
		// string; the temp fields start from these same values.
		tv_sex.setText(MusicUtil.getUserInfo(context, "sex", "未知"));
		temp_sex=(MusicUtil.getUserInfo(context, "sex", "未知"));
	}
	
	/**
	 * 初始化性别
	 */
	public void initSex()
	{
		// The stored sex must be a decimal integer: Integer.valueOf throws NumberFormatException
		// on anything else, including the empty default. The values 0, 1 and 2 map to labels, and
		// any other number leaves str_sex null.
		int sex=Integer.valueOf(MusicUtil.getUserInfo(context, "sex", ""));
		String str_sex = null;
		switch (sex) {
		case 0:
			str_sex="其他";
			break;
		case 1:
			str_sex="男";
			break;
		case 2:
			str_sex="女";
			break;
		
		default:
			break;
		}
		tv_sex.setText(str_sex);
		
	}
	
	//监听到返回按钮点击时
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// Only the first key-down of a back press is handled, because holding the key repeats
			// with a count above zero. The event is consumed in both branches.
			if ( keyCode==KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0 )
			{
				if (isChangeShowSave) {
					String fileName = null;
					try {
							if(hasModifyHead){
								fileName = headViewUtil.getHeadPath("head.jpg").getAbsolutePath();
							}
							startProgressDialog();
							uploadUserInfo(fileName);
							
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					
					return true;
				}
					finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

	
	/**
	 * Takes the bitmap the crop step returned under "data" (requested by return-data in
	 * startPhotoZoom) and replaces head.jpg with it as a quality-100 JPEG. It then reloads the
	 * file scaled to the head size and shaped by createSixPhoto for the preview. The flag is set
	 * first, so even a result with no extras marks a pending change.
	 */
	private void setPicToView(Intent picdata) {
		MyCenterIndexActivity.isChangeShowSave = true;
		try {
			Bundle extras = picdata.getExtras();
			if (extras != null){
					
				Bitmap photo = extras.getParcelable("data");  
				File dir = new File(headDirectory);
				if(!dir.isDirectory()){
					dir.mkdirs();
				}
				headFilePath = headDirectory+"/" + "head.jpg";
				File f = new File(headFilePath);
				// The old head.jpg is deleted before checkOrCreatePath prepares the path for the
				// new file.
				f.delete();
				fileTools.checkOrCreatePath(headFilePath);
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(headFilePath);
					photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
					String strPath=headViewUtil.getHeadPath("head.jpg").getAbsolutePath();
					// The preview reads the file back from headViewUtil's head.jpg path rather
					// than using the in-memory crop bitmap.
					Bitmap bitmap = HeadViewUtil.createSixPhoto(getResources().getDimensionPixelOffset(R.dimen.img_head_w)/2,getResources().getDimensionPixelOffset(R.dimen.img_head_w), getResources().getDimensionPixelOffset(R.dimen.img_head_h),BitmapUtil.getSuitBitmap(strPath, getResources().getDimensionPixelOffset(R.dimen.img_head_w), getResources().getDimensionPixelOffset(R.dimen.img_head_h)));
					img_head.setImageBitmap(bitmap);
					hasModifyHead = true;
					MyCenterIndexActivity.isChangeShowSave = true;
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}finally{
					try {
						// The camera's temp.jpg is removed whether or not writing succeeded, and
						// the stream is flushed and closed here.
						File file = new File(headDirectory+"/temp.jpg");
						if(file.isFile()){
							file.delete();
						}
						if (out != null) {
							out.flush();
							out.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks a crop activity for a square 1:1 crop at 200x200 px with the bitmap returned in the
	 * result extras. Request code 2 sends the result to setPicToView through onActivityResult.
	 */
	public void startPhotoZoom(Uri uri) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra("return-data", true); 
			startActivityForResult(intent, 2);
		}
	
	
	/**
	 * The single PopupWindow from init is reused on each call with freshly inflated content. It
	 * spans the display width at the bottom of the screen while the window behind is dimmed to
	 * alpha 0.3; the dismiss listener brings it back to 1.0.
	 */
	private void showHeadChoice() {

		View view = getLayoutInflater().inflate(R.layout.layout_mycenter_head_popw, null);
		RelativeLayout rel_take_photo = (RelativeLayout)view.findViewById(R.id.rel_take_photo);
		RelativeLayout rel_photo_album = (RelativeLayout)view.findViewById(R.id.rel_photo_album);
		RelativeLayout rel_cancle = (RelativeLayout)view.findViewById(R.id.rel_cancle);
		pw.setContentView(view);
		pw.setWidth(getWindowManager().getDefaultDisplay().getWidth());
		pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new ColorDrawable(0));
		pw.setAnimationStyle(R.style.PopupAnimationUp);
		pw.showAtLocation((View) findViewById(R.id.mycenterInfor), Gravity.BOTTOM, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);
		pw.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		rel_take_photo.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				// The camera opens only after the user agrees in the confirmation dialog; both
				// buttons close the popup and the dialog first.
				dialog_head = userDialog.initCommonDialog(context, "音乐风云榜风巢要使用你相机", "同意", "取消", new OnClickListener(){

					@Override
					public void onClick(View v) {
						try {
							pw.dismiss();
							if(dialog_head!=null&dialog_head.isShowing())
							{
								dialog_head.cancel();
								dialog_head=null;
							}
							Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
							// The capture goes to temp.jpg in the head folder, and the CAMERA
							// branch of onActivityResult hands that same file to the crop step.
							headFilePath = headDirectory+"/temp"+ ".jpg";
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileTools.checkOrCreatePath(headFilePath)));
							int apiVersion = Build.VERSION.SDK_INT;  
		                    if (apiVersion >= 9) {  
		                    	cameraIntent.putExtra("camerasensortype", 2);
		                    }  
							cameraIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
							startActivityForResult(cameraIntent, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}, new OnClickListener(){

					@Override
					public void onClick(View v) {
						pw.dismiss();
						if(dialog_head!=null&dialog_head.isShowing())
						{
							dialog_head.cancel();
							dialog_head=null;
						}
					}
					
				});
				
			}
		});
		rel_photo_album.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				try {
					pw.dismiss();
					// The gallery pick uses request code 1; the returned image URI goes straight
					// to startPhotoZoom.
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
					startActivityForResult(intent, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		rel_cancle.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
	}
	
	
	/**
	 * Posts userid, sex, birthday, a timestamp and a signature built from that same timestamp to
	 * personaldata.php as body parameters. The avatar file is added only when a new head exists
	 * and filePath is non-null. Every callback path ends with finish: an HTTP failure, a parse
	 * exception, or an empty "data" field in the JSON reply.
	 */
	public void uploadUserInfo(String filePath)
	{
		 RequestParams params = new RequestParams();
			
			params.addBodyParameter("userid", MusicUtil.getUserInfo(context, "userid", ""));
			params.addBodyParameter("sex", temp_sex);
			String time = MusicUtil.getTime();
			params.addBodyParameter("time", time);
			params.addBodyParameter("birthday", temp_birthday);
			params.addBodyParameter("sig", webUtil.getInstance().uploadUserInfo(context, time));
			
			if(hasModifyHead)
			{
				if(filePath != null){
					String[] split = filePath.split("/");
					int len = filePath.split("/").length;
					params.addBodyParameter("avatar", new File(filePath));
				}
			}
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, webUtil.getInstance().URL + "personaldata.php", params,
	                new RequestCallBack<String>() {

	                    @Override
	                    public void onStart() {

	                    }

	                    @Override
	                    public void onLoading(long total, long current, boolean isUploading) {

	                    }

	                    @Override
	                    public void onSuccess(ResponseInfo<String> responseInfo) {
	                    	String msg = responseInfo.result;
	                    	stopProgressDialog();
	                    	try {
								JSONObject jsonObject = new JSONObject(msg);
								// A non-empty "data" value is the avatar path from the server. It
								// is saved as the avatar, and if headViewUtil reports a temp head
								// file, the local head.jpg is renamed to match the path.
								String path = (String) jsonObject.opt("data");
								if(StringUtils.isEmpty(path))
								{
									showShortToast("上传失败");
									stopProgressDialog();
									finish();
								}
								else {
									
									
									MusicUtil.setUserInfo(context, "avatar", path);
									boolean hasHead = headViewUtil.getHeadTempPathIsFile();
										if(hasHead){
											// The new name is the text after the last slash, e.g.
											// "img/u/42.jpg" becomes "42.jpg".
											String myHeadName = path.substring(path.lastIndexOf("/")+1, path.length());
											headViewUtil.getHeadPath("head.jpg").renameTo(headViewUtil.getHeadPath(myHeadName));
										}
									
									MusicUtil.setUserInfo(context, "birthday", MyCenterIndexActivity.temp_birthday);
									MusicUtil.setUserInfo(context, "sex", MyCenterIndexActivity.this.temp_sex);
									MyCenterIndexActivity.temp_birthday=null;
									MyCenterIndexActivity.this.temp_sex=null;
									// After the sex and birthday are saved locally and the temp
									// fields are cleared, a "refresh_info_headview" broadcast lets
									// other screens reload the head view.
									Intent i = new Intent();
									i.setAction("refresh_info_headview");
									sendBroadcast(i);
									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
								finish();
							}
	                    	
	                    }

	                    @Override
	                    public void onFailure(HttpException error,
	                            String msg) {
	                    	showShortToast("上传失败");
	                    	stopProgressDialog();
	                    	finish();
	                    }
	                });
	}
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A gallery result (PHOTO) is cropped whenever it carries a URI, whatever the result code.
		// A camera result is cropped only on RESULT_OK, using temp.jpg. A crop result (SENDPHOTO)
		// with data goes to setPicToView.
		System.out.println(resultCode);
		try {
			if (requestCode == PHOTO) {
				if(data == null||data.getData() == null)
					return;
				startPhotoZoom(data.getData());
			} else if(requestCode==CAMERA && resultCode==RESULT_OK) {
				File dir = new File(headDirectory+"/temp.jpg");
				startPhotoZoom(Uri.fromFile(dir));		
			}else if(requestCode==SENDPHOTO){
				if(data!=null)
				{
					setPicToView(data);	
				}	
			}
				 
		super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
