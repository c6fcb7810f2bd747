/*
 * One group of the category reply; SwitchData.ConvertToChannelItem turns sub into ChannelItem rows
 * and treats a null sub as empty.
 */
package com.lanneren.bean;

import java.util.ArrayList;

/**
 * One channel group of the category reply: its id, its name and its channels.
 */
public class CMsg_New {
	private Integer catid;
	private String catname;
	private ArrayList<ChannelItem_tojson> sub;

	public Integer getCatid() {
		return catid;
	}

	public String getCatname() {
		return catname;
	}

	public ArrayList<ChannelItem_tojson> getSub() {
		return sub;
	}
}
