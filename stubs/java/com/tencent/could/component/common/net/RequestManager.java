/*
 * 替身：腾讯OCR SDK（无仓库提供）的请求队列，请求在SDK的线程池里执行。
 */
package com.tencent.could.component.common.net;

import com.tencent.could.component.common.utils.ThreadPoolManager.ThreadPoolHolder;

import java.util.concurrent.RejectedExecutionException;

public class RequestManager {
    public static final RequestManager instance = new RequestManager();

    private RequestManager() {
    }

    public void addRequest(NetRequest<?> request) {
        try {
            ThreadPoolHolder.instance.executor.execute(request);
        } catch (RejectedExecutionException e) {
            request.fail("线程池已关闭");
        }
    }
}
