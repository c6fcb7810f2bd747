/*
 * Adapts a list of recommended app entries to rows of setting_jingpin_item: the name and
 * description go in text views, and the icon is loaded through App.display with a loading
 * placeholder. getCount reads the held list directly, so the list must not be null.
 */
package com.lanneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanneren.R;
import com.lanneren.app.App;
import com.lanneren.bean.Setting_Jingpin_Result;

import java.util.List;

/** The rows of the recommended apps list: icon, name and description. */
public class Activity_Setting_Jingpin_ListViewadapter extends BaseAdapter {
	private Context context;
	private List<Setting_Jingpin_Result> list;

	public Activity_Setting_Jingpin_ListViewadapter(Context context, List<Setting_Jingpin_Result> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Setting_Jingpin_Result getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent without attaching keeps the layout's root size settings for
			// the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.setting_jingpin_item, parent, false);
		}
		Setting_Jingpin_Result item = list.get(position);
		((TextView) convertView.findViewById(R.id.appname)).setText(item.getappname());
		((TextView) convertView.findViewById(R.id.appdescription)).setText(item.getappdescription());
		// The placeholder shows until App.display has the entry's icon.
		App.getInstance().display(item.getappicon(), (ImageView) convertView.findViewById(R.id.appicon),
				R.drawable.loading_photo_icon);
		return convertView;
	}
}
