/*
 * Fills a friend-list ListView from result beans, one row per bean, and recycles rows through a
 * holder kept in each view's tag. Whether isnew is empty decides the row's content. A non-empty
 * value gives a conversation row with the partner's name, last message, short date and avatar. An
 * empty value gives a user row with name, company, province and avatar. Afterwards a flag of "1"
 * or "2" turns the row into a section header, and an isnew of "1" shows a red marker. Because
 * views are reused, every visibility is set explicitly on each call.
 */
package com.lanneren.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanneren.R;
import com.lanneren.bean.Frieads_Add_Friend_Result;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Activity_Friends_Main_ListViewadapter extends BaseAdapter {

	private List<Frieads_Add_Friend_Result> ranqi_info;
	private Context context;
	/**
	 * One placeholder for loading, empty URI and failure, with memory and disk caching, shared by
	 * all avatar loads.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();






	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	public Activity_Friends_Main_ListViewadapter(Context context,
			List<Frieads_Add_Friend_Result> ranqi_info) {
		this.ranqi_info = ranqi_info;
		this.context = context;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_photo_icon) // resource or drawable
		.showImageForEmptyUri(R.drawable.loading_photo_icon) // resource or drawable
		.showImageOnFail(R.drawable.loading_photo_icon) // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();

	}

	@Override
	public int getCount() {
		return ranqi_info.size();
	}

	@Override
	public Frieads_Add_Friend_Result getItem(int position) {
		return ranqi_info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder keeps friends_main_item's views, so findViewById runs only when a new row is
		// inflated.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friends_main_item, null);

			holder = new ViewHolder();

			holder.danwei = (TextView) convertView
					.findViewById(R.id.danwei);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linear);
			holder.line=convertView.findViewById(R.id.line);
			holder.red=(ImageView) convertView.findViewById(R.id.ddt_red);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}


		Frieads_Add_Friend_Result info = getItem(position);
		// A non-empty isnew selects the conversation fields (tousername, tousercompany,
		// lastmessage, dateline, touseravatar); an empty one selects the user's own fields. A null
		// isnew throws here.
		if(!info.getisnew().equals("")){
			Log.i("info.getisnew()", info.getisnew()+"ddd");
			holder.title.setText(info.gettousername()+" - "+info.gettousercompany());
			holder.message.setText(info.getlastmessage());
			// Keeps at most the first 10 characters: a 19-character value is cut to 10, while a
			// 7-character one is shown unchanged, so substring never goes out of range.
			if(info.getdateline().length()>=10){
				holder.time.setText(info.getdateline().substring(0, 10));
			}else{
			holder.time.setText(info.getdateline());
			}
			holder.time.setVisibility(View.VISIBLE);
			holder.danwei.setText(info.gettousercompany());
			holder.danwei.setVisibility(View.VISIBLE);
			imageLoader.displayImage(info.gettouseravatar(), holder.photo,options, new ImageLoadingListener() {


				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {

				}
				// Created anew with each listener, one per displayImage call, so it starts empty
				// and every first completed load fades in.
				final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {

					if (loadedImage != null) {
						ImageView imageView = (ImageView) view;
						boolean firstDisplay = !displayedImages.contains(imageUri);
						if (firstDisplay) {
							FadeInBitmapDisplayer.animate(imageView, 500);
							displayedImages.add(imageUri);
						}
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}else{
			Log.i("info.getisnew()", info.getisnew()+"ddd");
			// Without a company the title is just the name, with no trailing " - ".
			if(info.getcompany().equals("")){
				holder.title.setText(info.getusername());
			}else{
				holder.title.setText(info.getusername()+" - "+info.getcompany());
			}
			holder.danwei.setVisibility(View.GONE);
			holder.time.setVisibility(View.GONE);
			holder.message.setText(info.getprovince());
			imageLoader.displayImage(info.getuseravatar(), holder.photo,options, new ImageLoadingListener() {


				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {

				}
				final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {

					if (loadedImage != null) {
						ImageView imageView = (ImageView) view;
						boolean firstDisplay = !displayedImages.contains(imageUri);
						if (firstDisplay) {
							FadeInBitmapDisplayer.animate(imageView, 500);
							displayedImages.add(imageUri);
						}
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}

		// Flags "1" and "2" turn the row into a section header: a fixed title replaces the name,
		// message, photo and divider are hidden, and the header background is applied. Any other
		// flag restores the normal item look.
		if(info.getflag().equals("1")){
			holder.title.setText("我的好友");
			holder.message.setVisibility(View.GONE);
			holder.photo.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
			holder.linearLayout.setBackgroundResource(R.drawable.bg_row_end1);
			// A clickable layout takes the tap itself, so a tap on a header is handled by this
			// layout rather than by the list's item-click handling.
			holder.linearLayout.setClickable(true);
		}else if(info.getflag().equals("2")){
			holder.title.setText("最新加入");
			holder.message.setVisibility(View.GONE);
			holder.photo.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
			holder.linearLayout.setBackgroundResource(R.drawable.bg_row_end1);
			holder.linearLayout.setClickable(true);
		}else{
			holder.message.setVisibility(View.VISIBLE);
			holder.photo.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.VISIBLE);
			holder.linearLayout.setBackgroundResource(R.drawable.newsbg_listpage);
			holder.linearLayout.setClickable(false);
		}
		// Only "1" shows the red marker; any other value hides it, which also clears a marker left
		// on a reused view.
		if(info.getisnew().equals("1")){
			holder.red.setVisibility(View.VISIBLE);
		}else{
			holder.red.setVisibility(View.GONE);
		}
		// Runs after both branches, so danwei ends hidden on every row, even where it was made
		// visible above.
		holder.danwei.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {

		private TextView danwei;
		private TextView title;
		private TextView message;
		private TextView time;
		private ImageView photo;
		private View line;
		private LinearLayout linearLayout;
		private ImageView red;

	}


}
