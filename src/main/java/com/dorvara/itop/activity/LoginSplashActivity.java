/*
 * Runs the launch screen. It shows a splash image, fetches a newer one, works out a local IP
 * address, reports device details to the server and then picks the next screen. Stored preferences
 * drive that choice: a user who has not yet entered the app goes to the guide, a user without
 * saved credentials goes to the main screen, and a user with credentials is logged in
 * automatically. Each network call gets its own Volley queue. Every path ends by starting another
 * activity and finishing this one.
 */
package com.dorvara.itop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorvara.itop.AppManager;
import com.dorvara.itop.R;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.BitmapHelp;
import com.dorvara.itop.util.Constant;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.StringUtils;
import com.dorvara.itop.util.Tools;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSplashActivity extends Activity {
	/**
	 * Delay in milliseconds before delayMain and delayToGuide switch screens: 5000 ms, or five
	 * seconds.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 5000; 
	BitmapUtils bitmapUtils;
	ImageView draweeView;
	/**
	 * Local address sent as "from" by getAppstart; it stays "no" when getLocalIpAddress finds no
	 * non-loopback address.
	 */
	private String ip="no";
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.layout_login_splash); 
        // loding has to run after setContentView, because it looks up the image view in the
        // inflated layout.
        loding(); 
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // When Wi-Fi is off, it is switched on and the address is read from the Wi-Fi connection
        // info; otherwise the first non-loopback address of any interface is used.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);     
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        	int ipAddress = wifiInfo.getIpAddress();     
        	ip = intToIp(ipAddress);
        }else{
        	ip = getLocalIpAddress();
        }
        String publishid = MusicUtil.getUserInfo(this, "publishid", "");
        Log.d("publishid", "="+publishid);
        // ip is set before this call because getAppstart sends it as the "from" parameter.
        getAppstart();
        MusicUtil.setTimeInfo(getApplicationContext());
        // Every branch of checkLogin finishes asynchronously, through a posted delay or a network
        // callback, so the rest of onCreate runs first.
        checkLogin();
        // Registering with AppManager pairs with finishActivity in onDestroy.
        AppManager.getAppManager().addActivity(this);
    }
    
    /**
     * Chooses between the guide, the main screen and auto-login. A missing "from" counts as a
     * phone login, which needs both "account" and "pass" stored. Any other "from" value needs
     * "account" and "token". In either case, a user for whom getEnterApp is false is sent to the
     * guide first.
     */
    private void checkLogin(){
    	
        if(MusicUtil.getUserInfo(this, "from", Constant.LOGIN_TYPE_PHONE).equals(Constant.LOGIN_TYPE_PHONE)){  //非第三方登录
            if(!MusicUtil.getEnterApp(this)){
                delayToGuide();
            }else{
                String username = MusicUtil.getUserInfo(this, "account", "");
                String pass = MusicUtil.getUserInfo(this, "pass", "");
                if( StringUtils.isEmpty(username) || StringUtils.isEmpty(pass)){
                    delayMain();
                }else{
                    loginAuto(  username, pass, "", Constant.LOGIN_TYPE_PHONE);
                }
            }
        }else{
            if(!MusicUtil.getEnterApp(this)){
                delayToGuide();
            }else{
                String username = MusicUtil.getUserInfo(this, "account", "");
                String token = MusicUtil.getUserInfo(this, "token", "");
                if( StringUtils.isEmpty(username) || StringUtils.isEmpty(token)){
                    delayMain();
                }else{
                     // For non-phone logins the password goes out empty, and the stored token and
                     // source are passed instead.
                     loginAuto( username, "", MusicUtil.getUserInfo(this, "token", ""), MusicUtil.getUserInfo(this, "from", "") );
                }
            
            }
        }
 
    }
    
    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
        AppManager.getAppManager().finishActivity(this);
    }  
    
    /**
     * Walks every network interface and returns the text form of the first non-loopback address
     * found. That address may be IPv4 or IPv6, depending on enumeration order. Returns "no" when
     * there is no such address or the enumeration throws.
     */
    public String getLocalIpAddress(){       
    	try {       
    		for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();en.hasMoreElements();){       
    			NetworkInterface intf = en.nextElement();       
    			for(Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();){       
    				InetAddress inetAddress = enumIpAddr.nextElement();       
			    	if (!inetAddress.isLoopbackAddress()){       
			    		return inetAddress.getHostAddress().toString();
			    	}    
    			}       
	    	}       
	    }catch(SocketException ex){       
	        Log.e("Wifi IpAddress", ex.toString());       
	    }       
	    return "no";       
	}
    private String intToIp( int i )
    {     
        Log.d("SplashActivity", "ip:"+ip);
    	// Wi-Fi reports the address as an int with the first octet in the lowest byte, so the
    	// bytes are read from low to high; for example, 0x0100A8C0 gives 192.168.0.1.
    	return ( i & 0xFF)+ "." + ((i >> 8 ) & 0xFF) + "." +((i >> 16 ) & 0xFF) + "." + (i >> 24 & 0xFF);
    }
    /**
     * Posts a signed login request. On result 0 it saves the returned profile and the credentials
     * used, then opens MainActivity at once. On any other outcome it clears the stored preferences
     * and shows the main screen after the splash delay.
     */
    private void loginAuto(String account,final String pass,final String token,final String from) {
        MobclickAgent.onEvent(LoginSplashActivity.this, "dl1");  
        RequestQueue mQueue = Volley.newRequestQueue(LoginSplashActivity.this);
        String url = webUtil.getInstance().IP+"/login.php";
 	    // The TreeMap keeps keys sorted, so the sent query and the signature input list the
 	    // parameters in the same alphabetical order.
 	    Map<String,String> list = new TreeMap<String,String>();
		list.put("account", account);
		list.put("pass", pass);
		list.put("token", token);    
		list.put("from", from);
		list.put("ostype", MusicUtil.getURLEncoder(Constant.OSTYPEO_TYPE));
		list.put("alias", MusicUtil.getUserInfo(LoginSplashActivity.this, "alias", ""));
		list.put("time", MusicUtil.getURLEncoder(MusicUtil.getTime()));
 	    // attr is built before sigkey is added, so the key goes into the signature input but never
 	    // into the sent query.
 	    String attr = MusicUtil.httpBuildQuery(list);
 	    
	    list.put("sigkey", MusicUtil.getURLEncoder("SIGKEY_PLACEHOLDER"));
	    String attrStr = MusicUtil.httpBuildQuery(list);
	    // The signature is the MD5 of the full sorted parameter string, sigkey included. version
	    // is appended after signing, so the signature does not cover it.
	    String sig = MusicUtil.md5(attrStr)+"";
 	    String query = attr+"&sig="+sig;
 	    query = query+"&version="+ Tools.getAppVersion(LoginSplashActivity.this);
 	    Log.d("SignIActivity", "signInRequest");
        JsonObjectRequest jsonObjectRequest = webUtil.post(url, query,
                new Response.Listener<JSONObject>() {
            
                    @Override
                    public void onResponse(JSONObject response) {
                    	try {      
                			int  result = response.getInt("result");
                			if(result == 0){  
                                JSONObject  obj = response.getJSONObject("data");
                                Map<String,String> list = MusicUtil.saveLoginData(obj);
                                // The credentials are stored next to the server's profile data so
                                // the next launch can auto-login again.
                                list.put("pass", pass);
                                list.put("token", token);
                                MusicUtil.setUserInfo(LoginSplashActivity.this, list);
                                
                                Intent intent = new Intent(LoginSplashActivity.this,MainActivity.class);
                                startActivity(intent);
                                finish();
                                // Returning here skips the cleanup and delayed navigation below.
                                // Those steps are reached by every non-zero result and by any
                                // exception while parsing, such as a missing "result" field.
                                return;
                			}else if (result == 1){
                				Toast.makeText(getApplicationContext(), "参数不对", Toast.LENGTH_SHORT).show();
                			}else if (result == 2){
                				Toast.makeText(getApplicationContext(), "数据库连接错误", Toast.LENGTH_SHORT).show();
                			}else if (result == 3){
                				Toast.makeText(getApplicationContext(), "手机用户不存在", Toast.LENGTH_SHORT).show();
                			}else if (result == 4){
                				Toast.makeText(getApplicationContext(), "授权错误/密码错误", Toast.LENGTH_SHORT).show();
                			}else if (result == 5){
                				Toast.makeText(getApplicationContext(), "请求参数sign校验错误", Toast.LENGTH_SHORT).show();
                			}else{
                				Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                			}
            				
                    		} catch (Exception e) {      
                    			e.printStackTrace();      
                    		} 
                    	MusicUtil.cleanSharedPreferences(LoginSplashActivity.this);
                    	delayMain();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors leave stored data untouched and only show the
                        // main screen after the delay.
                        delayMain(); 
                    }
                });
        mQueue.add(jsonObjectRequest);
    }
    
    /**
     * Shows the cached splash image right away, then asks the server for the current one. The new
     * URL is cached and shown only when the server's "time" differs from the stored
     * "loding_pic_time" and its "pic" is non-empty.
     */
    public void loding(){

    		
        bitmapUtils = BitmapHelp.configImage(this);
        draweeView = (ImageView) findViewById(R.id.img);
        String user_url = MusicUtil.getAd(this);
        if(!user_url.equals("")){
            bitmapUtils.display(draweeView, user_url);
        }else{
            bitmapUtils.display(draweeView, user_url);
        }
        RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
        String attrStr = webUtil.getInstance().loding(LoginSplashActivity.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(attrStr,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    try {
            			int  result = response.getInt("result");
            			if(result == 0){
            				JSONObject  obj = response.getJSONObject("data");
            				try {
            					String last_time = MusicUtil.getUserInfo(LoginSplashActivity.this, "loding_pic_time", "");
            					String  time = obj.getString("time");
            					// The time is saved before the comparison, so a given change is
            					// acted on only once, even when pic turns out to be empty.
            					MusicUtil.setUserInfo(LoginSplashActivity.this, "loding_pic_time", time);
            					if(!last_time.equals(time)){
            						String pic= obj.getString("pic");
            						if(!StringUtils.isEmpty(pic)){
                    					MusicUtil.setAd(LoginSplashActivity.this,pic);
                    					bitmapUtils.display(draweeView, pic);
                    				}
            					}	
                       			} catch (NumberFormatException e) {      
                       			e.printStackTrace();      
                       		} catch(Exception e){
                       			e.printStackTrace();
                       		}
            			}else if (result == 1){
            				// Only result 1 shows a message; any other non-zero result is ignored
            				// silently.
            				Toast.makeText(LoginSplashActivity.this, "参数不对",Toast.LENGTH_SHORT).show();
            			}
        			} catch (JSONException e) {      
        			e.printStackTrace();      
        		} 
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed fetch keeps the previously cached image on screen.
                        error.printStackTrace();  
                    }
                });
        mQueue.add(jsonObjectRequest);
    } 
    
    /**
     * Reports device details to appstart.php as a GET query. The response's result is read but has
     * no effect on the screen.
     */
    private void getAppstart(){
        RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
        String url = webUtil.getInstance().IP+"/appstart.php";
	    Map<String,String> list = new TreeMap<String,String>();
	    // getDeviceInfo stores the device ID as "alias" before the next line reads it, so the very
	    // first launch already sends it.
	    getDeviceInfo(this);
		list.put("alias", MusicUtil.getUserInfo(this, "alias", ""));
		list.put("ostype", MusicUtil.getURLEncoder(Constant.OSTYPEO_TYPE));
		list.put("osversion", MusicUtil.getURLEncoder(Build.VERSION.RELEASE));
		list.put("mobiletype", MusicUtil.getURLEncoder(Build.MODEL));
		// The local address worked out in onCreate is sent under the "from" key.
		list.put("from", MusicUtil.getURLEncoder(ip));
	    String attr = MusicUtil.httpBuildQuery(list);
	    url = url+"?"+attr;
	    Log.d("appstart", "url="+url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,null,
                new Response.Listener<JSONObject>() {      
                    @Override
                    public void onResponse(JSONObject response) {
                    	try {      
                			response.getInt("result");
                    		} catch (JSONException e) {      
                    			e.printStackTrace();      
                    		} 
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();  
                    }
                });
        mQueue.add(jsonObjectRequest);
    }
    /**
     * Opens MainActivity after SPLASH_DISPLAY_LENGHT and finishes the splash, so Back does not
     * return to it.
     */
    private void delayMain(){
    	/* 
         * 通过一个Handler延时跳转到主界面 
         */  
        
           new Handler().postDelayed(new Runnable() {  

               public void run() {  
                   /* Now open the main UI */  
                   Intent mainIntent = new Intent(LoginSplashActivity.this,MainActivity.class);  
                   startActivity(mainIntent);   
                   finish();  
               }  
           }, SPLASH_DISPLAY_LENGHT);  
       } 
    /**
     * Uses the same delay as delayMain but opens GuideViewActivity; it is used for users who have
     * not yet entered the app.
     */
    private void delayToGuide(){
        new Handler().postDelayed(new Runnable() {  
            public void run() {  
                Intent intent = new Intent(LoginSplashActivity.this,GuideViewActivity.class);  
                startActivity(intent);   
                finish();  
            }  
        }, SPLASH_DISPLAY_LENGHT);  
    } 
    /**  
     * 统计Activity生命周期  
     */      
    @Override      
    protected void onResume() {      
        super.onResume();      
        // Analytics session tracking starts here and pairs with the call in onPause.
        MobclickAgent.onResume(this);       
    }      
          
    @Override      
    protected void onPause() {      
        super.onPause();      
        MobclickAgent.onPause(this);      
    }
    /**
     * Reads the device ID from TelephonyManager and saves it as the "alias" preference. Any
     * exception, such as a SecurityException when permission is missing, is only printed, and any
     * alias stored earlier stays in place.
     */
    public  void getDeviceInfo(Context context) {  
        try{  
            TelephonyManager tm = (TelephonyManager)   
               context.getSystemService(Context.TELEPHONY_SERVICE);  
            // 取出IMEI
            String device_id = tm.getDeviceId();
            MusicUtil.setUserInfo(context, "alias",device_id);
            Log.d("DeviceInfo", device_id);
        }catch(Exception e){  
          e.printStackTrace();  
        }  
    } 
    
     
}
