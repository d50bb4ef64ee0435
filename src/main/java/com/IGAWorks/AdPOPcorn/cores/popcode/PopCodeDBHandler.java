package com.IGAWorks.AdPOPcorn.cores.popcode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the popcode's first run time in a local SQLite database. Each call opens and closes it,
 * since its callers keep no handle to close.
 */
public class PopCodeDBHandler extends SQLiteOpenHelper {

	private static final String DB_NAME = "adpopcorn_popcode.db";
	private static final String TABLE = "execute_time";

	private PopCodeDBHandler(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public static PopCodeDBHandler open(Context context) {
		return new PopCodeDBHandler(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (time INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * @return the first stored run time in milliseconds, or 0 when none is stored
	 */
	public long getExecuteTime() {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT MIN(time) FROM " + TABLE, null);
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
			close();
		}
	}

	public void insertExecuteTime(long time) {
		ContentValues values = new ContentValues();
		values.put("time", time);
		getWritableDatabase().insert(TABLE, null, values);
		close();
	}
}
