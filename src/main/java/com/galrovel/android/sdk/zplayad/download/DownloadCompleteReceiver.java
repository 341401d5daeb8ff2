/*
 * Reacts to a finished system download by querying DownloadManager for that ID. Only when the row
 * reports STATUS_SUCCESSFUL does it pass the ID, as a string, and the file path to
 * DownloadHandler.
 */
package com.galrovel.android.sdk.zplayad.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * 系统下载完成后，把下载ID和本地路径交给DownloadHandler
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields -1, which matches no download row, so moveToFirst fails and
        // nothing is forwarded.
        long downloadId = intent.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloadManager.query(new DownloadManager.Query()
                .setFilterById(downloadId));
        try {
            if (cursor.moveToFirst()
                    && cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                String localUri = cursor.getString(cursor
                        .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                DownloadHandler.onDownloadFinished(context,
                        String.valueOf(downloadId), Uri.parse(localUri)
                                .getPath(), true);
            }
        } finally {
            // Closed in finally so the cursor is released even if a column lookup or the handler
            // throws.
            cursor.close();
        }
    }
}
