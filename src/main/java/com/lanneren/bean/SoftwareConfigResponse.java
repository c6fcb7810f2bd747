/*
 * Adds logined, wid, a LoginResponse in person and a VersionResponse in version to the fields of
 * BaseResponse; all start null until set.
 */
package com.lanneren.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and any change to its
 * fields or methods alters it.
 */
public class SoftwareConfigResponse extends BaseResponse implements Serializable{

	private String logined;
	private LoginResponse person;
	private VersionResponse version;
	private String wid;

	public String getWid() {
		return wid;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

	public String getLogined() {
		return logined;
	}

	public void setLogined(String logined) {
		this.logined = logined;
	}

	public VersionResponse getVersion() {
		return version;
	}

	public void setVersion(VersionResponse version) {
		this.version = version;
	}

	public LoginResponse getPerson() {
		return person;
	}

	public void setPerson(LoginResponse person) {
		this.person = person;
	}

}
