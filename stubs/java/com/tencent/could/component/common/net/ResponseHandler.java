/*
 * 替身：腾讯OCR SDK（无仓库提供）的响应处理：把响应体做成给定的类型（String原样，其他用Gson），
 * 在主线程交给监听。
 */
package com.tencent.could.component.common.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

public class ResponseHandler<T> {
    private final Class<T> type;
    private final ResponseListener<T> listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ResponseHandler(Class<T> type, ResponseListener<T> listener) {
        this.type = type;
        this.listener = listener;
    }

    void onResponse(int status, String body) {
        if (status / 100 != 2) {
            onError("HTTP " + status + ": " + body);
            return;
        }
        T result;
        try {
            result = type == String.class ? type.cast(body) : new Gson().fromJson(body, type);
        } catch (RuntimeException e) {
            onError("响应解析失败: " + e.getMessage());
            return;
        }
        if (listener != null) {
            mainHandler.post(() -> listener.onSuccess(result));
        }
    }

    void onError(String message) {
        if (listener != null) {
            mainHandler.post(() -> listener.onFail(message));
        }
    }
}
