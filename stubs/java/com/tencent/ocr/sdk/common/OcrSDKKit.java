/*
 * 替身：腾讯OCR SDK（无仓库提供）的入口，只给出SDK版本。
 */
package com.tencent.ocr.sdk.common;

public class OcrSDKKit {
    private static final OcrSDKKit INSTANCE = new OcrSDKKit();
    private static final String VERSION = "1.0.0";

    public static OcrSDKKit getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return VERSION;
    }
}
