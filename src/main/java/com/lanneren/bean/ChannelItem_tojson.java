/*
 * Serializable channel node holding an id, a name and a parent id in public fields that callers
 * may also read directly.
 */
package com.lanneren.bean;

public class ChannelItem_tojson implements java.io.Serializable{
	
	
	private static final long serialVersionUID = -6465237897027410019L;

	public Integer catid;//id
	
	public String catname;//节点名称
	
	public Integer upid;
	
	
	
	
	public String getcatname(){
		
		return catname;
	}
	
	/**
	 * Unboxes the Integer catid, so it throws NullPointerException if catid was never set; getupid
	 * returns the Integer itself and may return null.
	 */
	public int getcatid(){
		return catid;
		
	}
	
	public Integer getupid() {
		return upid;
	}
	public void setUpid(int upid) {
		this.upid = upid;
	}


	public void setCatname(String catname) {
		this.catname = catname;
	}


	public void setCatid(int catid) {
		this.catid = catid;
	}

}
