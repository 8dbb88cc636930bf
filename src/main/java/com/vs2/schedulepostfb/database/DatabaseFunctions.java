/*
 * Keeps a single static SQLiteDatabase of posts and offers static inserts, updates, deletes and
 * queries on its one table. openDB must run before any other method, because every method uses the
 * static handle it sets. All updates go through update, which matches the row by its _id. All
 * reads go through getPosts, which builds PostData objects from the columns by position, newest
 * time first.
 */
package com.vs2.schedulepostfb.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vs2.schedulepostfb.object.Global;
import com.vs2.schedulepostfb.object.PostData;

import java.util.ArrayList;

/**
 * Static access to the one SQLite database of posts, opened by openDB. The time column holds
 * epoch milliseconds; type and done take Global's post-type and done-status values.
 */
public class DatabaseFunctions {

	private static final String TABLE_POSTS = "posts";
	private static final String ID = "_id";
	private static final String TEXT = "text";
	private static final String IMAGE_PATH = "image_path";
	private static final String TIME = "time";
	private static final String DONE = "done";
	private static final String TYPE = "type";
	private static final String ALARM_ID = "alarm_id";

	/**
	 * Set by openDB; null until then.
	 */
	private static SQLiteDatabase mDatabase;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// Schema version 1; onUpgrade does nothing.
			super(context, "schedule_post.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The column order here fixes the indexes getPosts reads: 0 id, 1 text, 2 image_path,
			// 3 time, 4 done, 5 type, 6 alarm_id. alarm_id stays 0 until updatePostAlarmId stores
			// one.
			db.execSQL("CREATE TABLE " + TABLE_POSTS + " (" + ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + TEXT + " TEXT, "
					+ IMAGE_PATH + " TEXT, " + TIME + " INTEGER, " + DONE
					+ " INTEGER, " + TYPE + " INTEGER, " + ALARM_ID
					+ " INTEGER DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Opens the database anew, closing the one opened before, so each caller's context is used.
	 */
	public static void openDB(Context context) {
		if (mDatabase != null) {
			mDatabase.close();
		}
		// The helper gets the application context rather than the caller's own context.
		mDatabase = new DatabaseHelper(context.getApplicationContext())
				.getWritableDatabase();
	}

	public static long addSchedulePost(String text, String imagePath,
			String time, int done, int type) {
		ContentValues values = new ContentValues();
		values.put(TEXT, text);
		values.put(IMAGE_PATH, imagePath);
		// The time arrives as a string of epoch milliseconds. The INTEGER affinity of the column
		// stores numeric text as an integer, so the DESC sort and getLong work on it.
		values.put(TIME, time);
		values.put(DONE, done);
		values.put(TYPE, type);
		// Returns the new row id, or -1 if the insert fails.
		return mDatabase.insert(TABLE_POSTS, null, values);
	}

	public static void updatePostAlarmId(int postId, int alarmId) {
		ContentValues values = new ContentValues();
		values.put(ALARM_ID, alarmId);
		update(postId, values);
	}

	public static void updatePostDoneStatus(int postId, int status) {
		ContentValues values = new ContentValues();
		values.put(DONE, status);
		update(postId, values);
	}

	/**
	 * Stores an edited scheduled post, which is pending again.
	 */
	public static void updatePost(int postId, String text, long time) {
		ContentValues values = new ContentValues();
		values.put(TEXT, text);
		values.put(TIME, time);
		values.put(DONE, Global.POST_NOT_DONE);
		update(postId, values);
	}

	private static void update(int postId, ContentValues values) {
		// The id is bound as a string argument; an id with no row updates nothing.
		mDatabase.update(TABLE_POSTS, values, ID + "=?",
				new String[] { "" + postId });
	}

	public static void deletePost(int postId) {
		mDatabase.delete(TABLE_POSTS, ID + "=?", new String[] { "" + postId });
	}

	/**
	 * Returns null when no row has this id.
	 */
	public static PostData getPostById(int postId) {
		ArrayList<PostData> posts = getPosts(ID + "=?", "" + postId);
		return posts.isEmpty() ? null : posts.get(0);
	}

	/**
	 * Scheduled posts that have not been posted yet.
	 */
	public static ArrayList<PostData> getPendingPosts() {
		return getPosts(TYPE + "=? AND " + DONE + "=?", ""
				+ Global.POST_SCHEDULED, "" + Global.POST_NOT_DONE);
	}

	/**
	 * Posts of one type (Global.POST_SCHEDULED or Global.POST_SENT), the latest time first.
	 */
	public static ArrayList<PostData> getPostsByType(int type) {
		return getPosts(TYPE + "=?", "" + type);
	}

	private static ArrayList<PostData> getPosts(String selection,
			String... selectionArgs) {
		ArrayList<PostData> posts = new ArrayList<PostData>();
		// A null column list returns every column in table order, which the index reads below rely
		// on.
		Cursor cursor = mDatabase.query(TABLE_POSTS, null, selection,
				selectionArgs, null, null, TIME + " DESC");
		while (cursor.moveToNext()) {
			PostData postData = new PostData(cursor.getInt(0),
					cursor.getString(1), cursor.getString(2),
					cursor.getLong(3), cursor.getInt(5), cursor.getInt(6));
			// done, at column 4, is set after construction instead of through the constructor.
			postData.setmPostDone(cursor.getInt(4));
			posts.add(postData);
		}
		cursor.close();
		return posts;
	}
}
