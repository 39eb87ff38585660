/*
 * 替身：腾讯OCR SDK（无仓库提供）的网络结果监听，在主线程回调。
 */
package com.tencent.could.component.common.net;

public interface ResponseListener<T> {
    void onSuccess(T result);

    void onFail(String message);
}
