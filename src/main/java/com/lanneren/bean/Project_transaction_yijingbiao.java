/*
 * Holds one record that joins the fields of a posted item (biaoti, yusuan, etime, the file fields
 * and so on) with a second group (gid, baojia, zhouqi, gongbu, replies, pjjstatus, pjjdateline).
 * listFromJson parses a JSON array of these records through Gson. The first group mirrors
 * Project_transaction_yifabu but uses pjdateline and pjstatus where that class has dateline and
 * status, so JSON for one class does not fill those two fields of the other. Gson matches JSON
 * keys to field names, not to the get/set methods.
 */
package com.lanneren.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class Project_transaction_yijingbiao implements Serializable{
	/**
	 * Fixed at 1L; changing it stops instances serialized earlier from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	private String biaoti="";
	private String jbnum="";
	
	/**
	 * Named pjdateline, not dateline, so a JSON key "dateline" is ignored by this class.
	 */
	private String pjdateline="";
	private String pjstatus="";
	private String id="";
	private String yusuan="";
	private String etime="";
	private String classid="";
	private String uid="";
	private String username="";
	private String neirong="";
	private String lianxi="";
	private String hiddenlianxi="";
	private String filename="";
	private String filepath="";
	private String filesize="";
	private String pingfen="";
	private String zongjie="";
	
	/**
	 * From here on, gid, baojia, zhouqi and replies share names with fields in
	 * Project_transaction_detail, so the same JSON keys fill both classes.
	 */
	private String gid="";
	private String baojia="";
	private String zhouqi="";
	private String gongbu="";
	private String replies="";
	private String pjjstatus="";
	/**
	 * Unlike every other field here, this one has no "" initializer. getpjjdateline therefore
	 * returns null when the JSON has no such key, so callers must check it before use.
	 */
	private String pjjdateline;
	
	public String getgid() {
		return gid;
	}
	public void setgid(String gid) {
		this.gid = gid;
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
	public String getgongbu() {
		return gongbu;
	}
	public void setgongbu(String gongbu) {
		this.gongbu = gongbu;
	}
	public String getreplies() {
		return replies;
	}
	public void setreplies(String replies) {
		this.replies = replies;
	}
	public String getpjjstatus() {
		return pjjstatus;
	}
	public void setpjjstatus(String pjjstatus) {
		this.pjjstatus = pjjstatus;
	}
	public String getpjjdateline() {
		return pjjdateline;
	}
	public void setpjjdateline(String pjjdateline) {
		this.pjjdateline = pjjdateline;
	}
	public String getetime() {
		return etime;
	}
	public void setetime(String etime) {
		this.etime = etime;
	}
	public String getusername() {
		return username;
	}
	public void setusername(String username) {
		this.username = username;
	}
	public String getneirong() {
		return neirong;
	}
	public void setneirong(String neirong) {
		this.neirong = neirong;
	}
	public String getlianxi() {
		return lianxi;
	}
	public void setlianxi(String lianxi) {
		this.lianxi = lianxi;
	}
	public String gethiddenlianxi() {
		return hiddenlianxi;
	}
	public void sethiddenlianxi(String hiddenlianxi) {
		this.hiddenlianxi = hiddenlianxi;
	}
	public String getfilename() {
		return filename;
	}
	public void setfilename(String filename) {
		this.filename = filename;
	}
	public String getfilepath() {
		return filepath;
	}
	public void setfilepath(String filepath) {
		this.filepath = filepath;
	}
	public String getfilesize() {
		return filesize;
	}
	public void setfilesize(String filesize) {
		this.filesize = filesize;
	}
	public String getpingfen() {
		return pingfen;
	}
	public void setpingfen(String pingfen) {
		this.pingfen = pingfen;
	}
	public String getzongjie() {
		return zongjie;
	}
	public void setzongjie(String zongjie) {
		this.zongjie = zongjie;
	}
	public String getclassid() {
		return classid;
	}
	public void setclassid(String classid) {
		this.classid = classid;
	}
	public String getuid() {
		return uid;
	}
	public void setuid(String uid) {
		this.uid = uid;
	}
	public String getbiaoti() {
		return biaoti;
	}
	public void setbiaoti(String biaoti) {
		this.biaoti = biaoti;
	}
	public String getpjdateline() {
		return pjdateline;
	}
	public void setpjdateline(String pjdateline) {
		this.pjdateline = pjdateline;
	}
	public String getpjstatus() {
		return pjstatus;
	}
	public void setpjstatus(String pjstatus) {
		this.pjstatus = pjstatus;
	}
	public String getid() {
		return id;
	}
	public void setid(String id) {
		this.id = id;
	}
	public String getyusuan() {
		return yusuan;
	}
	public void setyusuan(String yusuan) {
		this.yusuan = yusuan;
	}
	public String getjbnum() {
		return jbnum;
	}
	public void setjbnum(String jbnum) {
		this.jbnum = jbnum;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	/**
	 * Returns a raw List of Project_transaction_yijingbiao. Null or empty jsonData returns null,
	 * and malformed JSON throws JsonSyntaxException.
	 */
	public static List listFromJson(String jsonData)
	{           
		    
		    // The anonymous TypeToken keeps LinkedList<Project_transaction_yijingbiao> at runtime,
		    // so the elements are built as this class rather than as maps.
		    Type listType = new TypeToken<LinkedList<Project_transaction_yijingbiao>>(){}.getType();
		    Gson gson = new Gson();
		    
		    LinkedList<Project_transaction_yijingbiao> list = gson.fromJson(jsonData, listType);		    
		    return list;
	}	
}
