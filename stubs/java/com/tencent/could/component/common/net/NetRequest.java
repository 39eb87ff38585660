/*
 * 替身：腾讯OCR SDK（无仓库提供）的一次POST请求，由RequestManager在后台线程执行。
 */
package com.tencent.could.component.common.net;

import java.io.IOException;
import java.util.Map;

public class NetRequest<T> implements Runnable {
    private final HttpClient client;
    private final ResponseHandler<T> handler;
    private final String url;
    private final String content;
    private final Map<String, String> headers;

    public NetRequest(HttpClient client, ResponseHandler<T> handler, String url, String content,
            Map<String, String> headers) {
        this.client = client;
        this.handler = handler;
        this.url = url;
        this.content = content;
        this.headers = headers;
    }

    @Override
    public void run() {
        try {
            HttpClient.Response response = client.post(url, content, headers);
            handler.onResponse(response.status, response.body);
        } catch (IOException | RuntimeException e) {
            fail("网络请求失败: " + e);
        }
    }

    void fail(String message) {
        handler.onError(message);
    }
}
