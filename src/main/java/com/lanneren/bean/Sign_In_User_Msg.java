/*
 * Holds a signed-in user's data as Strings, plus otheropenid, a list of Sign_In_User_Msg_bind_type
 * entries. Only usid and accesstoken start as ""; every other field starts null, so callers must
 * null-check those getters before use. Gson, if used, fills the fields directly by name, not
 * through the get/set methods.
 */
package com.lanneren.bean;

import java.io.Serializable;
import java.util.List;

public class Sign_In_User_Msg implements Serializable{
	/**
	 * Fixed at 1L; changing it stops stored instances of this class from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	private String usid="";
	
	private String accesstoken="";
	/**
	 * From here down no field has an initializer, so each stays null until a setter or Gson
	 * assigns it.
	 */
	private String jg_cion;
	private String vip_level;
	/**
	 * Each entry is a separate Sign_In_User_Msg_bind_type object. This class does not copy or
	 * merge the entries' values into its own usid or accesstoken.
	 */
	private List<Sign_In_User_Msg_bind_type> otheropenid;
	private String uid;
	private String token;
	private String useravatar;
	private String signval;
	private String profile_url;
	private String username;
	private String type;
	private String guanzhunum;
	private String fansnum;
	
	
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
	public List<Sign_In_User_Msg_bind_type> getotheropenid() {
		return otheropenid;
	}
	public void setotheropenid(List<Sign_In_User_Msg_bind_type> otheropenid) {
		this.otheropenid = otheropenid;
	}
	public String getuid() {
		return uid;
	}
	public void setuid(String uid) {
		this.uid = uid;
	}
	public String gettoken() {
		return token;
	}
	public void settoken(String token) {
		this.token = token;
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
