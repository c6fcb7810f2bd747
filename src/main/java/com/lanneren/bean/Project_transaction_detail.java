/*
 * Holds one record of String fields, and listFromJson turns a JSON array into a list of these
 * records through Gson. Every field starts as "", so when the JSON has no key for a field, its
 * getter returns "" instead of null. Gson fills the private fields directly by name, so the JSON
 * keys must match the field names exactly. The lowercase get/set methods play no part in parsing.
 */
package com.lanneren.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class Project_transaction_detail implements Serializable{
	/**
	 * Kept at 1L; changing it makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String id="";
	private String uid="";
	private String username="";
	private String lianxi="";
	private String gid="";
	private String baojia="";
	private String zhouqi="";
	private String neirong="";
	private String dateline="";
	private String replies="";
	private String pingfen="";
		
	/**
	 * Stored as a raw String; nothing in this class parses it into a list.
	 */
	private String replies_list="";
	private String replies_enable="";//能不能回复评论 1为可以
	private String show_xdcjr="";//下单的人是否存在的标识 1存在 0不存在
	private String jc_coin="";
	
	public String getjc_coin() {
		return jc_coin;
	}
	public void setjc_coin(String jc_coin) {
		this.jc_coin = jc_coin;
	}
	public String getneirong() {
		return neirong;
	}
	public void setneirong(String neirong) {
		this.neirong = neirong;
	}
	public String getreplies() {
		return replies;
	}
	public void setreplies(String replies) {
		this.replies = replies;
	}
	public String getpingfen() {
		return pingfen;
	}
	public void setpingfen(String pingfen) {
		this.pingfen = pingfen;
	}
	public String getreplies_list() {
		return replies_list;
	}
	public void setreplies_list(String replies_list) {
		this.replies_list = replies_list;
	}
	public String getreplies_enable() {
		return replies_enable;
	}
	public void setreplies_enable(String replies_enable) {
		this.replies_enable = replies_enable;
	}
	public String getshow_xdcjr() {
		return show_xdcjr;
	}
	public void setshow_xdcjr(String show_xdcjr) {
		this.show_xdcjr = show_xdcjr;
	}
	public String getusername() {
		return username;
	}
	public void setusername(String username) {
		this.username = username;
	}
	public String getuid() {
		return uid;
	}
	public void setuid(String uid) {
		this.uid = uid;
	}
	public String getlianxi() {
		return lianxi;
	}
	public void setlianxi(String lianxi) {
		this.lianxi = lianxi;
	}
	
	public String getdateline() {
		return dateline;
	}
	public void setdateline(String dateline) {
		this.dateline = dateline;
	}
	
	
	public String getgid() {
		return gid;
	}
	public void setgid(String gid) {
		this.gid = gid;
	}
	
	public String getid() {
		return id;
	}
	public void setid(String id) {
		this.id = id;
	}
	
	public String getbaojia() {
		return baojia;
	}
	public void setbaojia(String baojia) {
		this.baojia = baojia;
	}
	public String getzhouqi() {
		return zhouqi;
	}
	public void setzhouqi(String zhouqi) {
		this.zhouqi = zhouqi;
	}
	
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	/**
	 * Returns a raw List, so callers cast the elements to Project_transaction_detail themselves. A
	 * null or empty jsonData gives null rather than an empty list, and malformed JSON throws
	 * Gson's JsonSyntaxException.
	 */
	public static List listFromJson(String jsonData)
	{           
		    
		    // The anonymous TypeToken subclass keeps the generic element type at runtime. With a
		    // plain LinkedList.class, Gson would build maps instead of Project_transaction_detail
		    // objects.
		    Type listType = new TypeToken<LinkedList<Project_transaction_detail>>(){}.getType();
		    // A new Gson is built on every call; nothing is cached between calls.
		    Gson gson = new Gson();
		    
		    LinkedList<Project_transaction_detail> list = gson.fromJson(jsonData, listType);		    
		    return list;
	}	
}
