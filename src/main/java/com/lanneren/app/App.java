/*
 * Process-wide state and services: onCreate fills the static screen width, device id and appid,
 * then sets up the image loader with a disk cache in FileCache's folder. The static getters return
 * the one App instance, so they and the static cache helpers work only after onCreate has run.
 * Adapters call display to load pictures, ChannelManage gets its database helper from
 * getSQLHelper, and the push service reads is_chat and is_friends and sets is_push.
 */
package com.lanneren.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.ImageView;

import com.lanneren.bean.ChannelResponse;
import com.lanneren.bean.Sign_In_User_Msg;
import com.lanneren.common.DisplayImageOptionsUnits;
import com.lanneren.db.SQLHelper;
import com.lanneren.util.FileCache;
import com.lanneren.util.PreferenceUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The application: the logged-in user, the device id, the screen width and the shared services.
 */
public class App extends Application {
	private static App ins;

	public static Sign_In_User_Msg user_msg;
	public static String appid = "";
	public static boolean loginFlag = false;
	public static boolean is_night = false;
	public static int width;
	public static String mIMEI = "";
	public static String imageDir = "lanneren/images";
	public static String apkDir = "lanneren/apk";
	public static boolean is_chat = false;
	public static boolean is_friends = false;
	public static boolean is_push = false;

	public List<Activity> activityList = new ArrayList<Activity>();
	private SQLHelper sqlHelper;
	private ChannelResponse channelResponse;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, because cacheDir, used a few lines below, reads it.
		ins = this;
		width = getResources().getDisplayMetrics().widthPixels;
		String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be null; it is kept as an empty string then, and appid falls back to this
		// value when no "appid" preference is stored.
		mIMEI = androidId == null ? "" : androidId;
		appid = PreferenceUtils.getPrefString(this, "appid", mIMEI);
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(cacheDir())).build());
	}

	public static App getApp() {
		return ins;
	}

	public static App getIns() {
		return ins;
	}

	public static App getInstance() {
		return ins;
	}

	/** The folder FileCache keeps pictures in. */
	private static File cacheDir() {
		return new FileCache(ins).getFile("/cache").getParentFile();
	}

	public static String getCache() {
		return FileCache.formatFileSize(FileCache.getDirSize(cacheDir()));
	}

	public static boolean deleteCache() {
		new FileCache(ins).clear();
		return true;
	}

	/**
	 * A new formatter is made per call, so no SimpleDateFormat instance is shared between threads;
	 * it uses the default locale and time zone and stops at minutes.
	 */
	public static String get_now_time() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** Decodes only backslash-u escapes of four hex digits; every other character stays as it is. */
	public static String decodeUnicode(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// An escape needs six characters from i, hence i + 5 < length. Example: for a
			// seven-character text whose escape starts at i = 1, 6 < 7 holds, the hex digits
			// "00e9" parse to 233, that char is appended and i skips past the escape. Non-hex
			// digits fall through, keeping the backslash as text; null text throws
			// NullPointerException.
			if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
				try {
					out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
					i += 5;
					continue;
				} catch (NumberFormatException e) {
				}
			}
			out.append(c);
		}
		return out.toString();
	}

	public boolean isConnection() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, which reads as not connected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void display(String url, ImageView imageView, int defaultResId) {
		ImageLoader.getInstance().displayImage(url, imageView,
				DisplayImageOptionsUnits.getIns().displayImageOptions(defaultResId));
	}

	public SQLHelper getSQLHelper() {
		// Created once on first use; handing out the same helper keeps ChannelManage.getManage on
		// one instance, since it rebuilds whenever the helper differs.
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(this);
		}
		return sqlHelper;
	}

	public ChannelResponse getChannelResponse() {
		return channelResponse;
	}

	public void setChannelResponse(ChannelResponse channelResponse) {
		this.channelResponse = channelResponse;
	}
}
