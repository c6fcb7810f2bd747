/*
 * All fields are text, the comment count included, and none has a setter, so each holds only what
 * the reply put there.
 */
package com.lanneren.bean;

/**
 * An article as the article screen shows it; message is its body in HTML.
 */
public class ContentDetailMsg {
	private String aid;
	private String title;
	private String from;
	private String dateline;
	private String message;
	private String commentnum;

	public String getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getFrom() {
		return from;
	}

	public String getDateline() {
		return dateline;
	}

	public String getMessage() {
		return message;
	}

	public String getCommentnum() {
		return commentnum;
	}
}
