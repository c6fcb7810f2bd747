/*
 * Flat record of user profile fields and message-thread fields, all strings, built from a JSON
 * array by listFromJson through Gson. Each field starts as the empty string, so a key missing from
 * a JSON object leaves "" in place, while a key given as JSON null stores null. The accessors
 * store and return the strings as given, with no parsing or checks. Instances are also
 * Java-serializable under a fixed serialVersionUID of 1.
 */
package com.lanneren.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class Frieads_Add_Friend_Result implements java.io.Serializable {

	 /**
	  * Because the UID stays 1 when fields change, older serialized copies still load; any field
	  * missing from the stream comes back null, since Java deserialization does not run the ""
	  * initializers.
	  */
	 private static final long serialVersionUID = 1L;
	 
	 
	    //以下是Json对象的属性
	    private String uid="";	    	
	    /**
	     * Gson reads and writes fields directly by name, so each field name is the JSON key it
	     * maps to; the lowercase accessor names play no part in parsing, but renaming a field
	     * changes which key it reads.
	     */
	    private String plid="";
	 

		private String company="";	    
		private String business="";	
		private String sex="";	    
		private String province="";	
		/**
		 * Coordinates are kept as text; callers must parse them, and the "" default makes
		 * Double.parseDouble throw NumberFormatException.
		 */
		private String longitudinal="";	    
		private String latitude="";	
		private String telephone="";
		private String qq="";
		private String wechat="";
		/**
		 * age is a string too; a JSON number for it is read as its text, so 30 arrives as "30".
		 */
		private String age="";
		private String realname="";
		private String field="";
		private String business_status="";
		private String introduce="";
		/**
		 * sended, lastupdate and add_need_agree are strings whose values this class never
		 * interprets or checks.
		 */
		private String sended="";
		private String lastupdate="";
		private String add_need_agree="";
		private String username="";
		private String useravatar="";
		
		/**
		 * These thread fields sit beside the profile fields, so one parsed object may carry both
		 * kinds; any the JSON omits keep "".
		 */
		private String pmnum="";
		private String dateline="";
		private String lastmessage="";
		private String isnew="";
		private String touid="";
		
		/**
		 * The touser fields are stored apart from username, useravatar and company, so the two
		 * sets can hold different values in one object.
		 */
		private String touseravatar="";
		private String tousercompany="";
		private String tousername="";
		
		/**
		 * flag is held and returned as a string; nothing in this class reads it.
		 */
		private String flag="";
		

		
		/**
		 * No accessor copies or validates; passing null stores null and replaces the "" default.
		 */
		public String getflag(){
			
			return this.flag;
		}
		public void setflag(String flag){
			
			this.flag=flag;
		}
		
		
		public String gettousername(){
			
			return this.tousername;
		}
		public void settousername(String tousername){
			
			this.tousername=tousername;
		}
		
		
		public String gettouseravatar(){
			
			return this.touseravatar;
		}
		public void settouseravatar(String touseravatar){
			
			this.touseravatar=touseravatar;
		}
		
		public String gettousercompany(){
			
			return this.tousercompany;
		}
		public void settousercompany(String tousercompany){
			
			this.tousercompany=tousercompany;
		}
		
		
		public String getdateline(){
			
			return this.dateline;
		}
		public void setdateline(String dateline){
			
			this.dateline=dateline;
		}
		
		 
	    public String getlastmessage(){
	    	  
	    	  return this.lastmessage;
	      }
		public void setlastmessage(String lastmessage){
			  
			  	this.lastmessage=lastmessage;
		  }
		
		  
		   public String getisnew(){
			   
			   return this.isnew;
		   }
		public void setisnew(String isnew){
			   
			   this.isnew=isnew;
		   }
		   
		   
		   public String gettouid(){
			   
			   return this.touid;
		   }
		public void settouid(String touid){
			   
			   this.touid=touid;
		   }
		   
		
		   public String getpmnum(){
			   
			   return this.pmnum;
		   }
		public void setpmnum(String pmnum){
			   
			   this.pmnum=pmnum;
		   }
		
		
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
		
		
		   public String getsended(){
			   
			   return this.sended;
		   }
		public void setsended(String sended){
			   
			   this.sended=sended;
		   }
		
		   public String getlastupdate(){
			   
			   return this.lastupdate;
		   }
		public void setlastupdate(String lastupdate){
			   
			   this.lastupdate=lastupdate;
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
		
		public String getplid(){   
			 
			 return this.plid;
		 }
		 public void setplid(String plid){
			 
			 this.plid=plid;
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
		
		public String getuid(){
			 
			 return this.uid;
		 }
		public void setuid(String uid){
			 
			 this.uid=uid;
		 }
		 
		 
		 /**
		  * Returns the static UID 1, the same for every instance.
		  */
		 public static long getSerialversionuid() {
		        return serialVersionUID;
		    }

		    
		    /**
		     * Parses a JSON array of objects into a LinkedList of this class. Null or empty input
		     * returns null. Malformed JSON, or a top-level object instead of an array, throws
		     * JsonSyntaxException. The list is raw-typed; callers assign it to typed lists unchecked.
		     */
		    public static List listFromJson(String jsonData)
		    {
		        // The anonymous TypeToken subclass keeps LinkedList<Frieads_Add_Friend_Result> at
		        // runtime, which erasure would otherwise lose, so Gson builds each element as this
		        // class rather than as a map.
		        Type listType = new TypeToken<LinkedList<Frieads_Add_Friend_Result>>(){}.getType();
		        // A new Gson is made on each call, so no parser state is shared between calls.
		        Gson gson = new Gson();
		        // Each array element is filled by field name, keys with no matching field are
		        // skipped, and a JSON object given where a string is expected throws
		        // JsonSyntaxException.
		        LinkedList<Frieads_Add_Friend_Result> list = gson.fromJson(jsonData, listType);
		        return list;
		    }
	
}
