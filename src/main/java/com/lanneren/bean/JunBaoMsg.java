/*
 * Holds only the reason's title text, with no setter.
 */
package com.lanneren.bean;

/** A report reason. */
public class JunBaoMsg {
	private String title;

	public String getTitle() {
		return title;
	}
}
