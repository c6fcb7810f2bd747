/*
 * Holds one entry of the otheropenid list in Sign_In_User_Msg, with usid, accesstoken,
 * openid_username, useravatar, signval, profile_url, username and type as Strings. No field has an
 * initializer, so each getter returns null until a setter or Gson fills it. By contrast,
 * Sign_In_User_Msg starts usid and accesstoken as "".
 */
package com.lanneren.bean;

import java.io.Serializable;

public class Sign_In_User_Msg_bind_type implements Serializable{
	/**
	 * Fixed at 1L; changing it breaks reading entries serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	private String usid;
	
	private String accesstoken;
	private String openid_username;
	private String useravatar;
	private String signval;
	private String profile_url;
	private String username;
	private String type;
	
	
	public String getusid() {
		return usid;
	}
	public void setusid(String usid) {
		this.usid = usid;
	}
	public String getaccesstoken() {
		return accesstoken;
	}
	public void setaccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}
	public String getopenid_username() {
		return openid_username;
	}
	public void setopenid_username(String openid_username) {
		this.openid_username = openid_username;
	}
	public String getuseravatar() {
		return useravatar;
	}
	public void setuseravatar(String useravatar) {
		this.useravatar = useravatar;
	}
	public String getsignval() {
		return signval;
	}
	public void setsignval(String signval) {
		this.signval = signval;
	}
	public String getprofile_url() {
		return profile_url;
	}
	public void setprofile_url(String profile_url) {
		this.profile_url = profile_url;
	}
	public String getusername() {
		return username;
	}
	public void setusername(String username) {
		this.username = username;
	}
	public String gettype() {
		return type;
	}
	public void settype(String type) {
		this.type = type;
	}
}
