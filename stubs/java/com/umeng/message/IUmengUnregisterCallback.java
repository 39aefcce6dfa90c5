package com.umeng.message;

/** Stand-in for Umeng's unregistration callback. */
public interface IUmengUnregisterCallback {
	void onUnregistered(String registrationId);
}
