/*
 * Pairs two string ids, plid and aid, parsed from a JSON array by listFromJson. Both default to ""
 * when a JSON object omits them.
 */
package com.lanneren.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class Notification_Body_Result_ID  implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	
	private String plid="";
	private String aid="";
	
	
	
	public String getaid(){
		   
		   return this.aid;
	   }
	public void setaid(String aid){
		   
		   this.aid=aid;
	   }
	
	
	
	
	    public String getplid(){
			   
			   return this.plid;
		   }
		public void setplid(String plid){
			   
			   this.plid=plid;
		   }
		
		
		 
		 public static long getSerialversionuid() {
		        return serialVersionUID;
		    }

		    
		    public static List listFromJson(String jsonData)
		    {
		        // The TypeToken subclass keeps the element type, so each array element becomes
		        // this class.
		        Type listType = new TypeToken<LinkedList<Notification_Body_Result_ID>>(){}.getType();
		        Gson gson = new Gson();
		        // Null or empty input returns null; a JSON object instead of an array throws
		        // JsonSyntaxException.
		        LinkedList<Notification_Body_Result_ID> list = gson.fromJson(jsonData, listType);
		        return list;
		    }
	 
	
}
