/*
 * 替身：腾讯OCR SDK（无仓库提供）的HTTP客户端，用HttpURLConnection POST一个字符串请求体。
 * 签名里包含Host头，所以要按给定的Host发送（JDK默认不允许改Host，须在首次使用HttpURLConnection前打开）。
 */
package com.tencent.could.component.common.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpClient {
    static {
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }

    public static class Response {
        public final int status;
        public final String body;

        Response(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    public Response post(String url, String content, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] body = content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream input = in) {
                    byte[] chunk = new byte[8192];
                    for (int n; (n = input.read(chunk)) > 0; ) {
                        buffer.write(chunk, 0, n);
                    }
                }
            }
            return new Response(status, buffer.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
