/*
 * Plain mutable holder for one singer entry, with a getter and setter per field. It is not
 * Serializable, so it cannot be passed as a serializable intent extra.
 */
package com.dorvara.itop.bean;

/**
 * 歌手
 */
public class Singer {
	private int _id;
	private String user_id;
	private String sid;
	private String name;
	private String avatar;
	/**
	 * An int that defaults to 0 until set; nothing here limits its values.
	 */
	private int followed;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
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

	public int getFollowed() {
		return followed;
	}

	public void setFollowed(int followed) {
		this.followed = followed;
	}
}
