/*
 * Decides how to install an advertised app and follows the download through to installation.
 * startDownload either launches an installed copy that is new enough, keeps an existing download
 * running, reuses a complete APK already on the SD card, or hands a new request to the system
 * DownloadManager. onDownloadFinished later matches a finished download to its database row,
 * checks the APK, optionally reports completion, stores a pending-install row and opens the
 * installer. Both sides share the download table behind DownloadDbHelper, which startDownload
 * searches by URL and onDownloadFinished searches by download ID. They also share one APK
 * directory, where each file is named packageName_versionCode.apk.
 */
package com.galrovel.android.sdk.zplayad.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.galrovel.android.sdk.zplayad.common.AdLogger;
import com.galrovel.android.sdk.zplayad.appstore.AppLaunchUtil;
import com.galrovel.android.sdk.zplayad.appstore.LenovoTrackerUtil;
import com.galrovel.android.sdk.zplayad.core.db.DownloadDbHelper;
import com.galrovel.android.sdk.zplayad.storage.PreferenceHelper;
import com.galrovel.android.sdk.zplayad.webrequest.EventReportUtil;
import com.galrovel.android.sdk.zplayad.core.util.ApkInstaller;
import com.galrovel.android.sdk.zplayad.common.device.DeviceInfo;
import com.galrovel.android.sdk.zplayad.entity.AdData;
import com.galrovel.android.sdk.zplayad.entity.AdEventData;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Keeps no fields; its state lives in the download database, shared preferences, the system
 * download list and the APK files on the SD card.
 */
public class DownloadHandler {

    /**
     * Runs a chain of checks in order: installed version, SD card, an existing URL record and its
     * system status, then a file already on disk. It returns after the first branch that settles
     * the case. When a stale record is found, it removes the record and calls itself again with
     * the same AdData.
     */
    public static void startDownload(final Activity mGalrovelActivity,
                                     AdData adData) {
        String packageName = adData.getDownloadPackageName();
        // A missing package name is replaced by the current time in milliseconds and written back
        // into adData. This lets enqueueDownload and the file-name logic see a non-empty name.
        if(packageName == null || "".equals(packageName)) {
            packageName = String.valueOf(System.currentTimeMillis());
            adData.setDownloadPackageName(packageName);
        }
        final int versionCode = adData.getDownloadVersion();
        final String showedFileName = adData.getDownloadFileName();
        String downloadUrl = adData.getUrl();
        AdLogger.info("DownloadHandler", "下载地址为" + downloadUrl);
        // The trimmed name is the one used for the installed-version lookup, for launching and for
        // the local APK file name in this method.
        packageName = packageName.trim();
        // 0.首先检查该应用是否已经安装
        int installedVersion = AppLaunchUtil.getInstalledVersionCode(
                mGalrovelActivity, packageName);
        AdLogger.info("DownloadHandler", "当前已经安装的包：[" + packageName
                + "]的版本号是：" + installedVersion);
        AdLogger.info("DownloadHandler", "versionCode=" + versionCode);
        /**
         * 直接启动。
         */
        if (installedVersion >= versionCode) {
            // Launching wins whenever the installed version is at least the offered one. For
            // example, installed 5 against offered 5 launches the app, while installed 4 against
            // offered 5 goes on to download.
            AdLogger
                    .info("DownloadHandler", "当前已经安装的包的版本号不小于准备下载的包，那么不进行下载...");
            AppLaunchUtil.launchApp(mGalrovelActivity, packageName);
        } else {
            // 转而去下载
            AdLogger.info("DownloadHandler", "当前要下载的包版本号更高，比已经安装于设备上的包");

            // 1.检查sd卡是否可用
            if (SdCardUtil.isSdCardAvailable()) {
                // 检查是否已经在下载列表中
                boolean hasDownloadRecord = hasDownloadRecord(mGalrovelActivity,
                        adData.getUrl());
                // A URL record alone is not trusted. The system DownloadManager is asked about its
                // ID, and the record is dropped when that download failed or no longer exists.
                if (hasDownloadRecord) {
                    // 广告下载列表中发现有此项，但可能已经因为下载完成等各种原因不存在于系统下载列表中，因此，此处查询该下载是否才是真的在下载中或者已经存在于系统下载列表中
                    AdLogger
                            .info("DownloadHandler", "广告下载列表中发现该项，下面开始检查是否真的正在下载...");
                    // ID
                    String downloadID = null;
                    String id = null;
                    List<Map<String, String>> allDownloads = DownloadDbHelper
                            .queryAllDownloads(mGalrovelActivity);
                    // The first row whose URL matches supplies both the system download ID and the
                    // row's own id. If no row matches, or its downloadID is empty, the status
                    // check is skipped and the code falls through to the "already downloading"
                    // message.
                    for (Map<String, String> map : allDownloads) {
                        String _downloadUrl = map.get("downloadUrl");
                        if (downloadUrl.equals(_downloadUrl)) {
                            downloadID = map.get("downloadID");
                            id = map.get("id");
                            break;
                        }
                    }
                    if (downloadID != null && !"".equals(downloadID)) {
                        DownloadManager downloadManager = (DownloadManager) mGalrovelActivity
                                .getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Query query = new DownloadManager.Query();
                        // Both insert paths in this class store numeric text as downloadID (the
                        // enqueue ID or a millisecond time), which is what parseLong expects here.
                        query.setFilterById(Long.parseLong(downloadID));
                        Cursor cursor = downloadManager.query(query);
                        if (cursor.moveToFirst()) {
                            AdLogger
                                    .info(
                                            "DownloadHandler",
                                            "系统当前下载列表中发现该项，查看状态");
                            String desc = cursor.getString(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
                            int status = cursor.getInt(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_STATUS));
                            // The cursor is closed as soon as description and status are read,
                            // because the switch below needs only these two values.
                            cursor.close();
                            AdLogger.info("DownloadHandler", "下载状态为：<desc>="
                                    + desc + ";<status>=" + status);
                            // Only STATUS_FAILED restarts the download. Every other status,
                            // including pending, running, paused and successful, falls through to
                            // the "already downloading" message and return.
                            switch (status) {
                                // 执行到这里是因为系统下载状态中处于错误状态...
                                case DownloadManager.STATUS_FAILED:
                                    // ****移除该项并重新进行下载****
                                    DownloadDbHelper.removeDownloadRecord(
                                            mGalrovelActivity, id);
                                    // The nested call runs after the row is removed, so its URL
                                    // lookup is expected to find nothing. It then goes on to the
                                    // file check or a fresh enqueue instead of coming back here.
                                    startDownload(mGalrovelActivity, adData);
                                    // 直接返回，后面的语句不执行。
                                    return;
                                default:
                                    break;
                            }
                        } else {
                            AdLogger
                                    .info(
                                            "DownloadHandler",
                                            "系统当前下载列表中未发现该项，确定为未下载!!!");
                            // An empty cursor means the system no longer knows this download ID,
                            // so the local record is treated as stale.
                            cursor.close();
                            // ****该项下载不在当前下载列表中，则移除并重新进行下载****
                            DownloadDbHelper.removeDownloadRecord(
                                    mGalrovelActivity, id);
                            startDownload(mGalrovelActivity, adData);
                            // 直接返回，后面的语句不执行。
                            return;
                        }
                    }
                    // 当前下载项已经处于“已启用下载”状态，则不进行下载，不可重复下载
                    AdLogger.info("DownloadHandler", "当前下载项已经处于下载中...");
                    Toast.makeText(mGalrovelActivity,
                            showedFileName + "正在下载中，请稍候...",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    AdLogger.info(
                            "DownloadHandler",
                            "当前下载项未处于下载中，（下载项已下载地址作为标示）");
                    // >>>>>>以下代码用于APK未下载完成的检测********************
                    AdLogger.info("DownloadHandler", "检查是否有已经下载完毕的安装包...");
                    // 检查指定的包是否存在于下载目录中
                    File pkgDir = new File(SdCardUtil.getSdCardPath()
                            + "/.galrovel/galrovelAD/apk/");
                    // The expected file is pkgDir/packageName_versionCode.apk. For example,
                    // package com.example.game at version 7 gives com.example.game_7.apk, the same
                    // name enqueueDownload uses as its destination.
                    File file = new File(pkgDir, packageName + "_"
                            + versionCode + ".apk");
                    // The canonical path must lie inside pkgDir. A package name containing path
                    // segments such as ".." that would resolve elsewhere is refused with a failure
                    // message.
                    if (!isInDirectory(pkgDir, file)) {
                        Toast.makeText(mGalrovelActivity,
                                "下载[" + showedFileName + "]失败",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (file.exists()) {
                        AdLogger.info("DownloadHandler",
                                "存在该包:" + file.getAbsolutePath());
                        AdLogger.info("DownloadHandler", "检查该包是否下载完整...");
                        // getArchiveInfo returns null when the package manager cannot parse the
                        // file. This is the only test this code uses to tell a partial download
                        // from a complete one.
                        PackageInfo packageInfo = getArchiveInfo(mGalrovelActivity,
                                file.getAbsolutePath());
                        // 包未下载完成
                        if (packageInfo == null) {
                            AdLogger
                                    .info("DownloadHandler",
                                            "该包下载不完整，那么删除该不完整的包，然后重新进行下载...");
                            // 删除该包，然后重新进行下载
                            boolean deleteFile = file.delete();
                            // The broken file must be gone first, because the new download writes
                            // to the same destination name. If deletion fails, nothing is
                            // enqueued.
                            if (deleteFile) {
                                AdLogger.info("DownloadHandler",
                                        "破损包删除完成，开始重新进行下载...");
                                enqueueDownload(mGalrovelActivity, adData);
                            } else {
                                AdLogger.info("DownloadHandler",
                                        "破损包删除失败，不进行下载...");
                                Toast.makeText(mGalrovelActivity,
                                        "下载[" + showedFileName + "]失败",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            AdLogger.info("DownloadHandler",
                                    "该包下载完整，那么进入到下载完成的处理流程，由于没有在‘当前正在下载’表中找到该下载项，所以将该项添加到‘当前正在下载’表中，然后进入到下载完成处理流程中...");

                            // 将该下载项添加到下载列表中
                            String downloadIdentifier = String
                                    .valueOf(System.currentTimeMillis());
                            // No DownloadManager ID exists for a file found on disk, so a
                            // millisecond timestamp serves as the download identifier. The row
                            // must be inserted first because onDownloadFinished looks it up by
                            // that identifier. The packageName and versionCode arguments are what
                            // it reads back as param1 and param2 to rebuild the file name.
                            DownloadDbHelper.insertDownloadRecord(
                                    mGalrovelActivity, adData.getAdId(),
                                    downloadIdentifier, adData.getUrl(),
                                    showedFileName, PreferenceHelper
                                            .getString(mGalrovelActivity,
                                                    "appKey"),
                                    DeviceInfo.getDeviceId(mGalrovelActivity),
                                    "galrovel",
                                    PreferenceHelper.getString(mGalrovelActivity,
                                            "uuid"),
                                    String.valueOf(adData.getAdType()),
                                    "android1.2.1", "ssp",
                                    "clickID", "targetID",
                                    adData.getDisplayTrackerUrl(),
                                    adData.getClickTrackerUrl(),
                                    "adPrice", packageName,
                                    String.valueOf(versionCode), "param3", "param4",
                                    adData.getRequestId(),
                                    adData.getRequestBackData());
                            // needReport is false because nothing was downloaded in this call, so
                            // no completion event is sent for a reused file.
                            onDownloadFinished(mGalrovelActivity,
                                    downloadIdentifier, file.getAbsolutePath(),
                                    false);
                        }
                    } else {
                        // 开始进行下载
                        AdLogger.info("DownloadHandler", "apk文件不存在，那么，开始进行下载...");
                        enqueueDownload(mGalrovelActivity, adData);
                    }
                }
            } else {
                // Without an SD card nothing is recorded or enqueued; only the message is shown.
                Toast.makeText(mGalrovelActivity, "没有可用sd卡，下载失败...",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * install the downloaded apk file depending on the download id
     *
     * @param mAppContext
     * @param downloadId
     * @param localPath
     * @param needReport
     */
    public static void onDownloadFinished(Context mAppContext,
                                          String downloadId, String localPath, boolean needReport) {
        // 1.Look up the download record...
        List<Map<String, String>> allDownloads = DownloadDbHelper
                .queryDownloadByDownloadId(mAppContext, downloadId);
        if (allDownloads.size() == 0) {
            AdLogger
                    .info(
                            "DownloadHandler",
                            "正在下载列表为空，这个下载完成的任务可能是在其他应用发起的，不进行操作");
            return;
        }
        Map<String, String> item = null;
        // The query already filters by ID; the loop still requires an exact string match and takes
        // the first such row.
        for (int i = 0; i < allDownloads.size(); i++) {
            Map<String, String> map = allDownloads.get(i);
            if (map.get("downloadID").equals(downloadId)) {
                item = map;
                break;
            }
        }
        if (item != null) {
            AdLogger.info("DownloadHandler", "从下载列表中查找到该条数据：" + item);
            String packageName = item.get("param1");
            String versionCode = item.get("param2");
            File pkgDir = new File(SdCardUtil.getSdCardPath()
                    + "/.galrovel/galrovelAD/apk/");
            // The path is rebuilt from the stored row, not from localPath. For example, param1
            // "com.example.game" and param2 "7" give com.example.game_7.apk in the APK directory.
            File file = new File(pkgDir, packageName + "_" + versionCode
                    + ".apk");
            // This uses the same containment rule as startDownload, so a stored package name that
            // resolves outside pkgDir stops the whole completion flow.
            if (!isInDirectory(pkgDir, file)) {
                AdLogger.info("DownloadHandler", "不存在该包，无操作");
                return;
            }
            // The file at the expected path must exist and parse as an APK. Otherwise the method
            // returns with the row still in the table.
            if (file.exists()) {
                AdLogger.info("DownloadHandler",
                        "存在该包:" + file.getAbsolutePath());
                AdLogger.info("DownloadHandler", "检查该包是否下载完整...");
                PackageInfo packageInfo = getArchiveInfo(mAppContext,
                        file.getAbsolutePath());
                // 包未下载完成
                if (packageInfo == null) {
                    AdLogger.info("DownloadHandler", "该包不完整，无操作");
                    return;
                }
            } else {
                AdLogger.info("DownloadHandler", "不存在该包，无操作");
                return;
            }

            AdLogger.info("DownloadHandler", "从下载中表中移除该条数据...");
            // The row is removed before reporting and installing. A repeated completion callback
            // for the same ID then finds no row and returns at the empty-list check.
            DownloadDbHelper.removeDownloadRecord(mAppContext,
                    item.get("id"));
            // startDownload passes false when it reuses a file already on disk. Only callers
            // passing true send the completion event and tracker calls.
            if (needReport) {
                // 上传 下载完成 事件
                AdLogger.info("DownloadHandler", "上报下载完成的事件...");
                // The event is built from the stored row because no AdData object is available at
                // completion time. Only initBackData comes from preferences.
                EventReportUtil
                        .reportEvent(
                                mAppContext,
                                new AdEventData(
                                        item.get("appKey"),
                                        item.get("uuid"),
                                        item.get("requestId"),
                                        item.get("adID"),
                                        4,
                                        1,
                                        9999,
                                        1,
                                        PreferenceHelper.getString(
                                                mAppContext,
                                                "initBackData"),
                                        item.get("requestBackData"), item
                                                .get("displayTrackerUrl"),
                                        item.get("clickTrackerUrl")));

                Log.i("tracker", "download finish!");
                Log.i("tracker", "context=" + mAppContext);
                Log.i("tracker", "adID=" + item.get("adID"));
                // The same "downloaded" event, labelled with the ad ID, is sent to two trackers.
                // The ParamMap identifies the host app by its own package name and version code.
                LenovoTrackerUtil.trackEvent(mAppContext, "downloaded", item.get("adID"));
                ParamMap paramMap = new ParamMap();
                paramMap.putExtra("SPECIAL_TOKEN", "YOUR_TRACKER_TOKEN");
                paramMap.putExtra("SPECIAL_V_NAME",
                        AppLaunchUtil.getPackageName(mAppContext));
                paramMap.putExtra("SPECIAL_V_CODE",
                        String.valueOf(AppLaunchUtil
                                .getAppVersionCode(mAppContext)));
                paramMap.putExtra("SPECIAL_CHANNEL",
                        "galrovel");
                paramMap.putExtra("version", "1.2.1");
                AnalyticsTracker.getInstance().trackEvent(
                        "galrovel", "downloaded",
                        item.get("adID"), 0, paramMap);
                Log.i("avatar", "Download Finish");
            }

            // localPath is checked separately from the rebuilt path above. The package name stored
            // next comes from parsing this archive, not from the row's param1.
            File downloadedFile = new File(localPath);
            PackageInfo packageInfo = getArchiveInfo(mAppContext, localPath);
            if (downloadedFile.exists() && packageInfo != null) {
                AdLogger
                        .info("DownloadHandler",
                                "下载的文件还存在&是一个合法的apk文件，那么跳转到安装界面且将该应用信息添加到待安装表中...");
                // Every column of the download row is copied into the pending-install row before
                // the installer is opened. The system download ID and the local path are kept
                // alongside it.
                DownloadDbHelper.insertPendingInstall(mAppContext,
                        item.get("adID"), item.get("downloadID"),
                        item.get("downloadUrl"),
                        item.get("showedFileName"), localPath,
                        packageInfo.packageName,
                        item.get("appKey"), item.get("plmn"),
                        item.get("appChannel"), item.get("uuid"),
                        item.get("adType"), item.get("sdkVersion"),
                        item.get("ssp"), item.get("clickId"),
                        item.get("targetId"), item.get("displayTrackerUrl"),
                        item.get("clickTrackerUrl"), item.get("adPrice"),
                        item.get("param1"), item.get("param2"),
                        item.get("param3"), item.get("param4"),
                        item.get("requestId"),
                        item.get("requestBackData"));
                ApkInstaller.installApk(mAppContext, localPath);
            } else {
                AdLogger
                        .info("DownloadHandler",
                                "下载的文件已经被删除或下载的文件不是一个合法的apk文件...");
            }
        } else {
            AdLogger
                    .info(
                            "DownloadHandler",
                            "从下载中数据库中没有查找到该条数据，该下载任务可能是从其他应用中发出的。");
        }
    }

    /**
     * 获取apk包的信息，包不完整时返回null
     */
    private static PackageInfo getArchiveInfo(Context ctx,
                                              String archiveFilePath) {
        // Parsing with GET_ACTIVITIES reads the archive's manifest. A truncated or invalid file
        // yields null, which callers treat as "incomplete".
        return ctx.getPackageManager().getPackageArchiveInfo(
                archiveFilePath, PackageManager.GET_ACTIVITIES);
    }

    /**
     * Canonical paths resolve ".." and links before comparison. Appending the separator stops a
     * sibling with a shared prefix from passing: for dir /a/apk and file /a/apk2/x.apk,
     * "/a/apk2/x.apk".startsWith("/a/apk/") is false. The directory itself does not pass either.
     * An IOException counts as outside.
     */
    private static boolean isInDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Records are keyed by URL, so two ads pointing at the same URL share one download record.
     */
    private static boolean hasDownloadRecord(Context context, String downloadUrl) {
        return DownloadDbHelper.hasDownloadUrl(context, downloadUrl);
    }

    /**
     * Builds a DownloadManager request titled with the display name and writes to the fixed APK
     * path. It records the download only after enqueue returns an ID, so onDownloadFinished can
     * later match that ID.
     */
    private static void enqueueDownload(final Activity mGalrovelActivity,
                                        AdData adData) {
        String packageName = adData.getDownloadPackageName();
        final String showedFileName = adData.getDownloadFileName();
        int versionCode = adData.getDownloadVersion();

        DownloadManager downloadManager = (DownloadManager) mGalrovelActivity
                .getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(adData.getUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription(showedFileName + "下载中...").setTitle(
                showedFileName);
        // 设置下载路径
        File pkgDir = new File(SdCardUtil.getSdCardPath()
                + "/.galrovel/galrovelAD/apk/");
        // The directory is created on demand. If mkdirs fails, nothing is enqueued or recorded.
        if (!pkgDir.exists()) {
            boolean mk = pkgDir.mkdirs();
            if (!mk) {
                Toast.makeText(mGalrovelActivity, "创建目录失败，下载失败...",
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // 文件名由包名和版本号组成
        File apkFile = new File(pkgDir, packageName + "_" + versionCode
                + ".apk");
        if (!isInDirectory(pkgDir, apkFile)) {
            Toast.makeText(mGalrovelActivity, "下载受限", Toast.LENGTH_SHORT).show();
            return;
        }
        // A fixed destination lets both startDownload and onDownloadFinished find the file by
        // package name and version alone.
        request.setDestinationUri(Uri.fromFile(apkFile));
        try {
            // 开始下载
            long enqueue = downloadManager.enqueue(request);
            reportDownloadStart(mGalrovelActivity, adData);
            Toast.makeText(mGalrovelActivity, "开始进行下载：" + showedFileName,
                    Toast.LENGTH_SHORT).show();
            AdLogger.info("DownloadHandler", "开始进行下载任务：" + showedFileName + "，adID："
                    + adData.getAdId() + "，显示的名称：" + showedFileName);

            DownloadDbHelper.insertDownloadRecord(mGalrovelActivity,
                    adData.getAdId(), String.valueOf(enqueue),
                    adData.getUrl(), showedFileName,
                    PreferenceHelper.getString(mGalrovelActivity, "appKey"),
                    DeviceInfo.getDeviceId(mGalrovelActivity),
                    "galrovel",
                    PreferenceHelper.getString(mGalrovelActivity, "uuid"),
                    String.valueOf(adData.getAdType()),
                    "android1.2.1", "ssp",
                    "clickID", "targetID",
                    adData.getDisplayTrackerUrl(), adData.getClickTrackerUrl(), "adPrice", packageName,
                    String.valueOf(versionCode), "param3", "param4",
                    adData.getRequestId(), adData.getRequestBackData());
        } catch (Exception e) {
            Toast.makeText(mGalrovelActivity, "下载受限", Toast.LENGTH_SHORT).show();
            AdLogger.error("DownloadHandler", "下载受限", e);
        }
    }

    /**
     * 上报开始下载事件
     */
    private static void reportDownloadStart(Activity mGalrovelActivity,
                                            AdData adData) {
        // Carries the same identity fields as the completion event in onDownloadFinished, but read
        // from AdData and preferences. It differs only in its second numeric argument.
        AdEventData adEventData = new AdEventData(PreferenceHelper.getString(mGalrovelActivity,
                "appKey"), PreferenceHelper.getString(mGalrovelActivity,
                "uuid"), adData.getRequestId(), adData
                .getAdId(), 2, 1,
                9999, 1, PreferenceHelper.getString(mGalrovelActivity,
                "initBackData"), adData
                .getRequestBackData(), adData.getDisplayTrackerUrl(), adData
                .getClickTrackerUrl());
        EventReportUtil.reportEvent(mGalrovelActivity, adEventData);
    }
}
