/*
 * Holds id, mykey and mynode as Strings defaulting to "", and listFromJson parses a JSON array of
 * them through Gson, which fills the fields by name.
 */
package com.lanneren.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class Result_love implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id="";
	private String mykey="";
	private String mynode="";
	
	public String getmynode() {
		return mynode;
	}
	public void setmynode(String mynode) {
		this.mynode = mynode;
	}
	public String getmykey() {
		return mykey;
	}
	public void setmykey(String mykey) {
		this.mykey = mykey;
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
	 * Returns a raw List of Result_love. It returns null for null or empty input and throws
	 * JsonSyntaxException on malformed JSON.
	 */
	public static List listFromJson(String jsonData)
	{       		        
		    Type listType = new TypeToken<LinkedList<Result_love>>(){}.getType();
		    Gson gson = new Gson();
		    
		    LinkedList<Result_love> list = gson.fromJson(jsonData, listType);		    
		    return list;
	}	
}
