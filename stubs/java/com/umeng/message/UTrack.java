package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/** Stand-in for Umeng's click tracking; the tracking server is outside this machine, so it logs. */
public class UTrack {
	private static final UTrack track = new UTrack();

	public static UTrack getInstance(Context context) {
		return track;
	}

	public void trackMsgClick(UMessage msg, boolean fromNotification) {
		Log.d("UTrack", "message clicked: " + msg.title);
	}
}
