/*
 * Last step of password recovery: the user types a new password twice, which is checked locally
 * and then POSTed to getpass.php together with the phone number and verification code from the
 * previous screen. attemptFind validates the input and calls findPasswordRequest, whose listener
 * maps each server result code to a toast or a new screen. Both passwords are sent as MD5 hashes,
 * and the query is signed by hashing the sorted parameters plus a fixed sigkey entry.
 * initToastDialog separately builds a custom-styled dialog sized to the screen width.
 */
package com.dorvara.itop.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorvara.itop.R;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.TextHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码之重置密码界面
 */
public class FindPasswordResetPasswordActivity extends BaseActivity {


    private EditText ed_pass;
    private EditText ed_pass_repeat;
    private Button btn_into;
	private Button btn_register;
	/**
	 * Kept as a field because the success callback reads it after the request returns, to store
	 * its hash.
	 */
	private String str_pass;
	private String str_pass_repeat;
    /**
     * Read from the "token" extra in init; it is sent unchanged as the "token" parameter.
     */
    private String token;//验证码
    private String phonenum;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_find_password_reset);
        // Runs after setContentView, because init looks up views from that layout.
        init(savedInstanceState);//初始化
		action();
    }
    private void action() {
		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptFind();
			}
		});
	}
private void init(Bundle savedInstanceState) {
	token = getIntent().getStringExtra("token");
	phonenum = getIntent().getStringExtra("phonenum");
	
	ed_pass = (EditText) findViewById(R.id.ed_pass);
    ed_pass_repeat = (EditText) findViewById(R.id.ed_pass_repeat);
	btn_register = (Button) findViewById(R.id.btn_register);
	
	TextView title=(TextView) findViewById(R.id.title);
	title.setText("密码设置");
}


    /**
	 * 找回密码
	 */
	public void attemptFind() {

		// Reset errors.
		ed_pass.setError(null);
		ed_pass_repeat.setError(null);
		// Both values are trimmed before they are compared, so trailing spaces do not cause a
		// mismatch.
		str_pass = ed_pass.getText().toString().trim();
		str_pass_repeat = ed_pass_repeat.getText().toString().trim();

		boolean cancel = false;
		View focusView = null;

		// 检查有效密码
		if (TextUtils.isEmpty(str_pass)) {
			ed_pass.setError(getString(R.string.error_field_required));
			focusView = ed_pass;
			cancel = true;
		} else if (!TextHelper.isPasswordValid(ed_pass.getText().toString())) {
			ed_pass.setError(getString(R.string.error_invalid_password));
			focusView = ed_pass;
			cancel = true;
		} else if (!str_pass_repeat.equals(str_pass)) {
			ed_pass_repeat.setError(getString(R.string.error_password_required));
			focusView = ed_pass_repeat;
			cancel = true;
		}

		// focusView is non-null here because every branch that sets cancel also sets focusView.
		if (cancel) {
			focusView.requestFocus();
		} else {
			startProgressDialog();
			// 调用找回密码接口
			findPasswordRequest(str_pass, str_pass_repeat);

		}
	}
	
	private void findPasswordRequest( String pass,String confirmpass) {
		// A new queue is created on each submit rather than reused.
		RequestQueue mQueue = Volley.newRequestQueue(this);
		// Uses webUtil's URL field, not the IP field used by the verification screen, and no slash
		// is added before the script name.
		String url = webUtil.getInstance().URL + "getpass.php";
		Map<String, String> list = new TreeMap<String, String>();
		list.put("mobile", MusicUtil.getURLEncoder(phonenum));
		list.put("time",MusicUtil.getURLEncoder(MusicUtil.getTime()));
		list.put("token", token);
		// Only the MD5 hashes of the passwords are sent; the hashed string's keys sort as
		// confirmpass, mobile, pass, sigkey, time, token.
		list.put("pass", MusicUtil.md5(pass));
		list.put("confirmpass", MusicUtil.md5(confirmpass));
		//参数
		String attr = MusicUtil.httpBuildQuery(list);
		// Added after attr is built, so sigkey feeds the signature but is left out of the posted
		// query.
		list.put("sigkey",MusicUtil.getURLEncoder("SIG_KEY_PLACEHOLDER"));
		String attrStr = MusicUtil.httpBuildQuery(list);
		String sig = MusicUtil.md5(attrStr);
		//签名加密
		String query = attr + "&sig=" + sig;

		// The signed query string is handed to webUtil.post instead of being appended to the URL.
		JsonObjectRequest jsonObjectRequest = webUtil.post(url, query,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						stopProgressDialog();
						try {
							int result = response.getInt("result");
							if (result == 0) {
								showShortToast("找回成功");
								// Saves the MD5 of the new password under "pass" and then opens
								// the main screen.
								MusicUtil.setUserInfo(FindPasswordResetPasswordActivity.this, "pass", MusicUtil.md5(FindPasswordResetPasswordActivity.this.str_pass));
								openActivity(MainActivity.class);
								
							} else if (result == 1) {
								Toast.makeText(getApplicationContext(), "检验错误(sig串不对)", Toast.LENGTH_SHORT).show();
							} else if (result == 2) {
								Toast.makeText(getApplicationContext(), "数据库错误", Toast.LENGTH_SHORT).show();
							} else if (result == 3) {
								Toast.makeText(getApplicationContext(), "密码不能为空或两次密码不相同", Toast.LENGTH_SHORT).show();
							} else if (result == 4) {
								// Result 4 sends the user back to the login screen, since the code
								// must be requested again.
								openActivity(LoginActivity.class);
								Toast.makeText(getApplicationContext(), "验证码错误或过期", Toast.LENGTH_SHORT).show();
							} else if (result == 5) {
								Toast.makeText(getApplicationContext(), "账号不存在", Toast.LENGTH_SHORT).show(); 
							} else if (result == 6) {
								Toast.makeText(getApplicationContext(), "手机号输入错误 ", Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				stopProgressDialog();
				Toast.makeText(getApplicationContext(), "请求错误", Toast.LENGTH_SHORT).show();
			}
		});
		mQueue.add(jsonObjectRequest);
	}
	
    /**
     * Returns a dialog that is already showing, built from layout_dialog_toast. Each call
     * reassigns btn_into, and the close image cancels the dialog.
     */
    public Dialog initToastDialog(final Context context, String title,
            String details, String btnString, View.OnClickListener onClickListener) {
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.layout_dialog_toast, null);
        TextView nameEdit = (TextView) dialogView.findViewById(R.id.nameEdit);
        nameEdit.setText(title);
        TextView tv_detail = (TextView) dialogView.findViewById(R.id.tv_detail);
        tv_detail.setText(details);
        btn_into = (Button) dialogView.findViewById(R.id.btn);
        btn_into.setOnClickListener(onClickListener);
        btn_into.setText(btnString);
        final Dialog commonDialog = new AlertDialog.Builder(context).create();

        // show() comes first so AlertDialog has built its own layout; setContentView afterwards
        // replaces it with dialogView.
        commonDialog.show();
        commonDialog.setContentView(dialogView);
        ImageView img_cancle = (ImageView) dialogView
                .findViewById(R.id.img_cancle);
        img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialog != null && commonDialog.isShowing()) {
                    commonDialog.cancel();
                }
            }
        });
        Window window = commonDialog.getWindow();
        WindowManager m = window.getWindowManager();
        int screenWidth = m.getDefaultDisplay().getWidth();
        // 宽度为屏幕的6/7
        window.setLayout(screenWidth * 6 / 7, WindowManager.LayoutParams.WRAP_CONTENT);
        return commonDialog;
    }
	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume to the analytics agent; onPause sends the matching pause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
