/*
 * 替身：百度OCR SDK的本地质量控制模型。普通替身，没有本地模型：
 * 没有授权时报告错误11（授权本地质量控制token获取失败），释放什么也不做。
 */
package com.baidu.ocr.ui.camera;

import android.content.Context;
import android.text.TextUtils;

public class CameraNativeHelper {

    public static void init(Context context, String token, CameraNativeInitCallback callback) {
        if (TextUtils.isEmpty(token) && callback != null) {
            callback.onError(11, new IllegalStateException("没有本地质量控制授权"));
        }
    }

    public static void release() {
    }

    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }
}
