/*
 * Holds the ArrayList of JunBaoMsg read from the JSON key msg. Gson leaves it null when that key
 * is absent.
 */
package com.lanneren.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JunBaoData {
	@SerializedName("msg")
	private ArrayList<JunBaoMsg> msg;

	public ArrayList<JunBaoMsg> getMsg() {
		return msg;
	}

	public void setMsg(ArrayList<JunBaoMsg> msg) {
		this.msg = msg;
	}
}
