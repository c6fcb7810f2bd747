/*
 * Holds one comment as received, every field as text, counts and ids included; message is the only
 * field with a setter, so it is the one field callers can replace after parsing.
 */
package com.lanneren.bean;

/** One comment of an article. */
public class PingLunMsg {
	private String cid;
	private String uid;
	private String username;
	private String useravatar;
	private String dateline;
	private String topnum;
	private String message;

	public String getCid() {
		return cid;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getUseravatar() {
		return useravatar;
	}

	public String getDateline() {
		return dateline;
	}

	public String getTopnum() {
		return topnum;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
