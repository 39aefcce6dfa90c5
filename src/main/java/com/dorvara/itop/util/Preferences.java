/*
 * Key strings for stored settings: username, password, two flag keys and a list view count.
 */
package com.dorvara.itop.util;

public class Preferences {
	public static final String USERNAME_KEY = "username";
	public static final String PASSWORD_KEY = "password";
	public static final String VOICECAST_KEY = "voice_cast_flag";
	public static final String PMSG_KEY = "pmsg_flag";
	public static final String LISTVIEW_COUNT_KEY = "listview_count";
}
