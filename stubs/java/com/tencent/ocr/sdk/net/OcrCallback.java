/*
 * 替身：腾讯OCR SDK（无仓库提供）交给App的识别结果回调（主线程）。
 */
package com.tencent.ocr.sdk.net;

public interface OcrCallback {
    /** 接口的原始应答JSON */
    void onSuccess(String response);

    void onFailed(String errorCode, String message);
}
