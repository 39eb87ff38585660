/*
 * Keeps one pending result callback with its request code and passes a later activity result to
 * it. The caller registers through startActivityForResult, which only records state and launches
 * nothing. The host then forwards its own onActivityResult here, and the callback is picked by
 * result code and fires at most once. Registering again replaces any pending callback.
 */
package com.fenmelor.lis.transport.transport.common;

import android.app.Activity;
import android.content.Intent;

/**
 * @brief Activity result 处理
 */

public class ActivityResultHandler {

    public static final int DEF_REQUEST_CODE        = 0x4152;

    private int callbackRequestCode;
    private ActivityResultCallback activityResultCallback;

    /**
     * 设置回调请求码
     * @param requestCode
     * @param activityResultCallback
     */
    public void startActivityForResult(int requestCode, ActivityResultCallback activityResultCallback) {
        callbackRequestCode = requestCode;
        this.activityResultCallback = activityResultCallback;
    }

    /**
     * 使用默认请求码启动
     * @param activityResultCallback
     */
    public void startActivityForResult(ActivityResultCallback activityResultCallback) {
        startActivityForResult(DEF_REQUEST_CODE, activityResultCallback);
    }

    /**
     * 分发结果到已登记的回调（只回调一次）
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with a different request code, or one that arrives when nothing is registered,
        // is ignored and leaves the current registration in place.
        if (activityResultCallback != null && callbackRequestCode == requestCode) {
            ActivityResultCallback callback = activityResultCallback;
            // The field is cleared before dispatch, so a callback that registers a new one from
            // inside its handler keeps that new registration.
            activityResultCallback = null;
            switch(resultCode) {
                case Activity.RESULT_OK:
                    callback.onResultOk(data);
                    break;
                case Activity.RESULT_CANCELED:
                    callback.onResultCanceled(data);
                    break;
                default:
                    callback.onResultOther(resultCode, data);
                    break;
            }
        }
    }

}
