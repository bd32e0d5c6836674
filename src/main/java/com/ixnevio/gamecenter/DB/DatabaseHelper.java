package com.ixnevio.gamecenter.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The tables DatabaseManager reads: "list" (downloaded update files with their hash and size) and
 * "serverid" (a user's server).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "ixnevio.db";
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table list (id integer primary key autoincrement, file text, hash text, size text)");
		db.execSQL("create table serverid (id integer primary key autoincrement, userid text, serverid text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
