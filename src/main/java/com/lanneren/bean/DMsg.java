/*
 * Holds an array of CMsg_New, which setCMsg_New writes and getMsg reads.
 */
package com.lanneren.bean;

public class DMsg {

	private CMsg_New[] msg;

	public CMsg_New[] getMsg() {
		return msg;
	}

	public void setCMsg_New(CMsg_New[] msg) {
		this.msg = msg;
	}

}
