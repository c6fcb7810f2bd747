/*
 * Shows channels as grid cells and edits the given list itself: addItem appends, setRemove marks a
 * position, remove deletes it, and each calls notifyDataSetChanged so the grid redraws.
 */
package com.lanneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanneren.R;
import com.lanneren.bean.ChannelItem;

import java.util.ArrayList;

/**
 * The channels of one other group. It changes the list it was given. While a channel moves in,
 * the last cell stays hidden (setVisible(false)); the cell at setRemove's position stays hidden
 * until remove() takes it out.
 */
public class OtherAdapter extends BaseAdapter {
	protected Context context;
	protected ArrayList<ChannelItem> channelList;
	protected boolean isVisible = true;
	protected int remove_position = -1;

	public OtherAdapter(Context context, ArrayList<ChannelItem> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public ChannelItem getItem(int position) {
		return channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call, ignoring convertView, so no hidden state carries
		// over to another position and no branch has to make a cell visible again.
		View view = LayoutInflater.from(context).inflate(R.layout.channel_grid_item, null);
		TextView text_item = (TextView) view.findViewById(R.id.text_item);
		text_item.setText(getItem(position).getName());
		// Example: with five channels and isVisible false, position 4 is blank; with
		// remove_position 2, position 2 is blank as well. The cell keeps its space because it is
		// INVISIBLE, not GONE.
		if ((!isVisible && position == channelList.size() - 1) || position == remove_position) {
			text_item.setText("");
			text_item.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	public void addItem(ChannelItem channel) {
		channelList.add(channel);
		notifyDataSetChanged();
	}

	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/**
	 * Needs a prior setRemove: with remove_position at -1 the list throws
	 * IndexOutOfBoundsException. The mark is reset afterwards because the later cells have shifted
	 * down by one.
	 */
	public void remove() {
		channelList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}
}
