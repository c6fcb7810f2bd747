/*
 * Describes a node of a tree: each item has a name and a value plus an optional list of child
 * items of the same type, built from JSON with Gson.
 */
package com.lanneren.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class Project_transaction_leibie implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Has no initializer, so it is null until set or filled by Gson; check it before iterating.
	 */
	private List<Project_transaction_leibie> list_classid;
	private String name="";
	private String value="";
	
	
	public List<Project_transaction_leibie> getlist_classid() {
		return list_classid;
	}
	/**
	 * Takes the children as a JSON string, not a List, and parses them with listFromJson. A null
	 * or empty string leaves list_classid null.
	 */
	public void setlist_classid(String classid) {
		this.list_classid = Project_transaction_leibie.listFromJson(classid);
	}
	public String getname() {
		return name;
	}
	public void setname(String name) {
		this.name = name;
	}
	public String getvalue() {
		return value;
	}
	public void setvalue(String value) {
		this.value = value;
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public static List listFromJson(String jsonData)
	{           
		    
		    Type listType = new TypeToken<LinkedList<Project_transaction_leibie>>(){}.getType();
		    Gson gson = new Gson();
		    
		    LinkedList<Project_transaction_leibie> list = gson.fromJson(jsonData, listType);		    
		    return list;
	}	
}
