/*
 * Holds one record of String fields, all defaulting to "", and listFromJson parses a JSON array of
 * them through Gson. Gson sets the private fields by name, so each JSON key must equal a field
 * name; the get/set methods are not used in parsing. Values such as status, yusuan, filesize and
 * pingfen are kept as text, so the caller must parse them before any arithmetic or comparison.
 */
package com.lanneren.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class Project_transaction_yifabu implements Serializable{
	/**
	 * Fixed at 1L; changing it stops instances serialized earlier from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	private String biaoti="";
	private String jbnum="";
	
	private String dateline="";
	private String status="";
	private String id="";
	private String yusuan="";
	private String etime="";
	private String classid="";
	private String uid="";
	private String username="";
	private String neirong="";
	private String lianxi="";
	/**
	 * Kept apart from lianxi. This class does not choose between the two; each getter returns its
	 * field as stored.
	 */
	private String hiddenlianxi="";
	/**
	 * filename, filepath and filesize are three separate strings; nothing here checks that they
	 * agree or that the path exists.
	 */
	private String filename="";
	private String filepath="";
	private String filesize="";
	private String pingfen="";
	private String zongjie="";
	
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
	public String getdateline() {
		return dateline;
	}
	public void setdateline(String dateline) {
		this.dateline = dateline;
	}
	public String getstatus() {
		return status;
	}
	public void setstatus(String status) {
		this.status = status;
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
	 * Returns a raw List whose elements are Project_transaction_yifabu. Null or empty input gives
	 * null, and malformed JSON throws JsonSyntaxException.
	 */
	public static List listFromJson(String jsonData)
	{           
		    
		    // The anonymous TypeToken subclass keeps the element type at runtime, so Gson creates
		    // Project_transaction_yifabu objects, not maps.
		    Type listType = new TypeToken<LinkedList<Project_transaction_yifabu>>(){}.getType();
		    Gson gson = new Gson();
		    
		    LinkedList<Project_transaction_yifabu> list = gson.fromJson(jsonData, listType);		    
		    return list;
	}	
}
