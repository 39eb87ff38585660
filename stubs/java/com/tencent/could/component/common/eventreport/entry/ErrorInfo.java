/*
 * 替身：腾讯OCR SDK（无仓库提供）的异常上报内容，以JSON发送。
 */
package com.tencent.could.component.common.eventreport.entry;

public class ErrorInfo {
    private String action;
    private String stack;
    private String token;
    private String deviceInfo;
    private String business;
    private String version;
    private String origin;

    public void setAction(String action) {
        this.action = action;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
