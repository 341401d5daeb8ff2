/*
 * Hands an APK file path to whichever activity handles ACTION_VIEW for the package-archive MIME
 * type, normally the system installer.
 */
package com.galrovel.android.sdk.zplayad.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ApkInstaller {

    /**
     * 跳转到安装界面
     */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as a receiver or service, start
        // this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
