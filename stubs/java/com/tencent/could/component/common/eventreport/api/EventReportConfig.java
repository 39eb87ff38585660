/*
 * 替身：腾讯OCR SDK（无仓库提供）的事件上报配置。默认上报地址为空，未注册地址时不上报。
 */
package com.tencent.could.component.common.eventreport.api;

public class EventReportConfig {
    public final String version;
    public final String business;
    public final String origin;
    public final String reportUrl;

    public EventReportConfig(Builder builder) {
        version = builder.version;
        business = builder.business;
        origin = builder.origin;
        reportUrl = builder.reportUrl;
    }

    public static class Builder {
        private final String version = "";
        private String business = "";
        private final String origin = "android";
        private String reportUrl = "";

        public Builder setBusiness(String business) {
            this.business = business;
            return this;
        }

        public Builder setReportUrl(String reportUrl) {
            this.reportUrl = reportUrl;
            return this;
        }
    }
}
