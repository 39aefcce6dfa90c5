/*
 * Serializable video preview, so it can be passed as an intent extra. likes and look are ints that
 * default to 0, while begintime, modified and exclusive stay unparsed strings.
 */
package com.dorvara.itop.bean;

import java.io.Serializable;

/**
 * 视频预览
 */
public class VideoPreview implements Serializable {
	private String id;
	private String title;
	private String picture;
	private String type;
	private String begintime;
	private String modified;
	/**
	 * A String rather than a boolean, so callers compare its text.
	 */
	private String exclusive;
	private int likes;
	private int look;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public String getExclusive() {
		return exclusive;
	}

	public void setExclusive(String exclusive) {
		this.exclusive = exclusive;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getLook() {
		return look;
	}

	public void setLook(int look) {
		this.look = look;
	}
}
