/*
 * Runs the second step of password recovery: the user enters the SMS verification code sent to the
 * phone number passed in by the previous screen. A resend countdown starts from the "overdue"
 * extra and ticks down each second through handler and runnable, both sharing recLen with the
 * resend link. The submit button sends checktokenRequest, and on success opens the reset screen
 * with the code and phone number. Both requests are GET calls whose query is signed with an MD5
 * over the sorted parameters plus a fixed sigkey entry.
 */
package com.dorvara.itop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordGetCheckNumActivity extends BaseActivity{
    /**
     * Inflated once in initVerificationView and then passed to setContentView, so every
     * findViewById here goes through this view.
     */
    private View verificationView;
    private EditText verEditText;
    private TextView resetCode;
    private TextView regPhone;
    /**
     * Read from the "phoneNumber" extra; it is shown in regPhone and sent as "mobile" with both
     * requests.
     */
    private String phoneNumber;
    private int from = 0;
    private RequestQueue mQueue;

    // 手机验证有效期
    private String due;

    private TextView timeView;
    /**
     * Seconds left before a new code may be requested; zero or less means the resend link is
     * active.
     */
    private int recLen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVerificationView();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(verificationView);
        timeView = (TextView) verificationView.findViewById(R.id.txtTime);
        // 手机验证有效期
        due = getIntent().getStringExtra("overdue");
        // When the "overdue" extra is absent, no countdown starts and recLen stays 0, so resend
        // works at once; a non-numeric value makes Integer.valueOf throw NumberFormatException.
        if (due != null) {
            recLen = Integer.valueOf(due);
            handler.postDelayed(runnable, 1000); // 开始倒计时
        }



    }


    /**
     * Must run before setContentView in onCreate because it creates verificationView and reads
     * phoneNumber, which both request methods later use.
     */
    private void initVerificationView() {
        verificationView = View.inflate(this,
                R.layout.layout_register_check, null);
        verEditText = (EditText)verificationView.findViewById(R.id.verification);
        resetCode = (TextView) verificationView.findViewById(R.id.resetCode);
        regPhone = (TextView) verificationView.findViewById(R.id.regPhone);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        regPhone.setText(phoneNumber);

        TextView title = (TextView) verificationView.findViewById(R.id.title);
        title.setText("找回");

        // One queue serves both getcodeRequest and checktokenRequest for the life of the activity.
        mQueue = Volley.newRequestQueue(this);
        Button registerationBtn2 = (Button)verificationView.findViewById(R.id.registerationBtn2);
        registerationBtn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String code = verEditText.getText().toString().trim();
                // The text is trimmed first, so input that is only spaces counts as empty and no
                // request is sent.
                if("".equals(code)){
                    Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                }else{
                    // The dialog is closed in both the success and error listeners of
                    // checktokenRequest.
                    startProgressDialog();

                    checktokenRequest(code);

                }

            }
        });

        resetCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clicks during a running countdown do nothing; only once recLen reaches 0 or
                // below is a new code requested.
                if (recLen <= 0) {
                    startProgressDialog();
                    getcodeRequest();
                    // The countdown restarts at once from the original due value; a successful
                    // response later replaces recLen with the server's time.
                    if (due != null) {
                        recLen = Integer.valueOf(due);
                        handler.postDelayed(runnable, 1000); // 开始倒计时
                    }
                }
            }
        });

    }

    /**
     * Built on the main thread while the activity is constructed, so the runnable runs on the UI
     * thread and may update timeView directly.
     */
    Handler handler = new Handler();
    /**
     * Each run lowers recLen by one and shows it, then reschedules itself while time remains; for
     * example, recLen 60 shows "59秒" after one second and the chain stops after showing "0秒".
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            recLen--;
            timeView.setText(recLen + "秒");
            if (recLen > 0) {
                handler.postDelayed(this, 1000);
            } else {
                handler.removeCallbacks(runnable);
            }

        }
    };




    // 再次发送验证码
    private void getcodeRequest() {
        // The query is built in two passes over a TreeMap, so keys come out in sorted order:
        // mobile, time for the URL, and mobile, sigkey, time for the string that is hashed.
        String url = webUtil.getInstance().IP + "/gettoken.php";
        Map<String, String> list = new TreeMap<String, String>();
        list.put("mobile", MusicUtil.getURLEncoder(phoneNumber));
        list.put("time",MusicUtil.getURLEncoder(MusicUtil.getTime()));
        // 参数
        String attr = MusicUtil.httpBuildQuery(list);
        // sigkey is added only after attr is built, so it is part of the MD5 input but never
        // appears in the URL.
        list.put("sigkey",MusicUtil.getURLEncoder("SIG_KEY_PLACEHOLDER"));
        String attrStr = MusicUtil.httpBuildQuery(list);
        String sig = MusicUtil.md5(attrStr);
        // 签名加密

        url += "?" + attr + "&sig=" + sig;

        // With a null request body, Volley sends this as a GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        stopProgressDialog();
                        try {
                            int result = response.getInt("result");
                            // Result 0 carries the server's wait time in data.time; 3 and 4 are
                            // shown as their own toasts, and any other value gets a generic
                            // message.
                            if (result == 0) {
                                String time = String.valueOf(response.getJSONObject("data").get("time"));
                                recLen = Integer.valueOf(time);
                                // Pending ticks are cleared before the new post so that only one
                                // countdown chain runs, even though the click handler may already
                                // have started one.
                                handler.removeCallbacks(runnable);
                                handler.postDelayed(runnable, 1000); // 开始倒计时
                            } else if (result == 3) {
                                showShortToast("请勿重复请求验证码");
                            } else if (result == 4) {
                                showShortToast("请输入正确手机号");
                            } else {
                                Toast.makeText(getApplicationContext(), "验证码参数错误",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged; the progress dialog was already
                            // closed above.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
                Toast.makeText(getApplicationContext(), "验证码请求错误",
                        Toast.LENGTH_SHORT).show();

            }
        });

        mQueue.add(jsonObjectRequest);
    }



    // 校验token
    private void checktokenRequest(final String token) {

        // Same signing scheme as getcodeRequest with one more parameter; the hashed string's keys
        // sort as mobile, sigkey, time, token.
        String url = webUtil.getInstance().IP + "/checktoken.php";
        Map<String, String> list = new TreeMap<String, String>();
        list.put("mobile", MusicUtil.getURLEncoder(phoneNumber));
        list.put("token", MusicUtil.getURLEncoder(token));
        list.put("time",MusicUtil.getURLEncoder(MusicUtil.getTime()));
        // 参数
        String attr = MusicUtil.httpBuildQuery(list);
        list.put("sigkey",MusicUtil.getURLEncoder("SIG_KEY_PLACEHOLDER"));
        String attrStr = MusicUtil.httpBuildQuery(list);
        String sig = MusicUtil.md5(attrStr);
        // 签名加密

        url += "?" + attr + "&sig=" + sig;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        stopProgressDialog();
                        try {
                            int result = response.getInt("result");
                            if (result == 0) {
                                JSONObject object = response.getJSONObject("data");
                                String time = String.valueOf(object.get("time"));
                                // The next screen reads "token" and "phonenum"; the server's time
                                // goes along as "overdue".
                                Intent intent = new Intent(FindPasswordGetCheckNumActivity.this, FindPasswordResetPasswordActivity.class);
                                intent.putExtra("overdue",time);
                                intent.putExtra("token",token);
                                intent.putExtra("phonenum", phoneNumber);
                                startActivity(intent);
                            } else if (result == 3) {
                                Toast.makeText(getApplicationContext(), "手机号、验证码不匹配", Toast.LENGTH_SHORT).show();
                            } else if (result == 4) {
                                Toast.makeText(getApplicationContext(), "非手机号", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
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


    @Override
    public void onResume() {
        super.onResume();
        // Reports the resume to the analytics agent; it is paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no queued tick updates timeView after the activity is gone.
        handler.removeCallbacks(runnable);
    }
}
