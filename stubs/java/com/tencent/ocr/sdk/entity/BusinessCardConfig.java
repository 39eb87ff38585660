/*
 * 替身：腾讯OCR SDK（无仓库提供）的名片识别选项。
 */
package com.tencent.ocr.sdk.entity;

public class BusinessCardConfig {
    public String retImageType = "";
}
