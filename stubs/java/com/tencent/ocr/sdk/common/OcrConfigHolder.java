/*
 * 替身：腾讯OCR SDK（无仓库提供）的识别配置容器。
 */
package com.tencent.ocr.sdk.common;

public class OcrConfigHolder {
    public volatile OcrUiConfig ocrUiConfig = new OcrUiConfig();
}
