/*
 * Adds nothing to User_PingLunedMsg but its own serialVersionUID.
 */
package com.lanneren.bean;

/** The older name of the "my comments" row: the same bean as User_PingLunedMsg. */
public class PingLunedMsg extends User_PingLunedMsg {
	private static final long serialVersionUID = 1L;
}
