/*
 * Shows a list of ChannelItem, such as the one SwitchData builds from hot keywords, as grid cells
 * whose only text is the item's name.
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

/** The hot keywords, one cell each, in the hot list's order. */
public class GridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<ChannelItem> list;

	public GridAdapter(Context context, ArrayList<ChannelItem> list) {
		this.inflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount gives 0 and the grid stays empty instead
		// of failing.
		this.list = list == null ? new ArrayList<ChannelItem>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChannelItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is; only its text is rewritten, which is all this layout
		// binds.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_hot_grid_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.tv_hot_keyword);
		text.setText(getItem(position).getName());
		return convertView;
	}
}
