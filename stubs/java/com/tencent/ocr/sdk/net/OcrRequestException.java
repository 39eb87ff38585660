/*
 * 替身：腾讯OCR SDK（无仓库提供）组装或签名请求失败时的异常。
 */
package com.tencent.ocr.sdk.net;

public class OcrRequestException extends Exception {
    public OcrRequestException(String message) {
        super(message);
    }
}
