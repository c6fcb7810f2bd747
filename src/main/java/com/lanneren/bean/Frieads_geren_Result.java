/*
 * Profile record holding company, business, contact, location and personal details, all as
 * strings. It has none of the uid, plid or message-thread fields that Frieads_Add_Friend_Result
 * carries. listFromJson builds a LinkedList of these from a JSON array through Gson. Every field
 * starts as "", so keys the JSON omits stay "", and the accessors store and return values
 * unchanged.
 */
package com.lanneren.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class Frieads_geren_Result implements java.io.Serializable {

	 /**
	  * The fixed UID of 1 lets serialized copies load after field changes; fields absent from the
	  * stream come back null, since Java deserialization skips the "" initializers.
	  */
	 private static final long serialVersionUID = 1L;
	 
	 
	    //以下是Json对象的属性
	    

		private String company="";	    
		/**
		 * Gson maps each JSON key to the field of the same name, so renaming a field changes which
		 * key fills it; the accessor names do not affect parsing.
		 */
		private String business="";	
		private String sex="";	    
		private String province="";	
		/**
		 * Longitude and latitude arrive as text; the "" default makes Double.parseDouble throw
		 * NumberFormatException, so callers must check before converting.
		 */
		private String longitudinal="";	    
		private String latitude="";	
		private String telephone="";
		/**
		 * A numeric JSON value for qq or telephone is read as its text, so digits are kept as
		 * written.
		 */
		private String qq="";
		private String wechat="";
		private String age="";
		private String realname="";
		private String field="";
		private String business_status="";
		private String introduce="";
		/**
		 * add_need_agree is a string, not a boolean; this class never interprets its value.
		 */
		private String add_need_agree="";
		private String username="";
		private String useravatar="";
		
		
		
		
	    /**
	     * None of these accessors checks or copies its argument; setting null replaces the ""
	     * default with null.
	     */
	    public String getwechat(){
	    	  
	    	  return this.wechat;
	      }
		public void setwechat(String wechat){
			  
			  	this.wechat=wechat;
		  }
		
		  
		   public String getage(){
			   
			   return this.age;
		   }
		public void setage(String age){
			   
			   this.age=age;
		   }
		   
		   
		   public String getrealname(){
			   
			   return this.realname;
		   }
		public void setrealname(String realname){
			   
			   this.realname=realname;
		   }
		
		   
		   public String getfield(){
			   
			   return this.field;
		   }
		public void setfield(String field){
			   
			   this.field=field;
		   }
		   
		   
		   public String getbusiness_status(){
			   
			   return this.business_status;
		   }
		public void setbusiness_status(String business_status){
			   
			   this.business_status=business_status;
		   }
		
		   
		   public String getintroduce(){
			   
			   return this.introduce;
		   }
		public void setintroduce(String introduce){
			   
			   this.introduce=introduce;
		   }
		
		
	
		   public String getadd_need_agree(){
			   
			   return this.add_need_agree;
		   }
		public void setadd_need_agree(String add_need_agree){
			   
			   this.add_need_agree=add_need_agree;
		   }


		
		public String getusername(){
			   
			   return this.username;
		   }
		public void setusername(String username){
			   
			   this.username=username;
		   }
		
		public String getuseravatar(){
			   
			   return this.useravatar;
		   }
		public void setuseravatar(String useravatar){
			   
			   this.useravatar=useravatar;
		   }
		
		
		
		public String getsex(){
			   
			   return this.sex;
		   }
		public void setsex(String sex){
			   
			   this.sex=sex;
		   }
		
		
		
		public String getlongitudinal(){
			 
			 return this.longitudinal;
		 }
		public void setlongitudinal(String longitudinal){
			 
			 this.longitudinal=longitudinal;
		 }
		
		
		public String getlatitude(){
			 
			 return this.latitude;
		 }
		public void setlatitude(String latitude){
			 
			 this.latitude=latitude;
		 }
		
		public String gettelephone(){
			 
			 return this.telephone;
		 }
		public void settelephone(String telephone){
			 
			 this.telephone=telephone;
		 }
		
		
		public String getqq(){
			 
			 return this.qq;
		 }
		public void setqq(String qq){
			 
			 this.qq=qq;
		 }
		
		
		
		public String getprovince(){
			 
			 return this.province;
		 }
		public void setprovince(String province){
			 
			 this.province=province;
		 }
		
	
		 
		 
		 public String getcompany(){
			   
			   return this.company;
		   }
		public void setcompany(String company){
			   
			   this.company=company;
		   }
		
		public String getbusiness(){
			   
			   return this.business;
		   }
		public void setbusiness(String business){
			   
			   this.business=business;
		   }
		
	
		 
		 /**
		  * Returns the static UID 1, the same for every instance.
		  */
		 public static long getSerialversionuid() {
		        return serialVersionUID;
		    }

		    
		    public static List listFromJson(String jsonData)
		    {
		        // The TypeToken subclass keeps LinkedList<Frieads_geren_Result> at runtime, so
		        // Gson creates this class for each element instead of a map.
		        Type listType = new TypeToken<LinkedList<Frieads_geren_Result>>(){}.getType();
		        Gson gson = new Gson();
		        // Null or empty input gives null; malformed JSON, or an object in place of an
		        // array, throws JsonSyntaxException.
		        LinkedList<Frieads_geren_Result> list = gson.fromJson(jsonData, listType);
		        return list;
		    }
	
}
