/*
 * Holds one user entry with direction, fuid, signval, username, count_fans, count_attention,
 * guanzhued and useravatar as Strings. listFromJson parses a JSON array of these entries through
 * Gson. No field has an initializer, so any key absent from the JSON leaves its field null.
 * count_fans and count_attention are text, so callers must parse them before any arithmetic.
 */
package com.lanneren.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class User_Center_FansMsg implements Serializable{
	private static final long serialVersionUID = 1L;
	private String direction;
	private String fuid;
	private String signval;
	private String username;
	private String count_fans;
	private String count_attention;
	private String guanzhued;
	private String useravatar;
	
	
	public String getdirection() {
		return direction;
	}
	public void setdirection(String direction) {
		this.direction = direction;
	}
	public String getfuid() {
		return fuid;
	}
	public void setfuid(String fuid) {
		this.fuid = fuid;
	}
	public String getsignval() {
		return signval;
	}
	public void setsignval(String signval) {
		this.signval = signval;
	}
	/**
	 * Uses bean-style capitalization, as getUseravatar does, unlike the lowercase getters beside
	 * it. Gson ignores both styles, since it reads the fields directly.
	 */
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getcount_fans() {
		return count_fans;
	}
	public void setcount_fans(String count_fans) {
		this.count_fans = count_fans;
	}
	public String getcount_attention() {
		return count_attention;
	}
	public void setcount_attention(String count_attention) {
		this.count_attention = count_attention;
	}
	public String getguanzhued() {
		return guanzhued;
	}
	public void setguanzhued(String guanzhued) {
		this.guanzhued = guanzhued;
	}
	public String getUseravatar() {
		return useravatar;
	}
	public void setUseravatar(String useravatar) {
		this.useravatar = useravatar;
	}
	
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	/**
	 * Returns a raw List of User_Center_FansMsg. Null or empty jsonData yields null, and malformed
	 * JSON throws JsonSyntaxException.
	 */
	public static List listFromJson(String jsonData)
	{           
		    
		    Type listType = new TypeToken<LinkedList<User_Center_FansMsg>>(){}.getType();
		    Gson gson = new Gson();
		    
		    LinkedList<User_Center_FansMsg> list = gson.fromJson(jsonData, listType);		    
		    return list;
	}	
}
