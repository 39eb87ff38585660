/*
 * Public entry points that request runtime permissions without blocking the caller. Below Android
 * 6.0 they report granted at once. Otherwise they register a listener on PermissionActivity and
 * then start it with the requested names. The listener passes PermissionActivity's results on to
 * the PermissionCallback and skips the call when the callback is null. The array-of-arrays
 * overload flattens its groups before requesting, and hasPermission only checks, without asking.
 */
package com.tormevik.android.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>权限申请工具类</p>
 * 用法：
 * 1、在app的AndroidManifest.xml中声明需要申请的权限
 * 2、在AndroidManifest.xml中声明PermissionActivity（非导出页面）
 * 3、在依赖库中添加rxpermission
 *
 */
public class PermissionUtil {

    private static void startPermission(Context context, final PermissionCallback callback, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onPermissionGranted();
            }
        } else {
            // 打开透明的PermissionActivity真实执行权限申请操作
            PermissionActivity.setPermissionListener(new PermissionActivity.PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    if (callback != null) {
                        callback.onPermissionGranted();
                    }
                }

                @Override
                public void onPermissionRefuse() {
                    if (callback != null) {
                        callback.onPermissionRefuse();
                    }
                }
            });

            Intent intent = new Intent(context, PermissionActivity.class);
            intent.putExtra(PermissionActivity.KEY_INPUT_PERMISSIONS, permissions);
            // FLAG_ACTIVITY_NEW_TASK lets the launch also work from a Context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 去申请权限（非阻塞当前流程）
     */
    public static void requestPermission(Activity activity, final PermissionCallback callback, String... permission) {
        // A null or finishing activity makes the call return silently, and the callback is never
        // invoked.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        startPermission(activity, callback, permission);
    }

    /**
     * 去申请权限（非阻塞当前流程）【二维数组参数】
     */
    public static void requestPermission(Activity activity, final PermissionCallback callback, String[]... permissions) {
        // Groups are joined in order and duplicates are kept. For example, {A,B} and {B,C} become
        // A,B,B,C.
        List<String> listPermission = new ArrayList<>();
        for (String[] permission : permissions) {
            for (String s : permission) {
                listPermission.add(s);
            }
        }
        startPermission(activity, callback, listPermission.toArray(new String[listPermission.size()]));
    }

    /**
     * 检查是否有权限，不阻断系统授权。
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        // This check matches PermissionActivity's private hasPermission: true below API 23 (M),
        // false on the first denied name, and true for an empty array.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
