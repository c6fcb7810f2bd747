/*
 * Adds only its own serialVersionUID to User_PingLunedMsg.
 */
package com.lanneren.bean;

/** One favourite article row: the same bean as User_PingLunedMsg. */
public class ShouCangMsg extends User_PingLunedMsg {
	private static final long serialVersionUID = 1L;
}
