/*
 * Binds a list of chat messages to a ListView and gives each row one of two layouts, a left or a
 * right bubble, chosen by the message's own type value. When no recycled view is given, getView
 * inflates the layout and stores its child views in a holder set as the view's tag. When a
 * recycled view is given, it reuses that holder instead. Either way it fills the time, the text
 * and the avatar from the message at that position. Avatars load through the shared ImageLoader
 * with the options built in the constructor. The adapter holds the caller's list itself, not a
 * copy.
 */
package com.lanneren.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanneren.R;
import com.lanneren.bean.Message_Hui_Friends_Chat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Activity_Friends_Chat_ListViewAdapter extends BaseAdapter{
	/**
	 * 左侧对话文本Item
	 */
	public static final int VALUE_LEFT_TEXT = 1;
	/**
	 * 右侧对话文本Item
	 */
	public static final int VALUE_RIGHT_TEXT = 2;
	/**
	 * Shared by every avatar load: the placeholder drawable shows while loading, for an empty URI
	 * and on failure, and loaded images are cached in memory and on disk.
	 */
	private DisplayImageOptions options;
	/**
	 * Process-wide Universal Image Loader singleton; ImageLoader.init must have run before
	 * displayImage is first called on it.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private List<Message_Hui_Friends_Chat> myList;
	private LayoutInflater mInflater;






	/**
	 * Only stores references; no row is built until the ListView asks for one.
	 */
	public Activity_Friends_Chat_ListViewAdapter(Context context,
			List<Message_Hui_Friends_Chat> myList) {
		this.myList = myList;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderLeftText holderLeftText = null;
		ViewHolderRightText holderRightText = null;
		Message_Hui_Friends_Chat msg = myList.get(position);
		// The type picks the layout, and ListView passes back as convertView only views made for
		// the same type, so the tag casts below match the holder class.
		int type = getItemViewType(position);
		// findViewById runs only on this inflate path; the holder kept in the tag spares those
		// lookups when the view is reused.
		if (convertView == null) {
			switch (type) {
			case VALUE_LEFT_TEXT:
				holderLeftText = new ViewHolderLeftText();
				// Inflating with a null parent does not apply the root's layout_width and
				// layout_height from the XML.
				convertView = mInflater.inflate(R.layout.list_item_left_text,
						null);
				holderLeftText.ivLeftIcon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holderLeftText.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				// toString is called on the returned date and message, so a null value from
				// getData, getdateline or getmessage throws here.
				holderLeftText.tv_time.setText(msg.getData().getdateline().toString());
				holderLeftText.btnLeftText = (TextView) convertView
						.findViewById(R.id.btn_left_text);
				holderLeftText.btnLeftText.setText(msg.getData().getmessage().toString());
				set_image(msg.getData().getuseravatar(),holderLeftText.ivLeftIcon);
				convertView.setTag(holderLeftText);
				break;
			case VALUE_RIGHT_TEXT:
				holderRightText = new ViewHolderRightText();
				convertView = mInflater.inflate(R.layout.list_item_right_text,
						null);
				holderRightText.ivRightIcon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holderRightText.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holderRightText.tv_time.setText(msg.getData().getdateline().toString());
				holderRightText.btnRightText = (TextView) convertView
						.findViewById(R.id.btn_right_text);
				holderRightText.btnRightText.setText(msg.getData().getmessage().toString());
				set_image(msg.getData().getuseravatar(),holderRightText.ivRightIcon);
				convertView.setTag(holderRightText);
				break;
			}
		} else {
			switch (type) {
			case VALUE_LEFT_TEXT:
				holderLeftText = (ViewHolderLeftText) convertView.getTag();
				holderLeftText.tv_time.setText(msg.getData().getdateline().toString());
				holderLeftText.btnLeftText.setText(msg.getData().getmessage().toString());
				set_image(msg.getData().getuseravatar(),holderLeftText.ivLeftIcon);
				break;
			case VALUE_RIGHT_TEXT:
				holderRightText = (ViewHolderRightText) convertView.getTag();
				holderRightText.tv_time.setText(msg.getData().getdateline().toString());
				holderRightText.btnRightText.setText(msg.getData().getmessage().toString());
				set_image(msg.getData().getuseravatar(),holderRightText.ivRightIcon);
				break;
			}

		}
		return convertView;

	}

	/**
	 * ListView sizes its recycler from this count and needs each type to be below it; 1 and 2 fit,
	 * and no case in getView handles 0.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Passes the message's type through unchanged, so getView builds a row only when it is
	 * VALUE_LEFT_TEXT or VALUE_RIGHT_TEXT.
	 */
	@Override
	public int getItemViewType(int position) {
		Message_Hui_Friends_Chat msg = myList.get(position);
		return msg.getType();
	}
	/**
	 * Starts an asynchronous load into iv; unless the image is already in the memory cache, iv
	 * shows the placeholder first, which replaces what a reused view still shows.
	 */
	private void set_image(String url,ImageView iv){
		imageLoader.displayImage(url, iv, options, new ImageLoadingListener() {
	        
	            @Override
	            public void onLoadingStarted(String imageUri, View view) {
	                
	            }

	            @Override
	            public void onLoadingFailed(String imageUri, View view,
	                    FailReason failReason) {
	                
	            }
              // Each set_image call creates a new listener and so a new list, which holds at most
              // this load's URI, so the first completed load always fades in.
              final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	            @Override
	            public void onLoadingComplete(String imageUri, View view,
	                    Bitmap loadedImage) {
	            	
	            	 if (loadedImage != null) {
		                    ImageView imageView = (ImageView) view;
		                    boolean firstDisplay = !displayedImages.contains(imageUri);
		                    if (firstDisplay) {
		                        // Fades the bitmap in over 500 ms.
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
	/**
	 * Holds the left layout's three child views so they are looked up once per inflated view.
	 */
	class ViewHolderLeftText {
		private ImageView ivLeftIcon;
		private TextView tv_time;
		private TextView btnLeftText;
	}

	class ViewHolderRightText {
		private ImageView ivRightIcon;
		private TextView tv_time;
		private TextView btnRightText;
	}

}
