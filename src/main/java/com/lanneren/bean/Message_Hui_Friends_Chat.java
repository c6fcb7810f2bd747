/*
 * A chat list row with setters for both fields; an unset type stays 0, which is neither side.
 */
package com.lanneren.bean;

/**
 * One row of the chat list: a message and the side it is shown on (1 = the peer, left; 2 = me,
 * right).
 */
public class Message_Hui_Friends_Chat {

	private int type;
	private Frieads_Chat_Result data;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Frieads_Chat_Result getData() {
		return data;
	}

	public void setData(Frieads_Chat_Result data) {
		this.data = data;
	}
}
