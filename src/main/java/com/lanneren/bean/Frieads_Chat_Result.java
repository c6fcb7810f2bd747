/*
 * One chat message record whose ids, sender name and avatar, text, time and status are all
 * strings. listFromJson turns a JSON array into a LinkedList of these through Gson. It returns
 * null for null or empty input, and any field an object omits keeps its "" default.
 */
package com.lanneren.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class Frieads_Chat_Result implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	

	 
	//以下是Json对象的属性
	private String plid="";
	/**
	 * Gson fills fields by name, so each field name is also the JSON key it reads.
	 */
	private String uid="";
	private String touid="";
	/**
	 * dateline is kept exactly as received; no date parsing happens here.
	 */
	private String dateline="";
	private String message="";
	private String status="";
	private String username="";
	private String useravatar="";
	private String id="";
	
	
	
	    public String getuseravatar(){
			   
			   return this.useravatar;
		   }
		public void setuseravatar(String useravatar){
			   
			   this.useravatar=useravatar;
		   }
	
	  
	   public String getid(){
		   
		   return this.id;
	   }
	public void setid(String id){
		   
		   this.id=id;
	   }
	
	
	 
	 public String getuid(){
		 
		 return this.uid;
	 }
	public void setuid(String uid){
		 
		 this.uid=uid;
	 }
	 
	
	 public String getplid(){
		 
		 return this.plid;
	 }
	public void setplid(String plid){
		 
		 this.plid=plid;
	 }
	
	 public String getdateline(){
		  
		  return this.dateline;
	  }
	public void setdateline(String dateline){
		  
		  this.dateline=dateline;
	}
	
	public String getstatus(){
		   
		   return this.status;
	   }
	public void setstatus(String status){
		   
		   this.status=status;
	   }
	
	public String getusername(){
		   
		   return this.username;
	   }
	public void setusername(String username){
		   
		   this.username=username;
	   }
	
	
	public String gettouid(){
		   
		   return this.touid;
	   }
	public void settouid(String touid){
		   
		   this.touid=touid;
	   }
	
	
	 public String getmessage(){
		 
		 
		 return this.message;
	 }
	public void setmessage(String message){
		 
		 
		 this.message=message;
	}
	
	
	 
	 public static long getSerialversionuid() {
	        return serialVersionUID;
	    }

	    
	    public static List listFromJson(String jsonData)
	    {
	        // The TypeToken subclass keeps the element type at runtime, so Gson builds this class
	        // for each array element rather than generic maps.
	        Type listType = new TypeToken<LinkedList<Frieads_Chat_Result>>(){}.getType();
	        Gson gson = new Gson();
	        // Malformed JSON, or an object where an array is expected, throws JsonSyntaxException;
	        // the raw List return means callers cast unchecked.
	        LinkedList<Frieads_Chat_Result> list = gson.fromJson(jsonData, listType);
	        return list;
	    }
	
	
	
}
