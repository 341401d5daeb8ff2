/*
 * Content provider exposing one points value kept in the goodiapoints table of a
 * VelsavexPointsSQLite database under a single content URI. query returns rows whose key is
 * 'goodiapoints' with the helper's projection, ignoring the caller's projection, selection and
 * sort. update decodes the incoming "value" with VelsavexPointsCrypto, clamps it to 0–9999 and
 * stores it as plain decimal text. Insert, delete and getType do nothing, and a URI that does not
 * match gives a null cursor or a count of 0. The database helper is created in onCreate, before
 * any query or update.
 */
package jp.co.velsavex.VelsavexPoints;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class VelsavexPointsProvider extends ContentProvider {
	
	// Provider
	private static final String appName = "MaikoDrill";
	/**
	 * The matcher entry below is built from this same authority, so CONTENT_URI and the match stay
	 * in step.
	 */
	private static final String authority = "jp.co.velsavex." + appName + ".VelsavexPoints." + "provider";
	private static final String uri = "content://" + authority + "/goodiapoints";
	public static final Uri CONTENT_URI = Uri.parse(uri);
	/**
	 * Null defaults for callers to pass to query, meaning no filter, no arguments and default
	 * order.
	 */
	public static final String SELECTION = null;
	public static final String[] SELECTION_ARGS = null;
	public static final String SORT_ORDER = null; 
	
	private static int GOODIAPOINT_ID = 1;
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI(authority, "goodiapoints", GOODIAPOINT_ID);
	}
	
	private String TAG = "VelsavexPointsProvider";
	
	private VelsavexPointsSQLite db = null;
	
	@Override
	public boolean onCreate() {
		Log.v(TAG, "onCreate");
		db = new VelsavexPointsSQLite(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Log.v(TAG, "query()");
		
		Cursor c = null;
		// Only the goodiapoints path matches; any other URI returns null.
		if (uriMatcher.match(uri) == GOODIAPOINT_ID) {
			// SQL
			String where = "key='goodiapoints'";
			c = db.getWritableDatabase().query(
					"goodiapoints",
					VelsavexPointsSQLite.PROJECTION_GOODIAPOINTS, 
					where, 
					null,
					null,
					null,
					null);
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		Log.v(TAG, "update()");
		int count = 0;
		
		// Decoding and parsing run before the URI check, so a value that does not decode to an
		// integer throws NumberFormatException even for a non-matching URI.
		String decoded = VelsavexPointsCrypto.decode("MaikoDrill", values.getAsString("value"));		
        int points = Integer.parseInt(decoded);
        points = limitedVelsavexPoints(points);
        
        ContentValues finalValues = new ContentValues();
		// The clamped number is stored unencoded, e.g. a decoded "12345" is written as "9999".
		finalValues.put("value", "" + points);
		
		if (uriMatcher.match(uri) == GOODIAPOINT_ID) {
			// SQL
			String where = "key='goodiapoints'";
			count = db.getWritableDatabase().update(
					"goodiapoints", 
					finalValues, 
					where, 
					null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Log.v(TAG, "delete()");
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		Log.v(TAG, "getType()");
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Log.v(TAG, "insert()");
		return null;
	}
	
	// ------------------
	// 0〜9999点に制限
	// ------------------
	private int limitedVelsavexPoints(int x) {
		// Both ends are inclusive: -5 becomes 0, 10000 becomes 9999, and 42 is kept.
		if (x >= 9999) { x = 9999; } else if (x <= 0) { x = 0; }
		return x;
	}
	
}
