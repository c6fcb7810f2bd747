/*
 * The fields have no setters; msg stays null unless filled, and both ids are kept as text.
 */
package com.lanneren.bean;

/**
 * A page of articles. startid and endid bound the page, for the next request of the default
 * channel.
 */
public class ArticleListData {
	private ArticleMsg[] msg;
	private String startid;
	private String endid;

	public ArticleMsg[] getMsg() {
		return msg;
	}

	public String getStartid() {
		return startid;
	}

	public String getEndid() {
		return endid;
	}
}
