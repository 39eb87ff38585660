/*
 * Upgrade prompt screen, started with a force flag, release notes and an APK URL. Pressing
 * upgrade, or retry after a failure, asks for storage permission and then downloads the APK into a
 * fixed folder under the URL's last path segment. The download listener decides which of the
 * upgrade, progress, failed and success buttons is visible. When the download finishes, or the
 * success button is pressed, the file's package name and signing certificates are checked against
 * the installed app before the system installer opens. In forced mode the close icon is hidden and
 * back is ignored.
 */
package com.fenmelor.lis.transport.transport.upgradeui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tormevik.android.permission.Permission;
import com.tormevik.android.permission.PermissionCallback;
import com.tormevik.android.permission.PermissionUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * @brief 版本更新提示窗
 */

public class UpgradeAppHintActivity extends Activity {

    private static final String TAG = UpgradeAppHintActivity.class.getSimpleName();

    /**
     * These four fields are filled in initViews. installApkPath is derived there, and both the
     * downloader and the installer read it, so they always point at the same file.
     */
    private boolean forceUpgrade;
    private String upgradeRemark;
    private String apkUrl;
    private String installApkPath;

    private TextView tvUpgradeRemark;
    private Button btnImmediatelyUpgrade;
    private Button btnUpgradeProgress;
    private Button btnUpgradeFailed;
    private Button btnUpgradeSuccess;
    private ImageView imvClose;

    /**
     * The three extra keys must stay identical to the ones initViews reads. An absent forceUpgrade
     * reads as false.
     */
    public static void goToUpgradeAppHintActivity(Context context, boolean forceUpgrade,
                                                  String upgradeRemark, String apkUrl) {
        Intent intent = new Intent(context, UpgradeAppHintActivity.class);
        intent.putExtra("forceUpgrade", forceUpgrade);
        intent.putExtra("upgradeRemark", upgradeRemark);
        intent.putExtra("apkUrl", apkUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is left unspecified only on API 26; every other API level is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_app_hint);
        findViews();
        // findViews must run first, because initViews writes into the views it looks up.
        initViews();
        bindListener();
    }

    private void findViews() {
        tvUpgradeRemark = findViewById(R.id.tvUpgradeRemark);
        btnImmediatelyUpgrade = findViewById(R.id.btnImmediatelyUpgrade);
        btnUpgradeProgress = findViewById(R.id.btnUpgradeProgress);
        btnUpgradeFailed = findViewById(R.id.btnUpgradeFailed);
        btnUpgradeSuccess = findViewById(R.id.btnUpgradeSuccess);
        imvClose = findViewById(R.id.imvClose);
    }

    private void initViews() {
        forceUpgrade = getIntent().getBooleanExtra("forceUpgrade", false);
        upgradeRemark = getIntent().getStringExtra("upgradeRemark");
        apkUrl = getIntent().getStringExtra("apkUrl");

        tvUpgradeRemark.setText(upgradeRemark);
        imvClose.setVisibility(forceUpgrade ? View.GONE : View.VISIBLE);

        installApkPath = FileStoragePathUtils.getDefaultSaveApkPath() +getApkName();
        Log.i(TAG, "installApkPath: " + installApkPath);
    }

    private String getApkName() {
        // split drops trailing empty strings, so "a/b/" gives "b". "/" gives an empty array, and
        // the method then returns null.
        if (!TextUtils.isEmpty(apkUrl)) {
            String[] apkUrlSplit = apkUrl.split("/");
            if (apkUrlSplit.length > 0) {
                return apkUrlSplit[apkUrlSplit.length - 1];
            }
        }

       return null;
    }

    private void bindListener() {
        btnImmediatelyUpgrade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                immediatelyUpgrade();
            }
        });

        // Retry runs the same flow as the first attempt: a permission request, then a forced
        // download that replaces the earlier file.
        btnUpgradeFailed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                immediatelyUpgrade();
            }
        });

        // This button runs the install again from the downloaded file, and the signature check
        // repeats each time.
        btnUpgradeSuccess.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                installApk();
            }
        });

        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In forced mode back is swallowed. Together with the hidden close icon, this leaves
        // upgrading as the only action on the screen.
        if (forceUpgrade) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 立即升级
     */
    private void immediatelyUpgrade() {
        // The buttons switch to the progress state only after the permission is granted. Only the
        // granted case is handled here.
        PermissionUtil.requestPermission(this, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Toast.makeText(UpgradeAppHintActivity.this, "开始下载", Toast.LENGTH_SHORT).show();

                btnImmediatelyUpgrade.setVisibility(View.GONE);
                btnUpgradeFailed.setVisibility(View.GONE);
                btnUpgradeProgress.setVisibility(View.VISIBLE);
                btnUpgradeProgress.setText("正在下载");
                startDownloadApk();
            }
        }, Permission.STORAGE);
    }

    /**
     * 开始下载Apk
     */
    private void startDownloadApk() {
        // setup is called before each task is created. setForceReDownload(true) downloads again
        // even when a file already exists at the path. Progress callbacks come at most once every
        // 500 ms.
        FileDownloader.setup(this);
        FileDownloader.getImpl().create(apkUrl)
                .setPath(installApkPath)
                .setListener(fileDownloadListener)
                .setCallbackProgressMinInterval(500)
                .setForceReDownload(true)
                .start();
    }

    private final FileDownloadListener fileDownloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Log.i(TAG, String.format("pending, %d/%d", soFarBytes, totalBytes));
        }

        @Override
        protected void started(BaseDownloadTask task) {
            Log.i(TAG, "started");
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Log.i(TAG, String.format("progress, %d/%d", soFarBytes, totalBytes));

            // The guard avoids dividing by zero when the total is not yet known. The multiply uses
            // a long, because soFarBytes * 100 would overflow an int above about 21 MB. Example:
            // 3,500,000 of 7,000,000 gives 350,000,000 / 7,000,000 = 50, shown as "正在下载 50%".
            if (totalBytes == 0) return;
            int progress = (int) (soFarBytes * 100L / totalBytes);
            btnUpgradeProgress.setText("正在下载 " +progress + "%");
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            Log.i(TAG, "completed");
            // On completion the progress button is replaced by the success button and the install
            // starts at once. The success button stays visible, so the install can be started
            // again if the installer is closed.
            btnUpgradeProgress.setVisibility(View.GONE);
            btnUpgradeSuccess.setVisibility(View.VISIBLE);
            installApk();
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Log.i(TAG, String.format("paused, %d/%d", soFarBytes, totalBytes));
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            e.printStackTrace();
            Log.i(TAG, "error");

            // An error shows the retry button. paused and warn only log, so the progress button
            // stays as it is in those cases.
            btnUpgradeProgress.setVisibility(View.GONE);
            btnUpgradeFailed.setVisibility(View.VISIBLE);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            Log.i(TAG, "warn");
        }
    };

    /**
     * 安装APK
     */
    private void installApk() {
        Log.d(TAG, "installApk: apkPath:" + installApkPath);
        File apkFile = new File(installApkPath);
        // A file that fails the check is deleted and the failed button comes back, so the next
        // press downloads it again instead of reusing it.
        if (!isApkSignedLikeThisApp(apkFile)) {
            Log.e(TAG, "installApk: apk package or signature mismatch");
            apkFile.delete();
            Toast.makeText(UpgradeAppHintActivity.this, "安装包校验失败", Toast.LENGTH_SHORT).show();
            btnUpgradeSuccess.setVisibility(View.GONE);
            btnUpgradeFailed.setVisibility(View.VISIBLE);
            return;
        }
        // From API 24 on, file URIs cannot be handed to other apps. The installer therefore gets a
        // FileProvider content URI with a read grant. The authority string must match a
        // FileProvider the app declares, or getUriForFile throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(
                    UpgradeAppHintActivity.this,
                    "com.fenmelor.lis.transport.transport",
                    new File(installApkPath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(installApkPath)),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * 校验安装包与当前App的包名及签名一致
     */
    private boolean isApkSignedLikeThisApp(File apkFile) {
        // A missing file or a directory fails at once, before the package manager is asked.
        if (!apkFile.isFile()) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            // getPackageArchiveInfo returns null for a file it cannot parse. That case, and an
            // archive whose package name differs from this app's, both count as a mismatch.
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || installedInfo == null
                    || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            Signature[] archiveSignatures = archiveInfo.signatures;
            Signature[] installedSignatures = installedInfo.signatures;
            // A missing or empty certificate list on either side is rejected, so two empty sets
            // can never match.
            if (archiveSignatures == null || archiveSignatures.length == 0
                    || installedSignatures == null || installedSignatures.length == 0) {
                return false;
            }
            // The certificates are compared as sets, so order and duplicates do not matter.
            // Example: {A, B} against {B, A} passes, but {A} against {A, B} fails.
            return new HashSet<>(Arrays.asList(archiveSignatures))
                    .equals(new HashSet<>(Arrays.asList(installedSignatures)));
        } catch (Exception e) {
            Log.e(TAG, "verify apk fail: " + e.getMessage());
            return false;
        }
    }
}
