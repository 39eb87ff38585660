/*
 * 替身：腾讯OCR SDK（无仓库提供）的上报结果监听，只记录日志。
 */
package com.tencent.could.component.common.eventreport.utils;

import android.util.Log;

import com.tencent.could.component.common.eventreport.entry.HttpEventResult;
import com.tencent.could.component.common.net.ResponseListener;

public class EventReportCallback implements ResponseListener<HttpEventResult> {
    private static final String TAG = "EventReport";

    @Override
    public void onSuccess(HttpEventResult result) {
        if (result != null && result.getCode() == 0) {
            Log.i(TAG, "上报成功");
        } else {
            Log.w(TAG, "上报失败: " + (result == null ? "无结果" : result.getCode() + " " + result.getMsg()));
        }
    }

    @Override
    public void onFail(String message) {
        Log.w(TAG, "上报失败: " + message);
    }
}
