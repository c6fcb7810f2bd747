/*
 * Push-notification body of string fields: display text, icon and image references, vibrate, light
 * and sound switches, and after-open targets. listFromJson parses a JSON array of these through
 * Gson and returns null for null or empty input. Every field defaults to "", so keys the JSON
 * leaves out read back as "". The class also serializes through Java serialization under a fixed
 * UID.
 */
package com.lanneren.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class Notification_Body_Result implements java.io.Serializable {

	/**
	 * With the UID fixed at 1, serialized copies still load after field changes; fields missing
	 * from the stream become null, not "".
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Gson matches JSON keys to these field names exactly, including largeIcon's capital letter
	 * and the underscores in builder_id, play_vibrate, play_lights, play_sound and after_open.
	 */
	private String ticker="";
	private String title="";
	private String text="";
	private String builder_id="";
	
	private String icon="";  
	private String largeIcon="";
	private String img="";
	/**
	 * The play switches stay strings; nothing here converts them to booleans, so callers must
	 * compare the text.
	 */
	private String play_vibrate="";
	
	private String play_lights="";
	private String play_sound="";
	private String after_open="";
	private String url="";
	private String activity="";
	private String custom="";
	/**
	 * sound is separate from play_sound; each is set and read on its own.
	 */
	private String sound="";
	
	
		/**
		 * Accessors neither copy nor validate; a null argument replaces the "" default with null.
		 */
		public String getplay_sound(){
			
			return this.play_sound;
		}
		
		public void setplay_sound(String play_sound){
			
			this.play_sound=play_sound;
		}
		
		
		
		public String getsound(){
			
			return this.sound;
		}
		
		public void setsound(String sound){
			
			this.sound=sound;
		}
	
		
		public String getafter_open(){
		
				return this.after_open;
		}
			
			public void setafter_open(String after_open){
				
					this.after_open=after_open;
			}
		
		
		
		
			public String geturl(){
				
					return this.url;
			}
				
				public void seturl(String url){
					
						this.url=url;
				}
			
			
			
			public String getactivity(){
				
			
					return this.activity;
			}
				
				public void setactivity(String activity){
					
						this.activity=activity;
				}
			
			
			public String getcustom(){
				
			
					return this.custom;
			}
				
				public void setcustom(String custom){
					
						this.custom=custom;
				}
			
			
				
			public String getimg(){
				
					return this.img;
			}
				
				public void setimg(String img){
					
						this.img=img;
				}
			
			
			
			public String getplay_vibrate(){
				
				return this.play_vibrate;
			}
			
			public void setplay_vibrate(String play_vibrate){
				
				this.play_vibrate=play_vibrate;
			}
			
		
		
		
			public String getplay_lights(){
				
				return this.play_lights;
			}
			
			public void setplay_lights(String play_lights){
				
				this.play_lights=play_lights;
			}
		
	
			
			public String getticker(){
				
					return this.ticker;
			}
				
				public void setticker(String ticker){
					
						this.ticker=ticker;
				}
			
			
			public String gettext(){
				
				
				return this.text;
		}
			
			
			
			public void settext(String text){
				
			
				this.text=text;
		   }
			
 
			public String geticon(){
				
				return this.icon;
			}
			
			public void seticon(String icon){
				
				this.icon=icon;
			}
			
			
			
			public String getlargeIcon(){
				
				return this.largeIcon;
			}
			
			public void setlargeIcon(String largeIcon){
				
				this.largeIcon=largeIcon;
			}
			
			
			
			public String gettitle(){
				
				return this.title;
			}
			
			public void settitle(String title){
				
				this.title=title;
			}
			
			
			
			public String getbuilder_id(){
				
				return this.builder_id;
			}
			
			public void setbuilder_id(String builder_id){
				
				this.builder_id=builder_id;
			}
			
	
			 
			 /**
			  * Returns the static UID 1, the same for every instance.
			  */
			 public static long getSerialversionuid() {
			        return serialVersionUID;
			    }

			    
			    public static List listFromJson(String jsonData)
			    {
			        // The TypeToken subclass keeps LinkedList<Notification_Body_Result> at
			        // runtime, so Gson creates this class for each element rather than a map.
			        Type listType = new TypeToken<LinkedList<Notification_Body_Result>>(){}.getType();
			        Gson gson = new Gson();
			        // A JSON number given for any field is read as its text; malformed JSON, or an
			        // object where an array is expected, throws JsonSyntaxException.
			        LinkedList<Notification_Body_Result> list = gson.fromJson(jsonData, listType);
			        return list;
			    }
	  
}
