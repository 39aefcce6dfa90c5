/*
 * Plain mutable holder for one message, with a getter and setter per field and no checks. It is
 * not Serializable, so it cannot be passed as a serializable intent extra.
 */
package com.dorvara.itop.bean;

/**
 * 消息
 */
public class Msg {
	/**
	 * The int _id and the string id are separate fields; setting one leaves the other unchanged.
	 */
	private int _id;
	private String user_id;
	private String come_from;
	/**
	 * Kept as an int that defaults to 0; nothing here limits the values it can take.
	 */
	private int isRead;
	private String id;
	private String type;
	private String title;
	private String content;
	private String imgurl;
	/**
	 * Kept as an unparsed string, so sorting or comparing times is left to the caller.
	 */
	private String time;
	private String tag;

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

	public String getCome_from() {
		return come_from;
	}

	public void setCome_from(String come_from) {
		this.come_from = come_from;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
