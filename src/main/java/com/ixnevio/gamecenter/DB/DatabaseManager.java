/*
 * Wraps one SQLite database behind a lazily built singleton, storing file-to-hash rows in the
 * table list and user-to-server id rows in the table serverid. The constructor opens a writable
 * and a readable handle through DatabaseHelper and keeps them in static fields that every method
 * shares. Reads go through the reader handle; inserts, updates, deletes and the table drop go
 * through the writer. close shuts both handles and clears the singleton, so the next getIntence
 * reopens them.
 */
package com.ixnevio.gamecenter.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnevio.gamecenter.utl.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseManager {
	private static final String SQL_INSERT = "insert into list values (NULL, ?, ?, ?)";
	private static final String SQL_DROP_TABLE = "drop table if exists list";
	private static final String SQL_QUERY = "select * from list";

	private static DatabaseManager db;
	private Context context;
	private static SQLiteDatabase databaseWriter;
	private static SQLiteDatabase databaseReader;

	private static final String TABLE_NAME = "list";
	private static final String TAG = "ixnevio";


	private DatabaseManager(Context context) {

		DatabaseHelper mDatabaseHelper = new DatabaseHelper(context);
		databaseWriter = mDatabaseHelper.getWritableDatabase();
		databaseReader = mDatabaseHelper.getReadableDatabase();
		this.context = context;
	}

	public static DatabaseManager getIntence(Context context) {

		// Only the first call's context, or the first after close, is used to build the instance.
		// Later calls return that instance and ignore their argument.
		if (db == null) {
			db = new DatabaseManager(context);
		}

		return db;
	}

	/**
	 * Builds a JSON object mapping each row's file value to its hash; when two rows share a file
	 * value, the row read later overwrites the earlier one.
	 */
	public JSONObject SelectAll(){
		JSONObject json = new JSONObject();
		Cursor cursor=databaseReader.query(TABLE_NAME, null, null, null, null, null, null);
		while(cursor.moveToNext()){
			String file = cursor.getString(cursor.getColumnIndex("file"));
			String hash=cursor.getString(cursor.getColumnIndex("hash"));
			try {
				json.put(file,hash);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return json;
	}
	public String SelectHash(String file){
		String hash = null;
		// LIMIT 1 rides inside the selection string and the loop breaks after the first row; null
		// comes back when no row has that file.
		Cursor cursor=databaseReader.query(TABLE_NAME, null, "file=?"+" LIMIT 1", new String[]{String.valueOf(file)}, null, null, null);
		while(cursor.moveToNext()){
			hash=cursor.getString(cursor.getColumnIndex("hash"));
			break;
		}
		cursor.close();
		return hash;

	}
	public String SelectUserId(String userid){
		String serverid = null;
		// Same lookup shape as SelectHash but against the serverid table, returning null when the
		// user has no row.
		Cursor cursor=databaseReader.query("serverid", null, "userid=?"+" LIMIT 1", new String[]{String.valueOf(userid)}, null, null, null);
		while(cursor.moveToNext()){
			serverid=cursor.getString(cursor.getColumnIndex("serverid"));
			break;
		}
		cursor.close();
		return serverid;
		
	}
	public void close() {

		databaseWriter.close();
		databaseReader.close();
		// Clearing the static instance makes getIntence reopen both handles; this instance's
		// handles stay closed.
		db = null;
	}

	public boolean delete(String file) {

		try {
			databaseWriter.delete(TABLE_NAME, "file = ?", new String[] { file });
		} catch (Exception e) {
			YLog.getInstance().ykLog(e.toString());
		}
		// True even when the delete threw, since the exception is only logged.
		return true;
	}

	public boolean deleteAll() {
		YLog.getInstance().ykLog("xzns","del db");
		databaseWriter.execSQL("DELETE FROM " + TABLE_NAME);
		return true;
	}

	public void dropTable() {
		databaseWriter.beginTransaction();

		try {
			databaseWriter.execSQL(SQL_DROP_TABLE);
			// Skipped when the drop throws, so endTransaction then rolls back; the exception
			// itself is swallowed.
			databaseWriter.setTransactionSuccessful();
		} catch (Exception e) {
		}finally{
			databaseWriter.endTransaction();
		}
	}

	public boolean insert(ContentValues cv) {
		databaseWriter.insert(TABLE_NAME, null, cv);
		return true;
	}

	public boolean insert2(ContentValues cv) {
		databaseWriter.insert(TABLE_NAME, null, cv);
		return true;
	}

	public void updateServerId(String userid, String serverid) {
		YLog.getInstance().ykLog("updateServerId  begin..");
		ContentValues values = new ContentValues();
		values.put("serverid", serverid);
		String whereClause = "userid=?";
		String[] whereArgs = {userid}; 
		// Changes only rows that already exist for this userid; with none, nothing is written, so
		// insertServerId must have added the row first.
		databaseWriter.update("serverid", values, whereClause, whereArgs);
		YLog.getInstance().ykLog("updateServerId  end..");
	}
	
	public void insertServerId(ContentValues cv) {
		databaseWriter.insert("serverid", null, cv);
	}
}
