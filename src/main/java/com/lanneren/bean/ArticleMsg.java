/*
 * Holds one article row as received, every field as text; ArticleAdapter shows its texts and loads
 * only the first of imgsrcs, treating a null or empty list as no picture.
 */
package com.lanneren.bean;

import java.util.List;

/**
 * One row of an article list.
 */
public class ArticleMsg {
	private String aid;
	private String title;
	private String summary;
	private String from;
	private String dateline;
	private String commentnum;
	private List<String> imgsrcs;

	public String getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getFrom() {
		return from;
	}

	public String getDateline() {
		return dateline;
	}

	public String getCommentnum() {
		return commentnum;
	}

	public List<String> getImgsrcs() {
		return imgsrcs;
	}
}
