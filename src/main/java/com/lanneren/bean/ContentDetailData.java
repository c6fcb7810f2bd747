/*
 * Wrapper holding one ContentDetailMsg in its msg field.
 */
package com.lanneren.bean;

public class ContentDetailData {
	private ContentDetailMsg msg;

	public ContentDetailMsg getMsg() {
		return msg;
	}

	public void setMsg(ContentDetailMsg msg) {
		this.msg = msg;
	}
}
