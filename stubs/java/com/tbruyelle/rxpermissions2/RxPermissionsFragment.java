/*
 * 替身：RxPermissions库（无仓库提供）接收系统权限结果的无界面Fragment。
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {
    private static final int REQUEST_CODE = 42;

    private String name;
    private PublishSubject<Permission> subject;

    void request(String name, String[] permissions, PublishSubject<Permission> subject) {
        this.name = name;
        // Only one pending subject is kept: a new request drops the earlier one, which then never
        // emits. The library keeps a subject for each permission.
        this.subject = subject;
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || subject == null) {
            return;
        }
        boolean granted = permissions.length > 0;
        boolean rationale = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                rationale |= shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        PublishSubject<Permission> current = subject;
        subject = null;
        current.onNext(new Permission(name, granted, rationale));
        current.onComplete();
    }
}
