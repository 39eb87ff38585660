/*
 * 替身：腾讯OCR SDK（无仓库提供）的事件上报状态，调用方填入上报配置与Context。
 */
package com.tencent.could.component.common.eventreport.api;

import android.content.Context;

import java.lang.ref.WeakReference;

public class EventReportHolder {

    public static class EventReportHolderState {
        public static final EventReportHolderState instance = new EventReportHolderState();

        public volatile EventReportConfig reportConfig;
        public volatile WeakReference<Context> contextReference;

        private EventReportHolderState() {
        }
    }
}
