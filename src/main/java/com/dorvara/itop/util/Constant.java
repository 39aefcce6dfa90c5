/*
 * Collects shared static constants: server and share addresses, message keys, request result
 * codes, banner timing, page scale factors, login type codes and push event tags.
 */
package com.dorvara.itop.util;

public class Constant {

	/**
	 * The share address ends with a slash.
	 */
	public static final String SHARE_URL = "http://app-share.example/games/fyb/";// 活动地址

	/**
	 * IP holds a full base address with scheme and port, not a bare host.
	 */
	public static final String IP = "http://127.0.0.1:8099";

	// 机器类型    0-安卓 1-ios    
	public static final String OSTYPEO_TYPE = "1";

	public final static String HULU_ACCUMULATIVE = "0";

	public final static String HULU_EXCHANGE = "1";

	/**
	 * 通知用户刷新个人资料头像，相当于个人中心
	 */
	public final static String FRESH_USER_HEAD = "refresh_headview";
	/**是否有新通知消息*/
	public final static String HAS_NEW_MSG = "hasNewMsg";
	/**通知用户刷新个人资料头像，相当于账号切换页面*/
	public final static String FRESH_USERINFO_HEAD = "refresh_info_headview";
	/**重新登录*/
	public final static String RELOGIN = "relogin";
	/**通知消息*/
	public final static String MSG_READ = "msgRead";
	/**活动*/
	public final static String ACTIVITY_READ = "activityRead";

	// 请求成功
	public static final int SUCCES = 0;

	// 请求失败
	public static final int FAIL = -1;

	// 无网络
	public static final int CONNECTION_FAIL = 1;

	// 绑定的手机号已被注册
	public static final int CHECKPHONE_EXIST = 2;

	// 绑定的邮箱已被注册
	public static final int EMAIL_EXIST = 3;

	// 绑定的用户已被绑定
	public static final int USER_EXIST = 4;

	/**
	 * 轮播定时间隔ms
	 */
	public static final int BANNER_SCOLL_TIME = 4000;

	/**
	 * QQ分享
	 */
	public static final int REQUEST_QQ_SHARE = 10103;
	// 首页第一页
	public static final int FIRST_PAGE = 0;

	// 大小和中等缩放比
	public static final float BIG_SCALE = 1.0f;

	/**
	 * The three scale values fit together: SMALL_SCALE 0.7 plus DIFF_SCALE 0.3 equals BIG_SCALE
	 * 1.0.
	 */
	public static final float SMALL_SCALE = 0.7f;

	// 差值
	public static final float DIFF_SCALE = 0.3f;
	// 日历最前的日期
	public static final String FIRST_CALENDAR = "2015";

	// 默认葫芦数
	public static final String REGIST_GET_HULU = "50";

	// 登录类型
	public static final String LOGIN_TYPE_PHONE = 0 + "";
	/**
	 * Each login type is an int turned into text, so 1 + "" gives "1"; phone through QQ are "0" to
	 * "3".
	 */
	public static final String LOGIN_TYPE_SINA = 1 + "";
	public static final String LOGIN_TYPE_WX = 2 + "";
	public static final String LOGIN_TYPE_QQ = 3 + "";

	/**
	 * 云盟头文件头
	 */
	// 通知事件
	public static final String YOUMENG_PUSH_TYPE = "youmeng_push_type";
	// 每日签到
	public final static String YOUMENG_QD1 = "qd1";
	/**
	 * Sign-in tags run from qd1 to qd3 and login tags from dl1 to dl3.
	 */
	public final static String YOUMENG_QD2 = "qd2";
	public final static String YOUMENG_QD3 = "qd3";
	// 每日登陆
	public final static String YOUMENG_DL1 = "dl1";
	public final static String YOUMENG_DL2 = "dl2";
	public final static String YOUMENG_DL3 = "dl3";
	// 玩游戏
	public final static String YOUMENG_YQ = "yq";
	// 分享
	public final static String YOUMENG_FX1 = "fx1";
	// 视频
	public final static String YOUMENG_SP = "sp";

	/** * 登录类型 */
	public final static String LOGIN_DAO = "dao";
}
