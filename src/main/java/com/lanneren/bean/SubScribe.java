/*
 * A subscribable node: a category id and name, both read-only.
 */
package com.lanneren.bean;

public class SubScribe {
	private Integer catid;
	private String catname;

	public Integer getCatid() {
		return catid;
	}

	public String getCatname() {
		return catname;
	}
}
