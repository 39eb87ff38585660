/*
 * 替身：腾讯OCR SDK（无仓库提供）的身份证识别选项，对应接口Config里的各项开关。
 */
package com.tencent.ocr.sdk.entity;

public class IdCardResult {
    public boolean cropIdCard;
    public boolean copyWarn;
    public boolean borderCheckWarn;
    public boolean reshootWarn;
    public boolean detectPsWarn;
    public boolean tempIdWarn;
    public boolean invalidDateWarn;
    public boolean quality;
}
