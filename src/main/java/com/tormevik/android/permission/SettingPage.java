/*
 * Opens this app's details page in system settings through the given activity, using
 * startActivityForResult so that activity's onActivityResult sees the caller's request code when
 * the user returns.
 */
package com.tormevik.android.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用的系统设置页面
 */
public class SettingPage {
    private final Activity activity;

    public SettingPage(Activity activity) {
        this.activity = activity;
    }

    public void startActivity(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
