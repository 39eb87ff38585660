/*
 * 替身：腾讯OCR SDK（无仓库提供）的日志工具，写到android.util.Log。
 */
package com.tencent.could.component.common.utils;

import android.util.Log;

public class LogUtils {
    private static final LogUtils INSTANCE = new LogUtils();

    public String tag = "OcrSdk";

    public static LogUtils getInstance() {
        return INSTANCE;
    }

    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
