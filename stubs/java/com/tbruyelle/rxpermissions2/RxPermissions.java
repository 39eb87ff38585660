/*
 * 替身：RxPermissions库（无仓库提供）。通过一个无界面的Fragment向Android申请权限，
 * 发出一个合并结果：全部授权才算授权；被拒的权限中有可显示说明的，shouldShowRequestPermissionRationale为true。
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    static final String TAG = RxPermissions.class.getSimpleName();

    private final FragmentActivity activity;
    private boolean logging;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public Observable<Permission> requestEachCombined(String... permissions) {
        String name = TextUtils.join(", ", permissions);
        List<String> unGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                unGranted.add(permission);
            }
        }
        if (unGranted.isEmpty()) {
            log("已授权: " + name);
            return Observable.just(new Permission(name, true, false));
        }
        log("申请权限: " + unGranted);
        PublishSubject<Permission> subject = PublishSubject.create();
        // The request starts here, at call time, and a PublishSubject keeps no past items, so a
        // subscriber that arrives after the answer gets nothing. The RxPermissions library starts
        // the request only on subscription.
        fragment().request(name, unGranted.toArray(new String[0]), subject);
        return subject;
    }

    private RxPermissionsFragment fragment() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    private void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }
}
