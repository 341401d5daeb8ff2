/*
 * Drives DownloadHandler.startDownload with per-package ad data against the shadow
 * DownloadManager, with external storage marked mounted. click builds and submits the AdData;
 * reported consumes one started report service and returns its event type. complete marks a
 * request successful, can write the file, and broadcasts ACTION_DOWNLOAD_COMPLETE. Tests check the
 * queued destination, the URL record in DownloadDbHelper, report types, toasts, and launch or
 * install intents.
 */
package com.galrovel.android.sdk.zplayad.download;

import static android.app.DownloadManager.*;
import static com.galrovel.android.sdk.zplayad.core.db.DownloadDbHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Environment;
import com.galrovel.android.sdk.zplayad.core.db.DownloadDbHelper;
import com.galrovel.android.sdk.zplayad.entity.AdData;
import com.galrovel.android.sdk.zplayad.entity.AdEventData;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DownloadHandlerTest {
    Activity a;
    ShadowDownloadManager dm;

    @Before
    public void setUp() {
        // Marks external storage mounted, since the APK destination lies under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a = Robolectric.buildActivity(Activity.class).create().get();
        dm = shadowOf((DownloadManager) a.getSystemService("download"));
    }

    /**
     * URL and tracker are derived from the package name so tests can tell downloads apart. Version
     * 3 shows up in the file name, as in p.a_3.apk.
     */
    AdData click(String pkg) {
        AdData d = new AdData();
        d.setUrl("http://h/" + pkg);
        d.setDownloadPackageName(pkg);
        d.setDownloadFileName("Game");
        d.setDownloadVersion(3);
        d.setClickTrackerUrl("http://t/" + pkg);
        DownloadHandler.startDownload(a, d);
        return d;
    }

    int reported() {
        // Each call consumes one started service, so tests call it to step past reports in order.
        return ((AdEventData) shadowOf(a).getNextStartedService().getSerializableExtra("entity")).getEventType();
    }

    // 下载完成：把系统下载记为成功，文件写为content，广播给receiver
    String complete(long id, byte[] content) throws Exception {
        // Request ids follow enqueue order: the first click is 0 and the second is 1. A null
        // content leaves no file at the destination, and idling lets the receiver run before
        // asserts.
        ShadowDownloadManager.ShadowRequest r = shadowOf(dm.getRequest(id));
        r.setStatus(STATUS_SUCCESSFUL);
        String path = r.getDestination().getPath();
        if (content != null) Files.write(Paths.get(path), content);
        a.sendBroadcast(new Intent(ACTION_DOWNLOAD_COMPLETE).putExtra(EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
        return path;
    }

    @Test
    public void newAppIsEnqueuedRecordedAndReported() {
        // A new package is enqueued to package_version.apk, its URL is recorded, and a report with
        // eventType 2 is started.
        click("p.a");
        assertTrue(shadowOf(dm.getRequest(0)).getDestination().getPath()
                .endsWith("/.galrovel/galrovelAD/apk/p.a_3.apk"));
        assertTrue(hasDownloadUrl(a, "http://h/p.a"));
        assertEquals(2, reported());
    }

    @Test
    public void secondClickWhileRunningOnlyToasts() {
        click("p.b");
        reported();
        click("p.b");
        // A repeat click while the URL is recorded adds no request and no report; it only shows a
        // toast with the file name.
        assertEquals(1, dm.getRequestCount());
        assertNull(shadowOf(a).getNextStartedService());
        assertEquals("Game正在下载中，请稍候...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installedSameVersionIsLaunched() {
        PackageInfo p = new PackageInfo();
        p.packageName = "p.c";
        p.versionCode = 3;
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        pm.installPackage(p);
        ComponentName c = new ComponentName("p.c", "p.c.Main");
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(c, f);
        // With the same version installed and a launcher activity present, the click starts that
        // activity and queues nothing.
        click("p.c");
        assertEquals(c, shadowOf(a).getNextStartedActivity().getComponent());
        assertEquals(0, dm.getRequestCount());
    }

    @Test
    public void validDownloadIsReportedKeptAndInstalled() throws Exception {
        click("p.d");
        reported();
        Properties t = new Properties();
        // The properties file gives the path of a real APK, which serves as valid downloaded
        // content.
        t.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        String path = complete(0, Files.readAllBytes(Paths.get(t.getProperty("android_resource_apk"))));
        AdEventData finished = (AdEventData) shadowOf(a).getNextStartedService().getSerializableExtra("entity");
        // A valid file is reported with eventType 4 and the tracker URL. Its URL record is removed
        // and a pending-install row is stored whose packageName equals the test app's own.
        assertEquals(4, finished.getEventType());
        assertEquals("http://t/p.d", finished.getClickTrackerUrl());
        assertFalse(hasDownloadUrl(a, "http://h/p.d"));
        Cursor c = new DownloadDbHelper(a).getReadableDatabase().query(TABLE_PENDING_INSTALLS,
                new String[] {"packageName"}, "localPath = ?", new String[] {path}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(a.getPackageName(), c.getString(0));
        // The install intent points at the downloaded path with the APK MIME type.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(new File(path), new File(i.getData().getPath()));
        assertEquals("application/vnd.android.package-archive", i.getType());
    }

    @Test
    public void brokenOrMissingDownloadIsLeftAlone() throws Exception {
        click("p.e");
        click("p.f");
        // Three bytes are not a valid APK, and a null content leaves no file. Both URLs stay
        // recorded, and past the two enqueue reports nothing is started.
        complete(0, new byte[] {1, 2, 3});
        complete(1, null);
        assertTrue(hasDownloadUrl(a, "http://h/p.e") && hasDownloadUrl(a, "http://h/p.f"));
        reported();
        reported();
        assertNull(shadowOf(a).getNextStartedService());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
