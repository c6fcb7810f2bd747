/*
 * Holds one list entry with id, appname, appdescription, appicon and appurl, all Strings
 * defaulting to "", and listFromJson parses a JSON array of them through Gson. appicon and appurl
 * are kept as given; nothing here checks or loads them.
 */
package com.lanneren.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class Setting_Jingpin_Result implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String appname = "";
	private String appdescription = "";
	private String appicon = "";
	private String appurl = "";
	
	public String getappurl() {
		return appurl;
	}
	public void setappurl(String appurl) {
		this.appurl = appurl;
	}
	public String getappname() {
		return appname;
	}
	public void setappname(String appname) {
		this.appname = appname;
	}
	public String getappdescription() {
		return appdescription;
	}
	public void setappdescription(String appdescription) {
		this.appdescription = appdescription;
	}
	public String getappicon() {
		return appicon;
	}
	public void setappicon(String appicon) {
		this.appicon = appicon;
	}
	public String getid() {
		return id;
	}
	public void setid(String id) {
		this.id = id;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	/**
	 * Returns a raw List of Setting_Jingpin_Result. Null or empty jsonData yields null, not an
	 * empty list, so callers should check the result before iterating, and malformed JSON throws
	 * JsonSyntaxException.
	 */
	public static List listFromJson(String jsonData)
	{           
		    
		    Type listType = new TypeToken<LinkedList<Setting_Jingpin_Result>>(){}.getType();
		    Gson gson = new Gson();
		    
		    LinkedList<Setting_Jingpin_Result> list = gson.fromJson(jsonData, listType);		    
		    return list;
	}	
}
