/*
 * String record of biaoti, jbnum, dateline, status, id, yusuan, classid and uid. listFromJson
 * builds a LinkedList of these from a JSON array through Gson. Every field starts as "", so keys
 * the JSON omits stay "", and the accessors store and return values unchanged.
 */
package com.lanneren.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

	public class Project_transaction  implements java.io.Serializable{
		
		
		/**
		 * The fixed UID of 1 lets serialized copies load after field changes; fields missing from
		 * the stream come back null.
		 */
		private static final long serialVersionUID = 1L;
		
		 //以下是Json对象的属性
		private String biaoti="";
		
		/**
		 * Gson fills each field from the JSON key of the same name; numbers sent for these fields
		 * arrive as their text.
		 */
		private String jbnum="";
	    private String dateline="";
	    private String status="";
	    private String id="";
	    /**
	     * yusuan is text; the "" default makes numeric parsing throw NumberFormatException, so
	     * callers must check it first.
	     */
	    private String yusuan="";
	    private String classid="";
	    private String uid="";
	    
	    
		public String getclassid(){
			
			return this.classid;
		}
		
		public void setclassid(String classid){
			
			this.classid=classid;
		}
		
		
		public String getuid(){
			
			return this.uid;
		}
		
		public void setuid(String uid){
			
			this.uid=uid;
		}
		
		
		public String getbiaoti(){
			
			return this.biaoti;
		}
		
		public void setbiaoti(String biaoti){
			
			this.biaoti=biaoti;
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
		
		
		public String getid(){
			
			return this.id;
		}
		
		public void setid(String id){
			
			this.id=id;
		}
		
		
		
		public String getyusuan(){
			
			return this.yusuan;
		}
		
		public void setyusuan(String yusuan){
			
			this.yusuan=yusuan;
		}
		
		
		
		
		
		public String getjbnum(){
			
			return this.jbnum;
		}
		
		public void setjbnum(String jbnum){
			
			this.jbnum=jbnum;
		}
		
		
		
		/**
		 * Returns the static UID 1, the same for every instance.
		 */
		public static long getSerialversionuid() {
	        return serialVersionUID;
	    }

	    
	    public static List listFromJson(String jsonData)
	    {
	        // The TypeToken subclass keeps LinkedList<Project_transaction> at runtime, so each
	        // element becomes this class rather than a map.
	        Type listType = new TypeToken<LinkedList<Project_transaction>>(){}.getType();
	        Gson gson = new Gson();
	        // Null or empty input returns null; malformed JSON, or an object where an array is
	        // expected, throws JsonSyntaxException, and callers cast the raw list unchecked.
	        LinkedList<Project_transaction> list = gson.fromJson(jsonData, listType);
	        return list;
	    }

}
