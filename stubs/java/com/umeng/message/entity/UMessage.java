package com.umeng.message.entity;

import android.content.Intent;

/** Stand-in for Umeng's pushed message, read from the broadcast that carries it. */
public class UMessage {
	public String title;
	public String text;
	public int builder_id;
	public String custom;

	public UMessage(Intent intent) {
		title = intent.getStringExtra("title");
		text = intent.getStringExtra("text");
		builder_id = intent.getIntExtra("builder_id", 0);
		custom = intent.getStringExtra("custom");
	}
}
