/*
 * Loads the user's singer list from a server, sorts it by pinyin, shows it in a grid, and lets the
 * user mark singers to follow before sending the choice back. onCreate builds the views, binds a
 * MyAdapter over the activity's list and starts asyGetData. That response fills the list in sorted
 * order. Taps flip each singer's followed flag in memory. The submit text runs sendAttentionData,
 * which sends the followed sids and closes the screen on success. Touching a SideBar letter
 * scrolls the grid to the first singer whose name starts with that letter. Both requests send the
 * user to the login screen when no userid is stored.
 */
package com.dorvara.itop.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorvara.itop.R;
import com.dorvara.itop.adapter.TotalBaseAdapter;
import com.dorvara.itop.bean.Singer;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.StringUtils;
import com.dorvara.itop.view.pingying.HanziToPinyin;
import com.dorvara.itop.view.pingying.SideBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SdCardPath")
public class MyCenterAttentionSingerActivity extends BaseActivity {

    private static final int SUCCS = 0;
    private static final int FAIL = -1;

    private TextView title_tv;

    private TextView right_text;

    /**
     * Set to the activity itself in onCreate before initView runs, because initView builds the
     * request queue from it.
     */
    private Context context;

    /**
     * One Volley queue is created in initView and reused by both requests; Volley delivers their
     * callbacks on the main thread, so they can touch the views and the list directly.
     */
    private RequestQueue mQueue;

    private MyAdapter adapter = null;

    /**
     * This list object is only cleared and refilled, never replaced, so the grid click handler,
     * the submit code and the adapter all keep reading the same singers.
     */
    private List<Singer> list = new ArrayList<Singer>();
    private GridView gridView = null;
    private SideBar sideBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run first because it assigns gridView. The adapter must exist before
        // asyGetData, whose response calls adapter.notifyDataSetChanged.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mycenter_attention_singer);
        context = this;
        getIntent();
        initView();
        adapter = new MyAdapter(list, getApplicationContext());
        gridView.setAdapter(adapter);
        asyGetData();

    }

    private void initView() {
        mQueue = Volley.newRequestQueue(context);

        title_tv = (TextView) findViewById(R.id.title);
        title_tv.setText("关注歌手");
        title_tv.setVisibility(View.VISIBLE);
        right_text = (TextView) findViewById(R.id.right_text);
        right_text.setText("提交");
        right_text.setVisibility(View.VISIBLE);
        gridView = (GridView) findViewById(R.id.gridview);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping flips followed between 0 and 1 and leaves any other value as it is.
                // Nothing is sent until the submit text is pressed.
                Singer singer = list.get(position);
                if (singer.getFollowed() == 0) {
                    singer.setFollowed(1);
                } else if (singer.getFollowed() == 1) {
                    singer.setFollowed(0);
                }
                adapter.notifyDataSetChanged();

            }
        });

        right_text.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAttentionData();
            }
        });

        sideBar = (SideBar) this.findViewById(R.id.sidrbar);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String str) {
                // getPositionForSection returns -1 when no singer's first letter matches, and then
                // the grid keeps its position.
                int position = adapter.getPositionForSection(str);
                if (position != -1) {
                    gridView.setSelection(position);
                }
            }
        });
    }

    /**
     * 获取网络数据
     * 
     */
    public void asyGetData() {
        // The dialog is shown before the userid check, so each path stops it: the login branch
        // directly, and the request in both its success and error callbacks.
        startProgressDialog();
        // With no stored userid, the login screen opens with relogin set to true and 0 passed as
        // the request code, and no request is sent.
        String userid = MusicUtil.getUserInfo(context, "userid", "");
        if (StringUtils.isEmpty(userid)) {
            Bundle b = new Bundle();
            b.putBoolean("relogin", true);
            stopProgressDialog();
            this.openActivity(LoginIndexActivity.class, b, 0);
        } else {
            String attrStr = webUtil.getInstance().singer(context, userid);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(attrStr, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    stopProgressDialog();
                    try {
                        // A result of 0 means the data can be read. A result of 1 shows an
                        // invalid-user toast, and any other value shows a generic error toast.
                        int result = response.getInt("result");
                        if (result == 0) {
                            try {

                                // The data field is a JSON array string that fastjson maps to
                                // Singer objects. Any exception from parsing or sorting is
                                // swallowed by the inner catch, so the grid keeps what it showed
                                // before.
                                String array = response.getString("data");
                                List<Singer> listTemp = new ArrayList<Singer>();
                                listTemp = JSON.parseArray(array, Singer.class);
                                // Singers are reordered through this map. Each singer is stored
                                // under its lowercased pinyin followed by its index, so two
                                // singers with the same pinyin keep their own keys; the keys are
                                // sorted, and then the singers are read back in key order.
                                Map<String, Singer> map = new HashMap<String, Singer>();
                                List<Singer> listTempPai = new ArrayList<Singer>();
                                String[] arrays = new String[listTemp.size()];
                                for (int i = 0; i < listTemp.size(); i++) {
                                    // Example: two singers whose pinyin is both "liu", at indices
                                    // 3 and 10, get the keys "liu3" and "liu10". The index is
                                    // compared as text, so "liu10" sorts before "liu3".
                                    arrays[i] = getPinYin(listTemp.get(i).getName()) + i;
                                    map.put(arrays[i], listTemp.get(i));
                                }
                                // 创建一个中文的比较器
                                Comparator cmp = Collator.getInstance(Locale.CHINA);
                                // The keys are already lowercase pinyin, so they sort mostly
                                // alphabetically. Characters kept as source text by getPinYin fall
                                // under the Chinese collator's own order.
                                Arrays.sort(arrays, cmp);

                                for (int i = 0; i < arrays.length; i++) {
                                    listTempPai.add(map.get(arrays[i]));
                                    System.out.println(arrays[i]);
                                }
                                // Clearing and refilling the same list, rather than assigning a
                                // new one, keeps the adapter pointing at the data it displays.
                                list.clear();
                                list.addAll(listTempPai);
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                            }

                        } else if (result == 1) {
                            showShortToast("无效用户");
                        } else {
                            showShortToast("其他错误");
                        }

                    } catch (JSONException e) {
                        // A missing or non-integer result lands here. The dialog has already been
                        // stopped, so the screen only keeps its old contents.
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP failure the list is left unchanged and only a toast is
                    // shown.
                    stopProgressDialog();
                    showShortToast("请求错误");
                }
            });

            // 将请求添加到队列中
            mQueue.add(jsonObjectRequest);
        }

    }

    public void sendAttentionData() {
        startProgressDialog();

        String userid = MusicUtil.getUserInfo(context, "userid", "");
        if (!StringUtils.isEmpty(userid)) {
            StringBuilder builder = new StringBuilder();
            // Only singers with followed equal to 1 are joined. Example: followed sids 5 and 9
            // build "5,9," and the trailing comma is then removed, giving "5,9". With none
            // followed, the string is empty and is still sent.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getFollowed() == 1) {
                    builder.append(list.get(i).getSid());
                    builder.append(",");
                }
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            // webUtil builds the request URL from the userid and the sid list. The request passes
            // a null body.
            String attrStr = webUtil.getInstance().followsinger(context, userid, builder.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(attrStr, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    stopProgressDialog();
                    try {
                        int result = response.getInt("result");
                        // On success the screen finishes after the toast. Otherwise the message
                        // comes from data.error, and a missing data or error field throws a
                        // JSONException, caught below.
                        if (result == 0) {
                            try {
                                showShortToast("关注成功");
                                finish();
                            } catch (Exception e) {
                            }

                        } else {
                            String error = (String) response.getJSONObject("data").get("error");
                            showShortToast(error);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    stopProgressDialog();
                    showShortToast("请求错误");
                }
            });

            // 将请求添加到队列中
            mQueue.add(jsonObjectRequest);
        } else {
            Bundle b = new Bundle();
            b.putBoolean("relogin", true);
            stopProgressDialog();
            this.openActivity(LoginIndexActivity.class, b, 0);
        }

    }

    /**
     * 取字符串的首字符并转为大写
     */
    public String getFirstChar(String str) {
        // Returns the first character uppercased, or an empty string for null or empty input. For
        // example, "abc" gives "A".
        String s;
        if (TextUtils.isEmpty(str)) {
            s = "";
        } else {
            String convert = "";
            char word = str.charAt(0);
            s = (convert + word).toUpperCase();
        }
        return s;
    }

    @SuppressLint({
            "InflateParams", "DefaultLocale"
    })
    class MyAdapter extends TotalBaseAdapter<Singer> {

        public MyAdapter(List<Singer> list, Context contex) {
            super(contex, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows reuse the holder stored in their tag, so findViewById only runs when a
            // row is first inflated.
            View view = convertView;
            ViewGroupHolder vh = null;
            if (convertView == null) {
                view = newGroupView(parent);
                vh = new ViewGroupHolder(view);
                view.setTag(vh);
            } else {
                vh = (ViewGroupHolder) view.getTag();
            }

            // Each branch sets the group letter to GONE, so comparing with the previous singer's
            // letter does not change what is shown.
            if (position == 0) {
                vh.letter.setVisibility(View.GONE);
            } else {
                String prename = getFirstLetter(list.get(position - 1).getName());
                String name = getFirstLetter(list.get(position).getName());
                if (!name.equals(prename)) {
                    vh.letter.setVisibility(View.GONE);
                } else {
                    vh.letter.setVisibility(View.GONE);
                }
            }
            
            // The check mark follows the followed flag, so a tap is reflected once
            // notifyDataSetChanged redraws the row.
            if(list.get(position).getFollowed() == 1){
                vh.img_isselected.setVisibility(View.VISIBLE);
            }else{
                vh.img_isselected.setVisibility(View.GONE);
            }

            vh.title.setText(list.get(position).getName());
            vh.title.setSelected(true);
            vh.letter.setText(getFirstLetter(list.get(position).getName()));
            // An avatar that fails to load is only logged, so one bad URL does not stop the row
            // from being returned.
            try {
                MusicUtil.paserUrl(vh.img, list.get(position).getAvatar());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        /**
         * 根据字母得到索引
         */
        public int getPositionForSection(String section) {
            // Because the list is sorted by pinyin, the first match is the start of that letter's
            // group. The section's own letter is recomputed on every pass.
            for (int i = 0; i < list.size(); i++) {
                String prename = getFirstLetter(section);
                String name = getFirstLetter(list.get(i).getName());
                if (name.equals(prename)) {
                    return i;
                }
            }
            return -1;
        }
        /**
         * 根据歌手字符串获取首字母
         */
        public String getFirstLetter(String name){
            // The letter is the first character of the first token's target, and an empty name
            // gives an empty string. One case is fixed by hand: when the first two targets are
            // "ZHONG" then "QING", the letter becomes "C".
            int len = HanziToPinyin.getInstance().get(name).size();
            String word = "";
            String word1 = "";
            String sign = "";
            String letter = "";
            if(len>0){
                word = HanziToPinyin.getInstance().get(name).get(0).target;
                sign = HanziToPinyin.getInstance().get(name).get(0).target;
                if(len>1)
                    word1 = HanziToPinyin.getInstance().get(name).get(1).target;
            }
            if(sign!=null&&!"".equals(sign)){
                sign = HanziToPinyin.getInstance().get(name).get(0).target;
                letter = sign.substring(0, 1);
            }
            if("ZHONG".equals(word)&&"QING".equals(word1)){
                letter = "C";
            }
            return letter;
        }
        private View newGroupView(ViewGroup parent) {
            return mInflater.inflate(R.layout.layout_mycenter_attention_singer_item, parent, false);
        }

        class ViewGroupHolder {
            TextView title = null;
            TextView letter = null;
            SimpleDraweeView img = null;
            ImageView img_isselected = null;

            public ViewGroupHolder(View view) {
                title = (TextView) view.findViewById(R.id.name);
                letter = (TextView) view.findViewById(R.id.group_letter);
                img = (SimpleDraweeView) view.findViewById(R.id.img);
                img_isselected = (ImageView) view.findViewById(R.id.isselected);

            }
        }
    }

    public String getPinYin(String str) {
        // Tokens of type 2 contribute their target and all others their source, and the whole
        // string is lowercased. Example: a Latin token "ab" followed by a type-2 token with target
        // "LI" gives "abli".
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(str);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                // 2: 拼音类型的 token
                if (2 == token.type) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        return sb.toString().toLowerCase();
    }
    
    /**友盟统计**/
    @Override
    public void onResume() {
        // MobclickAgent's onResume and onPause calls are paired with the activity's own lifecycle
        // so Umeng can time each visit to this screen.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

   
}
