/*
 * SQLite store for download bookkeeping in two tables: downloads for files being downloaded and
 * pending_installs for finished files waiting to be installed. Each table gets an auto-increment
 * id plus one TEXT column per name in its column array. The static insert methods map their
 * arguments onto those arrays by position. Every static method opens its own helper, does one
 * operation and closes it, so callers need only a Context. The query methods read only the
 * downloads table.
 */
package com.galrovel.android.sdk.zplayad.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载记录（正在下载表、待安装表）
 */
public class DownloadDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_DOWNLOADS = "downloads";
    public static final String TABLE_PENDING_INSTALLS = "pending_installs";

    // 列的顺序与insertDownloadRecord的参数一致
    private static final String[] DOWNLOAD_COLUMNS = {"adID", "downloadID",
            "downloadUrl", "showedFileName", "appKey", "plmn", "appChannel",
            "uuid", "adType", "sdkVersion", "ssp", "clickId", "targetId",
            "displayTrackerUrl", "clickTrackerUrl", "adPrice", "param1",
            "param2", "param3", "param4", "requestId", "requestBackData"};
    // 列的顺序与insertPendingInstall的参数一致
    private static final String[] PENDING_INSTALL_COLUMNS = {"adID",
            "downloadID", "downloadUrl", "showedFileName", "localPath",
            "packageName", "appKey", "plmn", "appChannel", "uuid", "adType",
            "sdkVersion", "ssp", "clickId", "targetId", "displayTrackerUrl",
            "clickTrackerUrl", "adPrice", "param1", "param2", "param3",
            "param4", "requestId", "requestBackData"};

    public DownloadDbHelper(Context context) {
        // onCreate runs only when this database file does not exist yet, so the column arrays
        // shape new databases only.
        super(context, "galrovel_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql(TABLE_DOWNLOADS, DOWNLOAD_COLUMNS));
        db.execSQL(createTableSql(TABLE_PENDING_INSTALLS,
                PENDING_INSTALL_COLUMNS));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Builds the CREATE TABLE text. For example, table downloads with columns adID and downloadID
     * gives CREATE TABLE downloads (id INTEGER PRIMARY KEY AUTOINCREMENT, adID TEXT, downloadID
     * TEXT). Names go in unquoted, so each must be a valid SQL identifier.
     */
    private static String createTableSql(String table, String[] columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + table
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : columns) {
            sql.append(", ").append(column).append(" TEXT");
        }
        return sql.append(")").toString();
    }

    /**
     * Values are stored by position in DOWNLOAD_COLUMNS, so swapping two String arguments silently
     * stores them under each other's columns.
     */
    public static void insertDownloadRecord(Context context, String adID,
                                            String downloadID, String downloadUrl, String showedFileName,
                                            String appKey, String plmn, String appChannel, String uuid,
                                            String adType, String sdkVersion, String ssp, String clickId,
                                            String targetId, String displayTrackerUrl,
                                            String clickTrackerUrl, String adPrice, String param1,
                                            String param2, String param3, String param4,
                                            String requestId, String requestBackData) {
        insert(context, TABLE_DOWNLOADS, DOWNLOAD_COLUMNS, adID, downloadID,
                downloadUrl, showedFileName, appKey, plmn, appChannel, uuid,
                adType, sdkVersion, ssp, clickId, targetId, displayTrackerUrl,
                clickTrackerUrl, adPrice, param1, param2, param3, param4,
                requestId, requestBackData);
    }

    /**
     * Works like insertDownloadRecord but writes to pending_installs, with localPath and
     * packageName placed after showedFileName, as in PENDING_INSTALL_COLUMNS.
     */
    public static void insertPendingInstall(Context context, String adID,
                                            String downloadID, String downloadUrl, String showedFileName,
                                            String localPath, String packageName, String appKey,
                                            String plmn, String appChannel, String uuid, String adType,
                                            String sdkVersion, String ssp, String clickId, String targetId,
                                            String displayTrackerUrl, String clickTrackerUrl,
                                            String adPrice, String param1, String param2, String param3,
                                            String param4, String requestId, String requestBackData) {
        insert(context, TABLE_PENDING_INSTALLS, PENDING_INSTALL_COLUMNS, adID,
                downloadID, downloadUrl, showedFileName, localPath,
                packageName, appKey, plmn, appChannel, uuid, adType,
                sdkVersion, ssp, clickId, targetId, displayTrackerUrl,
                clickTrackerUrl, adPrice, param1, param2, param3, param4,
                requestId, requestBackData);
    }

    /**
     * Returns every downloads row, each as a map from column name to value, id included.
     */
    public static List<Map<String, String>> queryAllDownloads(Context context) {
        return queryDownloads(context, null, null);
    }

    /**
     * Can return several rows, since downloadID has no unique constraint.
     */
    public static List<Map<String, String>> queryDownloadByDownloadId(
            Context context, String downloadID) {
        return queryDownloads(context, "downloadID = ?",
                new String[]{downloadID});
    }

    /**
     * True when at least one downloads row has exactly this URL.
     */
    public static boolean hasDownloadUrl(Context context, String downloadUrl) {
        return !queryDownloads(context, "downloadUrl = ?",
                new String[]{downloadUrl}).isEmpty();
    }

    /**
     * id is the auto-increment key as text, the value the query methods return under id; when no
     * row matches, nothing is deleted.
     */
    public static void removeDownloadRecord(Context context, String id) {
        DownloadDbHelper helper = new DownloadDbHelper(context);
        try {
            helper.getWritableDatabase().delete(TABLE_DOWNLOADS, "id = ?",
                    new String[]{id});
        } finally {
            helper.close();
        }
    }

    /**
     * Pairs columns[i] with values[i]. Fewer values than columns throws
     * ArrayIndexOutOfBoundsException, extra values are ignored, and a null value is stored as SQL
     * NULL.
     */
    private static void insert(Context context, String table,
                               String[] columns, String... values) {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            contentValues.put(columns[i], values[i]);
        }
        DownloadDbHelper helper = new DownloadDbHelper(context);
        try {
            helper.getWritableDatabase().insert(table, null, contentValues);
        } finally {
            // Closing in finally releases the database even when opening or inserting throws.
            helper.close();
        }
    }

    /**
     * 查询正在下载表，每行为 列名->值
     */
    private static List<Map<String, String>> queryDownloads(Context context,
                                                            String selection, String[] selectionArgs) {
        // A null selection returns every row. Each value is read with getString, so the integer id
        // comes back as text, for example "3".
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        DownloadDbHelper helper = new DownloadDbHelper(context);
        try {
            // Null columns select all of them, so each row map also carries id.
            Cursor cursor = helper.getReadableDatabase().query(TABLE_DOWNLOADS,
                    null, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<String, String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
            cursor.close();
        } finally {
            helper.close();
        }
        return rows;
    }
}
