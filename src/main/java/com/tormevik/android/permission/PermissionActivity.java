/*
 * Carries out the runtime permission request for PermissionUtil and turns the outcome into one
 * callback on a static listener. It reads the permission names from its launching Intent, asks for
 * them together through RxPermissions, reports the result and then finishes. The listener is
 * static, so it must be set before the activity starts, and the last caller to set it wins. If a
 * permission was denied with "don't ask again", a dialog offers the app settings page, and
 * onActivityResult rechecks the permissions on return. It also installs a process-wide RxJava
 * error handler that reports refusal, and onDestroy removes that handler only if it is still the
 * installed one.
 */
package com.tormevik.android.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * <p>权限申请真实执行的Activity，用于接收回调</p>
 * 用法：PermissionUtil
 *
 */
public final class PermissionActivity extends FragmentActivity {
    // 权限申请结束回调
    interface PermissionListener {
        void onPermissionGranted();
        void onPermissionRefuse();
    }

    /**
     * Read from the KEY_INPUT_PERMISSIONS extra in onCreate. It is null when the extra is missing.
     */
    String[] permissions;

    static final String KEY_INPUT_PERMISSIONS = "KEY_INPUT_PERMISSIONS";
    /**
     * Static, so it outlives any one activity instance. The granted path, the error handler and
     * the missing-extra path set it to null after reporting, so those paths cannot report a second
     * time.
     */
    private static PermissionListener permissionListener; // 权限回调

    /**
     * Passed to SettingPage and matched in onActivityResult. A result with any other code is
     * reported as refusal.
     */
    private static final int CODE_REQUEST_PERMISSION = 1764; // 权限申请请求码【为了前往设置页面，所以在这里定义】
    RxPermissions rxPermissions; // RxPermission工具类
    /**
     * Kept as a field so onDestroy can compare it by identity with the handler currently installed
     * in RxJavaPlugins.
     */
    private Consumer<Throwable> errorHandler; // 本Activity设置的全局错误处理

    public static void setPermissionListener(PermissionListener listener) {
        permissionListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is set before super.onCreate. On API 26 (O) alone it stays unspecified, and
        // every other version gets portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // android 8.0 不指定屏幕方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            // 设置Activity竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        // RxPermissions is bound to this activity, which then hosts the system permission dialogs.
        rxPermissions = new RxPermissions(this);
        rxPermissions.setLogging(true);

        // 当rxjava观察者没有定义onerror时会执行此处理：按拒绝回调并关闭Activity
        RxJavaPlugins.setErrorHandler(errorHandler = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // The handler is process-wide until onDestroy removes it. Clearing the listener
                // stops a later error from reporting refusal a second time.
                if (permissionListener != null) {
                    permissionListener.onPermissionRefuse();
                    permissionListener = null;
                }
                finish();
            }
        });
        // 获取输入参数
        permissions = getIntent().getStringArrayExtra(KEY_INPUT_PERMISSIONS);

        // A missing extra reports refusal once, finishes and returns before any request is made.
        if (permissions == null) { // 空操作，获取不到提权的权限
            if (permissionListener != null) {
                permissionListener.onPermissionRefuse();
                permissionListener = null;
            }
            finish();
            return;
        }
        // 发起提权申请
        requestPermission();
    }

    // 发起权限申请
    private void requestPermission() {
        // requestEachCombined emits one Permission for all the names together. granted is true
        // only if every name is granted. shouldShowRequestPermissionRationale is true if at least
        // one denied name can still be asked again. Any other outcome means at least one name was
        // denied with "don't ask again".
        rxPermissions
                .requestEachCombined(permissions)
                .subscribe(new Consumer<Permission>() {
                               @Override
                               public void accept(Permission permission) {
                                   if (permission.granted) {// 所有权限都同意授权
                                       if (permissionListener != null) {
                                           permissionListener.onPermissionGranted();
                                           permissionListener = null;
                                       }
                                       finish();
                                   } else if (permission.shouldShowRequestPermissionRationale) {
                                       // At least one denied permission without ask never again
                                       // 用户拒绝提权申请
                                       if (permissionListener != null) {
                                           permissionListener.onPermissionRefuse();
                                       }
                                       finish();
                                   } else {
                                       // At least one permission is denied with ask never again
                                       // Need to go to the settings
                                       // 提示用户打开应用设置页面手动开启权限
                                       showOpenAppSettingDialog();
                                   }
                               }
                           }
                );

    }

    /**
     * setCancelable(false) blocks the back key and outside taps, so the user must pick one button.
     * "Settings" leads to onActivityResult, and "Cancel" reports refusal and finishes.
     */
    public void showOpenAppSettingDialog() {
        new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity stays open after launching settings so that it receives the
                        // result under CODE_REQUEST_PERMISSION.
                        new SettingPage(PermissionActivity.this).startActivity(CODE_REQUEST_PERMISSION);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (permissionListener != null) {
                            permissionListener.onPermissionRefuse();
                        }
                        finish();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    // 手动去授权后的结果返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored, and the real grant state is rechecked instead. For
        // example, returning with code 1764 after all permissions were enabled reports granted.
        // With no listener nothing is reported, but the activity still finishes.
        if (permissionListener != null) {
            boolean hasPermission = false;

            if (CODE_REQUEST_PERMISSION == requestCode) {
                hasPermission = hasPermission(permissions);
            }

            if (hasPermission) {
                permissionListener.onPermissionGranted();
            } else {
                permissionListener.onPermissionRefuse();
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // 只移除本Activity设置的全局错误处理，后来的权限页面设置的保留
        if (RxJavaPlugins.getErrorHandler() == errorHandler) {
            RxJavaPlugins.setErrorHandler(null);
        }
        super.onDestroy();
    }

    /**
     * 检查是否有权限，不阻断系统授权。
     *
     * @see PermissionUtil#hasPermission(android.content.Context, String[])
     */
    private boolean hasPermission(String[] permissions) {
        // Below API 23 (M), permissions are granted at install time, so this returns true without
        // checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // One denied name is enough to return false. An empty array returns true.
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(this, permission)) {
                return false;
            }
        }
        return true;
    }

}
