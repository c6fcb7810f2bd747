/*
 * Serializable data holder for another user's profile: nine String fields plus one raw ArrayList.
 * Each field is reached only through a get/set pair that stores or returns the value unchanged,
 * with no validation, defaults or copying, so every field stays null until its setter runs.
 */
package com.lanneren.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class User_Center_Other_Msg implements Serializable{
	/**
	 * Fixed at 1L so serialized instances keep matching this class; changing the value makes
	 * earlier serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String guanzhunum;
	private String fansnum;
	private String jg_cion;
	private String vip_level;
	/**
	 * A raw list with no element type, so readers must cast each element themselves; for
	 * serialization to succeed, every element must itself be Serializable.
	 */
	private ArrayList otheropenid;
	
	
	private String openid_username;
	private String useravatar;
	
	private String signval;
	private String profile_url;
	private String username;
	private String type;
	public String getguanzhunum() {
		return guanzhunum;
	}
	public void setguanzhunum(String guanzhunum) {
		this.guanzhunum = guanzhunum;
	}
	public String getfansnum() {
		return fansnum;
	}
	public void setfansnum(String fansnum) {
		this.fansnum = fansnum;
	}
	public String getjg_cion() {
		return jg_cion;
	}
	public void setjg_cion(String jg_cion) {
		this.jg_cion = jg_cion;
	}
	public String getvip_level() {
		return vip_level;
	}
	public void setvip_level(String vip_level) {
		this.vip_level = vip_level;
	}
	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this object.
	 */
	public ArrayList getotheropenid() {
		return otheropenid;
	}
	public void setotheropenid(ArrayList otheropenid) {
		this.otheropenid = otheropenid;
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
