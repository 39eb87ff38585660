/*
 * 替身：腾讯OCR SDK（无仓库提供）的上报结果，上报服务回答 {"code":0,"msg":"ok"}。
 */
package com.tencent.could.component.common.eventreport.entry;

public class HttpEventResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
