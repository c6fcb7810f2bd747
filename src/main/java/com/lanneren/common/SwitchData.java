package com.lanneren.common;

import com.lanneren.bean.ChannelItem;
import com.lanneren.bean.ChannelItem_tojson;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns reply rows into the app's own beans.
 */
public class SwitchData {

	public static ArrayList<ChannelItem> ConvertToChannelItem(List<ChannelItem_tojson> sub) {
		ArrayList<ChannelItem> list = new ArrayList<ChannelItem>();
		if (sub == null) {
			return list;
		}
		for (int i = 0; i < sub.size(); i++) {
			ChannelItem_tojson item = sub.get(i);
			list.add(new ChannelItem(item.getcatid(), item.getcatname(), i + 1, 0,
					item.getupid() == null ? 0 : item.getupid(), 0));
		}
		return list;
	}
}
