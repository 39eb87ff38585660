/*
 * Tests the upgrade check and the upgrade screen against files the StandInServer serves from a
 * download folder. The config test rewrites download.json between checks to cover forced,
 * optional, current, empty-URL, malformed and unreachable configs, reading each outcome from a
 * started intent or an UpgradeUtil log line. The download test binds the FileDownloader service
 * in-process, then downloads an APK whose archive signature matches the installed package, one
 * that does not, and one the server lacks.
 */
package com.fenmelor.lis.transport.transport.upgradeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static com.fenmelor.lis.transport.transport.MainScreenRule.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.fenmelor.lis.transport.transport.MainActivity;
import com.fenmelor.lis.transport.transport.MainScreenRule;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.tormevik.android.permission.Permission;
import com.tormevik.android.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private static final String PACKAGE = "com.fenmelor.lis.transport.transport";

    @Rule
    public MainScreenRule main = new MainScreenRule();
    private StandInServer server;
    private File download;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = main.server;
        download = main.folder.newFolder("download");
        // A 4096-byte zero-filled APK body; the download test later checks the saved copy has this
        // same length.
        Files.write(new File(download, "app.apk").toPath(), new byte[4096]);
        // 外部存储在设备上不变：与FileStoragePathUtils首次取得的目录保持一致
        File apkDir = new File(FileStoragePathUtils.getDefaultSaveApkPath());
        // Three getParentFile calls climb from the APK directory, so that directory must sit
        // exactly three levels below the external storage root.
        ShadowEnvironment.setExternalStorageDirectory(apkDir.getParentFile().getParentFile().getParentFile().toPath());
        // Sets the installed package's signature; upgrade() gives each downloaded archive its own,
        // and only a matching one passes verification.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PACKAGE).signatures =
                new Signature[]{new Signature("0a0b")};
    }

    private void config(String json) throws Exception {
        Files.write(new File(download, "download.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs a check that must open no screen, waiting for the given UpgradeUtil log message since
     * no callback reports the outcome.
     */
    private void checkLogs(String message) throws InterruptedException {
        UpgradeUtil.checkAppUpgrade(app);
        waitFor(() -> ShadowLog.getLogsForTag("UpgradeUtil").stream().anyMatch(l -> l.msg.equals(message)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private Intent nextStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        // Assigning inside the condition keeps the first intent found, because
        // getNextStartedActivity removes it from the queue.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void checkOpensScreenForcedOptionalOrNot() throws Exception {
        // With minversion 7 the screen opens as forced: only the upgrade button shows and a back
        // press does not finish it.
        config("{\"version\":7,\"minversion\":7,\"remark\":\"修复问题\",\"apkurl\":\"" + server.url("/download/app.apk") + "\"}");
        MainActivity screen = main.launch();
        UpgradeAppHintActivity forced = Robolectric.buildActivity(UpgradeAppHintActivity.class, nextStarted()).setup().get();
        assertEquals("修复问题", ((TextView) forced.findViewById(R.id.tvUpgradeRemark)).getText().toString());
        assertEquals(View.VISIBLE, forced.findViewById(R.id.btnImmediatelyUpgrade).getVisibility());
        for (int gone : new int[]{R.id.imvClose, R.id.btnUpgradeProgress, R.id.btnUpgradeFailed, R.id.btnUpgradeSuccess}) {
            assertEquals(View.GONE, forced.findViewById(gone).getVisibility());
        }
        forced.onBackPressed();
        assertFalse(forced.isFinishing());

        // Lowering minversion to 6 makes the same version optional, so the close button shows and
        // finishes the screen.
        config("{\"version\":7,\"minversion\":6,\"apkurl\":\"" + server.url("/download/app.apk") + "\"}");
        UpgradeUtil.checkAppUpgrade(screen);
        UpgradeAppHintActivity optional = Robolectric.buildActivity(UpgradeAppHintActivity.class, nextStarted()).setup().get();
        optional.findViewById(R.id.imvClose).performClick();
        assertTrue(optional.isFinishing());

        // Versions 7 and 6 bracket the installed one: 7 opens a screen, while 6 only logs that the
        // app is current.
        config("{\"version\":6,\"minversion\":6,\"apkurl\":\"" + server.url("/download/app.apk") + "\"}");
        checkLogs("当前已是最新版本");
        config("{\"version\":7,\"minversion\":6,\"apkurl\":\"\"}");
        checkLogs("更新APK下载地址为空");
        config("{\"version\":");
        checkLogs("解析版本更新配置信息异常");
        // The property is read on each check, so pointing it at a file the server lacks makes the
        // config request fail.
        System.setProperty("upgrade.config.url", server.url("/download/none.json"));
        checkLogs("requestUpgradeAppConfig onFailure");
    }

    /**
     * Registers archive info at the path the APK will be saved to so verification sees the given
     * signature, opens a non-forced screen for that APK's URL, taps upgrade, passes the permission
     * screen and checks the progress button shows.
     */
    private UpgradeAppHintActivity upgrade(String apk, String signature) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = PACKAGE;
        archive.signatures = new Signature[]{new Signature(signature)};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(
                FileStoragePathUtils.getDefaultSaveApkPath() + apk, archive);
        Intent intent = new Intent(app, UpgradeAppHintActivity.class)
                .putExtra("forceUpgrade", false).putExtra("apkUrl", server.url("/download/" + apk));
        UpgradeAppHintActivity activity = Robolectric.buildActivity(UpgradeAppHintActivity.class, intent).setup().get();
        activity.findViewById(R.id.btnImmediatelyUpgrade).performClick();
        grantStorage(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnUpgradeProgress).getVisibility());
        return activity;
    }

    /**
     * The upgrade click starts PermissionActivity first; setting it up while storage is already
     * granted lets the download go on.
     */
    private static void grantStorage(UpgradeAppHintActivity activity) {
        Intent permission = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());
        Robolectric.buildActivity(PermissionActivity.class, permission).setup();
    }

    @Test
    public void downloadVerifiesApkBeforeInstaller() throws Exception {
        // Binding returns this in-process service instance, so downloads meant for a separate
        // process run inside the test.
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
        shadowOf(app).grantPermissions(Permission.STORAGE);
        Files.write(new File(download, "other.apk").toPath(), new byte[10]);

        UpgradeAppHintActivity signed = upgrade("app.apk", "0a0b");
        waitFor(() -> signed.findViewById(R.id.btnUpgradeSuccess).getVisibility() == View.VISIBLE);
        // Success must start a VIEW intent of APK type whose content URI uses the package's own
        // authority and carries a read grant, so the installer can open the file.
        Intent install = shadowOf(signed).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://" + PACKAGE + "/apk/app.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(4096, new File(FileStoragePathUtils.getDefaultSaveApkPath(), "app.apk").length());
        Field listener = UpgradeAppHintActivity.class.getDeclaredField("fileDownloadListener");
        listener.setAccessible(true);
        Method progress = FileDownloadListener.class.getDeclaredMethod("progress", BaseDownloadTask.class, int.class, int.class);
        progress.setAccessible(true);
        // Calls the listener's protected progress with 30,000,000 of 40,000,000 bytes, giving
        // 30/40 = 75%; since 30,000,000 × 100 exceeds the int range, the label also shows the
        // percentage is computed without that overflow.
        progress.invoke(listener.get(signed), null, 30_000_000, 40_000_000);
        assertEquals("正在下载 75%", ((TextView) signed.findViewById(R.id.btnUpgradeProgress)).getText().toString());

        // A signature mismatch must fail with a toast, delete the downloaded file and start no
        // installer.
        UpgradeAppHintActivity unsigned = upgrade("other.apk", "0c0d");
        waitFor(() -> unsigned.findViewById(R.id.btnUpgradeFailed).getVisibility() == View.VISIBLE);
        assertEquals("安装包校验失败", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(FileStoragePathUtils.getDefaultSaveApkPath(), "other.apk").exists());
        assertNull(shadowOf(unsigned).getNextStartedActivity());

        // A URL the server lacks fails the download; tapping retry goes through the permission
        // screen again and ends failed again.
        UpgradeAppHintActivity missing = upgrade("missing.apk", "0a0b");
        View retry = missing.findViewById(R.id.btnUpgradeFailed);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, missing.findViewById(R.id.btnUpgradeProgress).getVisibility());
        retry.performClick();
        grantStorage(missing);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
    }
}
