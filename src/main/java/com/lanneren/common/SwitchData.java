/*
 * Builds ChannelItem lists from channel rows and from hot keywords; both methods return an empty
 * list for null input.
 */
package com.lanneren.common;

import com.lanneren.bean.ChannelItem;
import com.lanneren.bean.ChannelItem_tojson;
import com.lanneren.bean.SearchHotMsg;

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
			// Every item gets its orderId from its 1-based place, selected 0, before 0, and upid 0
			// when the row has none. Example: two rows give orderIds 1 and 2.
			list.add(new ChannelItem(item.getcatid(), item.getcatname(), i + 1, 0,
					item.getupid() == null ? 0 : item.getupid(), 0));
		}
		return list;
	}

	/** One item per hot keyword, in the list's order: name is the keyword, id its position. */
	public static ArrayList<ChannelItem> HotSearchConvertToChannelItem(ArrayList<SearchHotMsg> hot) {
		ArrayList<ChannelItem> list = new ArrayList<ChannelItem>();
		if (hot == null) {
			return list;
		}
		for (int i = 0; i < hot.size(); i++) {
			// Example: keywords [x, y] give ids 0 and 1 and orderIds 1 and 2.
			list.add(new ChannelItem(i, hot.get(i).getKeyword(), i + 1, 0, 0, 0));
		}
		return list;
	}
}
