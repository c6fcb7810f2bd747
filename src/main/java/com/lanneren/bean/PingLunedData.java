/*
 * Holds the ArrayList of PingLunedMsg read from the JSON key msg. Gson leaves it null when that
 * key is absent.
 */
package com.lanneren.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PingLunedData {
	@SerializedName("msg")
	private ArrayList<PingLunedMsg> msg;

	public ArrayList<PingLunedMsg> getMsg() {
		return msg;
	}

	public void setMsg(ArrayList<PingLunedMsg> msg) {
		this.msg = msg;
	}

	}
