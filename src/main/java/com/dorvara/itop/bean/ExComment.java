/*
 * Plain mutable holder for one comment, with a getter and setter per field and no checks. It is
 * not Serializable, so it cannot be passed as a serializable intent extra as Store is.
 */
package com.dorvara.itop.bean;

/**
 * 视频评论
 */
public class ExComment {
	private String key;
	private String name;
	private String avatar;
	private String content;
	private String time;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
