/*
 * Keeps channel groups in SQLHelper's channel table: getChannel reads one group's rows in orderId
 * order, and save inserts a list as one group, numbering it from 1. One instance exists per
 * SQLHelper. save only inserts, so replacing groups needs deleteAllChannel first, or the old rows
 * remain beside the new ones.
 */
package com.lanneren.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanneren.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and saves the channel groups: group 0 is the user's channels, group i the other group i.
 */
public class ChannelManage {
	private static ChannelManage channelManage;
	private SQLHelper helper;

	private ChannelManage(SQLHelper helper) {
		this.helper = helper;
	}

	public static synchronized ChannelManage getManage(SQLHelper helper) {
		// A different helper replaces the instance; App.getSQLHelper hands out a single helper,
		// which keeps a single instance here.
		if (channelManage == null || channelManage.helper != helper) {
			channelManage = new ChannelManage(helper);
		}
		return channelManage;
	}

	public List<ChannelItem> getUserChannel(int group) {
		return getChannel(group);
	}

	public List<ChannelItem> getOtherChannel(int group) {
		return getChannel(group);
	}

	/**
	 * An empty group gives an empty list; the cursor is closed once the loop ends.
	 */
	private ArrayList<ChannelItem> getChannel(int group) {
		ArrayList<ChannelItem> list = new ArrayList<ChannelItem>();
		Cursor cursor = helper.getReadableDatabase().query(SQLHelper.TABLE_CHANNEL, null, "grp = ?",
				new String[] { String.valueOf(group) }, null, null, "orderId");
		while (cursor.moveToNext()) {
			list.add(new ChannelItem(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
					cursor.getString(cursor.getColumnIndexOrThrow("name")),
					cursor.getInt(cursor.getColumnIndexOrThrow("orderId")),
					cursor.getInt(cursor.getColumnIndexOrThrow("selected")),
					cursor.getInt(cursor.getColumnIndexOrThrow("upid")),
					cursor.getInt(cursor.getColumnIndexOrThrow("before_group"))));
		}
		cursor.close();
		return list;
	}

	public void deleteAllChannel() {
		helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, null, null);
	}

	/** Saves the user's channels in list order; each keeps the group it came from. */
	public void saveUserChannel(List<ChannelItem> list, int group) {
		save(list, group, 1, -1);
	}

	/** Saves other group i; its channels go back to group i when the user removes them. */
	public void saveOtherChannel(List<ChannelItem> list, int group) {
		save(list, group, 0, group);
	}

	/**
	 * Changes the passed items too: each gets orderId i + 1, the given selected and, when before
	 * is 0 or more, that before. Example: saveOtherChannel([A, B], 3) stores A with orderId 1 and
	 * B with 2, both with selected 0, before_group 3 and grp 3. Each row is its own insert, with
	 * no transaction.
	 */
	private void save(List<ChannelItem> list, int group, int selected, int before) {
		SQLiteDatabase db = helper.getWritableDatabase();
		for (int i = 0; i < list.size(); i++) {
			ChannelItem item = list.get(i);
			item.orderId = i + 1;
			item.selected = selected;
			if (before >= 0) {
				item.before = before;
			}
			ContentValues values = new ContentValues();
			values.put("id", item.getId());
			values.put("name", item.getName());
			values.put("orderId", item.orderId);
			values.put("selected", selected);
			values.put("upid", item.getUpid());
			values.put("before_group", item.before);
			values.put("grp", group);
			db.insert(SQLHelper.TABLE_CHANNEL, null, values);
		}
	}
}
