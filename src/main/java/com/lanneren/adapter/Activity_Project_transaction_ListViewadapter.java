/*
 * Adapts a list of project categories to rows of hangye_list_item_layout, each row showing the
 * category's name in tv_hangye_type. A reused row only gets the new name.
 */
package com.lanneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanneren.R;
import com.lanneren.bean.Project_transaction_leibie;

import java.util.List;

/**
 * One row per project category, showing its name. A null list shows no rows.
 */
public class Activity_Project_transaction_ListViewadapter extends BaseAdapter {

	private List<Project_transaction_leibie> ranqi_info;
	private Context context;

	public Activity_Project_transaction_ListViewadapter(Context context,
			List<Project_transaction_leibie> ranqi_info) {
		this.ranqi_info = ranqi_info;
		this.context = context;
	}

	public int getCount() {
		return ranqi_info == null ? 0 : ranqi_info.size();
	}

	public Project_transaction_leibie getItem(int position) {
		return ranqi_info.get(position);
	}

	public long getItemId(int position) {
		// The row id is just its position.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent gives the row no layout params from the list until the
			// list attaches it.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hangye_list_item_layout, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_hangye_type);
		// getItem is read on every bind, so the name always matches the row's current position.
		name.setText(getItem(position).getname());
		return convertView;
	}
}
