/*
 * Binds a list of ArticleMsg rows to list_item views: each row gets its title, summary, source and
 * time text, and the first picture URL, if any, goes to App.display for loading, while a row
 * without pictures hides its image. The adapter keeps the list it was given rather than a copy, so
 * a caller that changes that list must then call notifyDataSetChanged. getAid and getImgsrcs read
 * that same list by position.
 */
package com.lanneren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanneren.R;
import com.lanneren.app.App;
import com.lanneren.bean.ArticleMsg;
import com.lanneren.fragment.NewsFragment;

import java.util.ArrayList;
import java.util.List;

/** The rows of a channel's article list: image, title, summary, source and time. */
public class ArticleAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<ArticleMsg> list;
	private App app;

	public ArticleAdapter(Activity activity, ArrayList<ArticleMsg> list, App app, NewsFragment fragment) {
		this.activity = activity;
		this.list = list;
		this.app = app;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ArticleMsg getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the list, as getItem does.
	 */
	public String getAid(int position) {
		return list.get(position).getAid();
	}

	public List<String> getImgsrcs(int position) {
		return list.get(position).getImgsrcs();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item, parent, false);
		}
		ArticleMsg msg = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_titile)).setText(msg.getTitle());
		((TextView) convertView.findViewById(R.id.tv_summary)).setText(msg.getSummary());
		((TextView) convertView.findViewById(R.id.tv_from)).setText(msg.getFrom());
		((TextView) convertView.findViewById(R.id.tv_dateline)).setText(msg.getDateline());
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
		List<String> imgsrcs = msg.getImgsrcs();
		// Both branches set the visibility because a recycled row keeps whatever the previous
		// article left; a null or empty picture list takes the GONE branch.
		if (imgsrcs != null && imgsrcs.size() > 0) {
			image.setVisibility(View.VISIBLE);
			app.display(imgsrcs.get(0), image, R.drawable.loading_photo_icon);
		} else {
			image.setVisibility(View.GONE);
		}
		return convertView;
	}
}
