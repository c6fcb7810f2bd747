/*
 * Wraps the msg list of SearchMsg items; msg stays null until set.
 */
package com.lanneren.bean;

import java.util.ArrayList;

public class SearchData {
	private ArrayList<SearchMsg> msg;

	public ArrayList<SearchMsg> getMsg() {
		return msg;
	}

	public void setMsg(ArrayList<SearchMsg> msg) {
		this.msg = msg;
	}
}
