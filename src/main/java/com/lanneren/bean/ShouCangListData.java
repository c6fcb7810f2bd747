/*
 * Holds the msg entries as a ShouCangMsg array, which is null until set.
 */
package com.lanneren.bean;

public class ShouCangListData {
	private ShouCangMsg[] msg;

	public ShouCangMsg[] getMsg() {
		return msg;
	}

	public void setMsg(ShouCangMsg[] msg) {
		this.msg = msg;
	}
}
