/*
 * Adapts friend request entries to rows, reusing the friends_add_friend_item layout of the member
 * list. The message line holds the request's own message text instead of a province and trade.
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
import com.lanneren.bean.Frieads_New_Message_Result;

import java.util.List;

/** The friend request rows: the requester's avatar, "name - company" and verification text. */
public class Activity_Friends_Add_Notice_ListViewadapter extends BaseAdapter {
	private Context context;
	private List<Frieads_New_Message_Result> list;

	public Activity_Friends_Add_Notice_ListViewadapter(Context context, List<Frieads_New_Message_Result> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Frieads_New_Message_Result getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.friends_add_friend_item, parent, false);
		}
		// Every field is set again on a reused row, so no earlier request's text stays. An empty
		// company gives just the name; otherwise " - " joins the name and company, as in the
		// member list.
		Frieads_New_Message_Result item = list.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(item.getusercompany().equals("")
				? item.getusername() : item.getusername() + " - " + item.getusercompany());
		((TextView) convertView.findViewById(R.id.message)).setText(item.getmessage());
		// The loading icon is the placeholder while the avatar loads.
		App.getInstance().display(item.getuseravatar(), (ImageView) convertView.findViewById(R.id.photo),
				R.drawable.loading_photo_icon);
		return convertView;
	}
}
