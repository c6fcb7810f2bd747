/*
 * Holds the ArrayList of PingLunMsg read from the JSON key msg. Gson leaves it null when that key
 * is absent.
 */
package com.lanneren.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PingLunData {
	@SerializedName("msg")
	private ArrayList<PingLunMsg> msg;

	public ArrayList<PingLunMsg> getMsg() {
		return msg;
	}

	public void setMsg(ArrayList<PingLunMsg> msg) {
		this.msg = msg;
	}
}
