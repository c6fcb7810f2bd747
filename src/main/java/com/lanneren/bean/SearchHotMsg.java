/*
 * One keyword; SwitchData turns a list of these into named grid items.
 */
package com.lanneren.bean;

/** One hot search keyword. */
public class SearchHotMsg {
	private String keyword;

	public String getKeyword() {
		return keyword;
	}
}
