/*
 * Shows a list of User_PingLunedMsg rows, each with a name, a date and action label, the content,
 * a title, a source, a comment count and an avatar. The mode field id chooses the label: 0 adds
 * "评论了" and shows the message rendered as HTML, while 1 adds "收藏了" and hides the content view.
 * Avatars load through the shared ImageLoader with the same placeholder and fade-in handling as
 * the fans list.
 */
package com.lanneren.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanneren.R;
import com.lanneren.bean.User_PingLunedMsg;
import com.lanneren.util.UtilString;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class User_PingLun_ListViewadapter extends BaseAdapter {
	private List<User_PingLunedMsg> newsList_data;
	private Context context;
	/**
	 * The mode read in getView. Only 0 and 1 are handled; any other value leaves the date and
	 * content views as they were inflated or recycled.
	 */
	private int id;
	private String viewuid = "";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/** The avatars this adapter has shown, so each fades in only once. */
	private final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	public User_PingLun_ListViewadapter(Context context,
			List<User_PingLunedMsg> newsList_data, String viewuid, int id) {
		this.newsList_data = newsList_data;
		this.context = context;
		this.viewuid = viewuid;
		this.id = id;
		// The loading, empty-URI and failure states all show default_round_head, and loaded
		// avatars are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_round_head)
				.showImageForEmptyUri(R.drawable.default_round_head)
				.showImageOnFail(R.drawable.default_round_head)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return newsList_data.size();
	}

	/**
	 * Returns the position rather than the row object, so callers must index newsList_data to
	 * reach the data.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The message is read before the view is reused, so position must be within newsList_data.
		User_PingLunedMsg msg = newsList_data.get(position);
		// The layout is inflated, and its views looked up, only when no recycled row is given;
		// otherwise the ViewHolder comes back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.user_pinglun_item, null);
			holder = new ViewHolder();
			holder.textview1 = (TextView) convertView
					.findViewById(R.id.tv_pinglun__nicheng);
			holder.textview2 = (TextView) convertView
					.findViewById(R.id.tv_pinglun__shijian);
			holder.textview3 = (TextView) convertView
					.findViewById(R.id.tv_pinglun__content);
			holder.textview4 = (TextView) convertView
					.findViewById(R.id.tv_content_detal);
			holder.textview5 = (TextView) convertView.findViewById(R.id.tv_from);
			holder.textview6 = (TextView) convertView.findViewById(R.id.tv_to);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.iv_pinglun_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textview1.setText(msg.getUsername());

		switch (id) {
		case 0:
			// The date and the action word are split across two lines by a newline in the same
			// TextView.
			holder.textview2.setText(msg.getDateline() + "\n评论了");
			holder.textview3
					.setText(UtilString.fromHtml(context, msg.getMessage()));
			break;
		case 1:
			holder.textview2.setText(msg.getDateline() + "\n收藏了");
			// In mode 1 the content view is hidden, and the row shows only the name, the date
			// line, the title, the source and the count.
			holder.textview3.setVisibility(View.GONE);
			break;
		}
		holder.textview4.setText(msg.getTitle());
		holder.textview5.setText(msg.getFrom());
		// The count is shown after a fixed label, so a count of 3 shows "评论 3".
		holder.textview6.setText("评论 " + msg.getCommentnum());
		imageLoader.displayImage(msg.getUseravatar(), holder.iv, options,
				new ImageLoadingListener() {
					// Fades in over 500 ms the first time this adapter completes a URI; a repeat
					// completion, as when a row is bound again, shows without animation.

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null) {
							ImageView imageView = (ImageView) view;
							// A linear search over every URI this adapter has finished loading; a
							// URI found there is shown without the fade.
							boolean firstDisplay = !displayedImages
									.contains(imageUri);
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
		return convertView;
	}

	/**
	 * Caches the six text views and the avatar of one row, so a recycled row needs no new lookups.
	 */
	class ViewHolder {
		private TextView textview1;
		private TextView textview2;
		private TextView textview3;
		private TextView textview4;
		private TextView textview5;
		private TextView textview6;
		private ImageView iv;
	}
}
