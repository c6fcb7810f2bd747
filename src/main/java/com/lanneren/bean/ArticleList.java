/*
 * The article list reply: the status from BaseResponse plus one page of articles in data.
 */
package com.lanneren.bean;

public class ArticleList extends BaseResponse {

	private ArticleListData data;

	public ArticleListData getData() {
		return data;
	}
}
