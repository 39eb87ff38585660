/*
 * 替身：腾讯OCR SDK（无仓库提供）的线程池，SDK的异步工作（上报、网络请求）按顺序在一个后台线程上执行。
 */
package com.tencent.could.component.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    public final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ocr-sdk-worker");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPoolManager() {
    }

    public static class ThreadPoolHolder {
        public static final ThreadPoolManager instance = new ThreadPoolManager();
    }
}
