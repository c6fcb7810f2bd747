/*
 * The search reply: the status from BaseResponse and one page in data.
 */
package com.lanneren.bean;

/** The search reply: data.msg holds one page of matching articles. */
public class Search extends BaseResponse {
	private SearchData data;

	public SearchData getData() {
		return data;
	}
}
