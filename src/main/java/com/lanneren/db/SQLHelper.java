/*
 * Opens lanneren.db at version 1 and creates the channel table on first open.
 */
package com.lanneren.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the channel groups. grp 0 holds the user's channels, grp i the other
 * group i; orderId keeps their order.
 */
public class SQLHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "lanneren.db";
	public static final String TABLE_CHANNEL = "channel";

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is the row key, while id is the channel's own id, so nothing stops one channel from
		// appearing in several rows.
		db.execSQL("CREATE TABLE " + TABLE_CHANNEL + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name TEXT, orderId INTEGER, selected INTEGER, upid INTEGER, before_group INTEGER, grp INTEGER)");
	}

	/**
	 * Does nothing, so a higher version number leaves the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
