/*
 * Shows project listings in a ListView, one recycled row per bean, with title, shortened date, bid
 * count, budget and a marker image shown only when status is "1". Each row is inflated once, and
 * its child views are kept in a holder stored as the view's tag.
 */
package com.lanneren.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanneren.R;
import com.lanneren.bean.Project_transaction;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Activity_Project_transaction_adapter extends BaseAdapter {

	private List<Project_transaction> ranqi_info;
	private Context context;

	public Activity_Project_transaction_adapter(Context context,
			List<Project_transaction> ranqi_info) {
		this.ranqi_info = ranqi_info;
		this.context = context;
	}

	@Override
	public int getCount() {
		return ranqi_info.size();
	}

	@Override
	public Project_transaction getItem(int position) {
		return ranqi_info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.project_transaction_item, null);

			holder = new ViewHolder();

			holder.tv_p_t_title = (TextView) convertView.findViewById(R.id.tv_p_t_title);
			holder.tv_p_t_money = (TextView) convertView.findViewById(R.id.tv_p_t_money);
			holder.tv_p_t_zan = (TextView) convertView.findViewById(R.id.tv_p_t_zan);
			holder.tv_p_t_time = (TextView) convertView.findViewById(R.id.tv_p_t_time);
			holder.p_t_photo = (ImageView) convertView.findViewById(R.id.p_t_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Project_transaction info = getItem(position);
		holder.tv_p_t_title.setText(info.getbiaoti());
		// Only a date line of 10 or more characters is cut to its first 10; a shorter one is shown
		// whole, so substring never goes out of range.
		if(info.getdateline().length()>=10){
			holder.tv_p_t_time.setText(info.getdateline().substring(0, 10));;
		}else{
		holder.tv_p_t_time.setText(info.getdateline());
		}
		Log.i("length", info.getdateline().length()+"");
		// The bid count is shown followed by a fixed text label.
		holder.tv_p_t_zan.setText(info.getjbnum()+"人竞标");
		holder.tv_p_t_money.setText(info.getyusuan());
		// Visibility is set in both branches because a reused row may still show the marker from
		// its previous item.
		if(info.getstatus().equals("1")){
			holder.p_t_photo.setVisibility(View.VISIBLE);
		}else{
			holder.p_t_photo.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the five child views, so findViewById runs once per inflated row.
	 */
	class ViewHolder {

		private TextView tv_p_t_title;
		private TextView tv_p_t_money;
		private TextView tv_p_t_zan;
		private TextView tv_p_t_time;
		private ImageView p_t_photo;
	}

}
