/*
 * 替身：百度OCR SDK的本地质量控制模型。普通替身，没有本地模型：
 * 只记下是否用有效的授权初始化过。
 */
package com.baidu.ocr.ui.camera;

import android.content.Context;
import android.text.TextUtils;

public class CameraNativeHelper {
    private static boolean initialized;

    public static synchronized void init(Context context, String token, CameraNativeInitCallback callback) {
        if (TextUtils.isEmpty(token)) {
            initialized = false;
            if (callback != null) {
                callback.onError(11, new IllegalStateException("没有本地质量控制授权"));
            }
            return;
        }
        initialized = true;
    }

    public static synchronized void release() {
        initialized = false;
    }

    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }
}
