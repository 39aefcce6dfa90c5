/*
 * String keys under which user profile fields, the login token, loading-picture data, a time value
 * and the system type are stored and read. Three keys here carry the same strings as keys in
 * Preferences, so both classes address the same stored entries.
 */
package com.dorvara.itop.util;

public class PreferencesContant {
	public static final String LISTVIEW_COUNT_KEY = "listview_count";
	public static final String VOICECAST_KEY = "voice_cast_flag";
	public static final String PMSG_KEY = "pmsg_flag";
	//登陆所需key
	public static final String USER_ID_KEY="userid";


	//保存用户信息key
	public static final String USER_VIP="isvip";
	public static final String USER_AVATAR="avatar";//头像
	public static final String USER_SIGKEY="sigkey";//签名key
	/**
	 * The string differs from the constant name; saved data is found by the string, so changing it
	 * leaves earlier values unreachable.
	 */
	public static final String USER_SIGN="reached";//签名

	/**
	 * Real name and phone share the address_ prefix with the address and postcode keys below.
	 */
	public static final String USER_REALNAME="address_name";//真实姓名
	public static final String USER_PHONE="address_phone";//电话
	public static final String USER_NEW_TRIPS="newtrips";//最新一条行程
	public static final String USER_SEX="sex";//性别
	public static final String USER_INVITE="invite";//邀请码

	public static final String USER_ADDRESS="address_address";//地址
	public static final String USER_POSTCODE="address_postcode";//邮编
	public static final String USER_NICK_NAME="nickname";//昵称
	public static final String PUBLISH_ID="publishid";

	public static final String USER_HULU="hulu";
	public static final String USER_BIRTHDAY="birthday";//生日

	public static final String LOGIN_TOKEN="token";//token
	public static final String LODING_PIC_URL="loding_pic_url";
	public static final String LODING_PIC_TIME="loding_pic_time";//时间
	public static final String LODING_FIRST_ENTER="loding_first_enter";//第一次

	public static final String TIME="time";//时间
	public static final String OSTYPEO="ostype";//系统类型
}
