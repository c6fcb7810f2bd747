/*
 * Shows the user's published project transactions as list rows, one Project_transaction_yifabu
 * each. getView recycles rows through a ViewHolder kept in the view's tag and fills title, date,
 * bid count, budget and status, always hiding the photo.
 */
package com.lanneren.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanneren.R;
import com.lanneren.bean.Project_transaction_yifabu;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Activity_Project_transaction_yifabu_adapter extends BaseAdapter {

	private List<Project_transaction_yifabu> ranqi_info;
	private Context context;

	public Activity_Project_transaction_yifabu_adapter(Context context,
			List<Project_transaction_yifabu> ranqi_info) {
		this.ranqi_info = ranqi_info;
		this.context = context;
	}

	public int getCount() {
		return ranqi_info.size();
	}

	public Project_transaction_yifabu getItem(int position) {
		return ranqi_info.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so it changes if rows are reordered.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows inflate the shared project_transaction_item layout; recycled rows reuse the
		// holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.project_transaction_item, null);
			holder = new ViewHolder();
			holder.tv_p_t_title = (TextView) convertView
					.findViewById(R.id.tv_p_t_title);
			holder.tv_p_t_money = (TextView) convertView
					.findViewById(R.id.tv_p_t_money);
			holder.tv_p_t_zan = (TextView) convertView
					.findViewById(R.id.tv_p_t_zan);
			holder.tv_p_t_time = (TextView) convertView
					.findViewById(R.id.tv_p_t_time);
			holder.tv_p_t_status = (TextView) convertView
					.findViewById(R.id.tv_p_t_status);
			holder.p_t_photo = (ImageView) convertView
					.findViewById(R.id.p_t_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Project_transaction_yifabu info = getItem(position);

		holder.tv_p_t_title.setText(info.getbiaoti());

		// Shows at most the first ten characters of dateline: a 16-character value keeps its first
		// 10, and a 7-character value is shown whole.
		if (info.getdateline().length() >= 10) {
			holder.tv_p_t_time.setText(info.getdateline().substring(0, 10));
		} else {
			holder.tv_p_t_time.setText(info.getdateline());
		}
		// The bid count is shown with a fixed suffix, e.g. a jbnum of 3 gives "3人竞标".
		holder.tv_p_t_zan.setText(info.getjbnum() + "人竞标");
		holder.tv_p_t_money.setText(info.getyusuan());
		holder.tv_p_t_status.setText(info.getstatus());
		// The photo is hidden on every row, so recycled rows never show one.
		holder.p_t_photo.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {
		private TextView tv_p_t_title;
		private TextView tv_p_t_money;
		private TextView tv_p_t_zan;
		private TextView tv_p_t_time;
		private TextView tv_p_t_status;
		private ImageView p_t_photo;
	}

}
