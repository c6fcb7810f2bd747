/*
 * Login result that adds a LoginResponse person and a wid string to BaseResponse. No
 * serialVersionUID is declared, so the JVM derives one from the class shape.
 */
package com.lanneren.bean;

import java.io.Serializable;

public class LoginResponseData extends BaseResponse implements Serializable {

	private LoginResponse person;
	private String wid;


	public LoginResponse getPerson() {
		return person;
	}

	public void setPerson(LoginResponse person) {
		this.person = person;
	}

	public String getWid() {
		return wid;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

}
