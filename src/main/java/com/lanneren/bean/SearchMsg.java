/*
 * One search hit as received, all fields text; unlike ArticleMsg it carries no pictures and no
 * comment count.
 */
package com.lanneren.bean;

/** One article found by a search. */
public class SearchMsg {
	private String aid;
	private String title;
	private String summary;
	private String from;
	private String dateline;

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
}
