/*
 * 替身服务器：代替这里无法访问的远端服务器，用JDK的com.sun.net.httpserver只在本机回环地址上运行。
 * /           一个文件夹里的文件（升级配置download.json与APK）
 * /cardpp/v1/ocridcard   Face++身份证OCR上传（FaceppCardHandler）
 * /tencent/ocr           腾讯OCR API，用给定的密钥校验TC3-HMAC-SHA256签名（TencentOcrHandler）
 * /tencent/report        腾讯事件上报，收到的报告留在reports里
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
    public final List<String> reports = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public StandInServer(File folder, String tencentSecretKey) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/cardpp/v1/ocridcard", new FaceppCardHandler());
        server.createContext("/tencent/ocr", new TencentOcrHandler(tencentSecretKey));
        server.createContext("/tencent/report", exchange -> {
            reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            send(exchange, 200, "{\"code\":0,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
