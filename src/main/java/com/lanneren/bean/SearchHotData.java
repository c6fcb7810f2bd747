/*
 * Wraps the msg list of SearchHotMsg items; msg is null until set.
 */
package com.lanneren.bean;

import java.util.ArrayList;

public class SearchHotData {
	private ArrayList<SearchHotMsg> msg;

	public ArrayList<SearchHotMsg> getMsg() {
		return msg;
	}

	public void setMsg(ArrayList<SearchHotMsg> msg) {
		this.msg = msg;
	}
}
