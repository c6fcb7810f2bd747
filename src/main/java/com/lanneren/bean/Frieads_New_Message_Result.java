/*
 * New-message record with the same string fields as a chat message plus usercompany, filled from a
 * JSON array by listFromJson. Every field defaults to "", so keys absent from the JSON leave "",
 * while an explicit JSON null stores null. The record also serializes through Java serialization
 * under a fixed UID.
 */
package com.lanneren.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class Frieads_New_Message_Result implements java.io.Serializable {

	

	/**
	 * Keeping this at 1 when fields change lets older serialized forms load; fields absent from
	 * the stream come back null rather than "".
	 */
	private static final long serialVersionUID = 1L;
	
	
	 
	//以下是Json对象的属性
	private String plid="";
	private String uid="";
	private String touid="";
	private String dateline="";
	private String message="";
	private String status="";
	private String username="";
	private String useravatar="";
	private String id="";
	
	/**
	 * usercompany is the one field beyond the chat message shape; it stays "" when the JSON omits
	 * it.
	 */
	private String usercompany="";
	
	
	
	/**
	 * Accessors store and return values unchanged; null passed in replaces the "" default.
	 */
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
	
	
	 public String getusercompany(){
			   
			   return this.usercompany;
		   }
		public void setusercompany(String usercompany){
			   
			   this.usercompany=usercompany;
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
	        // The TypeToken subclass preserves the element type, and Gson creates the requested
	        // LinkedList.
	        Type listType = new TypeToken<LinkedList<Frieads_New_Message_Result>>(){}.getType();
	        Gson gson = new Gson();
	        // Returns null for null or empty input, and throws JsonSyntaxException for malformed
	        // JSON or a top-level object; the list is raw-typed, so callers cast unchecked.
	        LinkedList<Frieads_New_Message_Result> list = gson.fromJson(jsonData, listType);
	        return list;
	    }
	
	
}
