/*
 * Reports whether external storage is mounted with read/write access and gives its absolute root
 * path; check availability before using the path.
 */
package com.galrovel.android.sdk.zplayad.download;

import android.os.Environment;

public class SdCardUtil {

    /**
     * sd卡是否可用
     */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
