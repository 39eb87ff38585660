/*
 * 替身：腾讯OCR SDK（无仓库提供）的全局状态：界面自定义与识别配置。
 */
package com.tencent.ocr.sdk.common;

public class OcrSdkManager {
    public volatile CustomConfigUi customConfigUi;
    public final OcrConfigHolder configHolder = new OcrConfigHolder();

    private OcrSdkManager() {
    }

    public static class OcrSdkHolder {
        public static final OcrSdkManager instance = new OcrSdkManager();
    }
}
