/*
 * Opens goodiapoints.db at schema version 1. When the file is first created, it builds a key/value
 * table holding one row whose key is goodiapoints and whose value is 0.
 */
package jp.co.velsavex.VelsavexPoints;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VelsavexPointsSQLite extends SQLiteOpenHelper {

	/**
	 * Column order matches the CREATE TABLE, for queries against the goodiapoints table.
	 */
	public static final String[] PROJECTION_GOODIAPOINTS = { "key", "value" };

	public VelsavexPointsSQLite(Context context) {
		super(context, "goodiapoints.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE goodiapoints (key TEXT PRIMARY KEY, value INTEGER)");
		db.execSQL("INSERT INTO goodiapoints (key, value) VALUES (?, ?)", new Object[] { "goodiapoints", 0 });
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
