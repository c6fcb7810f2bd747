/*
 * Extends OtherAdapter with a flag that turns true on the first addItem or remove and is never
 * cleared here, so it tells whether any channel was added or removed since construction;
 * setVisible and setRemove alone leave it false.
 */
package com.lanneren.adapter;

import android.content.Context;

import com.lanneren.bean.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/** The user's own channels; it also tells whether the list changed while the screen was open. */
public class DragAdapter extends OtherAdapter {
	private boolean isListChanged = false;

	public DragAdapter(Context context, ArrayList<ChannelItem> channelList) {
		super(context, channelList);
	}

	@Override
	public void addItem(ChannelItem channel) {
		super.addItem(channel);
		isListChanged = true;
	}

	@Override
	public void remove() {
		super.remove();
		isListChanged = true;
	}

	public List<ChannelItem> getChannnelLst() {
		return channelList;
	}

	public boolean isListChanged() {
		return isListChanged;
	}
}
