/*
 * 替身：腾讯OCR SDK（无仓库提供）的港澳台/海外身份证识别选项。
 */
package com.tencent.ocr.sdk.entity;

public class MlIdCardConfig {
    public boolean retImage;
}
