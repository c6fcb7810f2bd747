/*
 * Holds one row of either list, all fields as text; only message has a setter.
 */
package com.lanneren.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

/**
 * One row of a user's comment list or favourite list: the article (aid, title, from,
 * commentnum) and, for a comment, its text and time. Gson fills the fields by their JSON keys.
 */
public class User_PingLunedMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String aid;
	private String title;
	private String message;
	private String dateline;
	private String from;
	private String username;
	private String useravatar;
	private String commentnum;

	public String getAid() {
		return aid;
	}
	public String getTitle() {
		return title;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getDateline() {
		return dateline;
	}
	public String getFrom() {
		return from;
	}
	public String getUsername() {
		return username;
	}
	public String getUseravatar() {
		return useravatar;
	}
	public String getCommentnum() {
		return commentnum;
	}

	/**
	 * Returns a raw LinkedList parsed from a JSON array. Null input gives null.
	 */
	public static List listFromJson(String jsonData)
	{
		// The anonymous TypeToken subclass keeps the generic type, so Gson builds each element as
		// a User_PingLunedMsg rather than a map; elements are never PingLunedMsg or ShouCangMsg,
		// and casting them to those throws ClassCastException.
		Type listType = new TypeToken<LinkedList<User_PingLunedMsg>>(){}.getType();
		Gson gson = new Gson();
		// Malformed JSON makes Gson throw JsonSyntaxException; a JSON array of objects gives one
		// element per object, in order.
		LinkedList<User_PingLunedMsg> list = gson.fromJson(jsonData, listType);
		return list;
	}
}
