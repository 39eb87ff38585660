/*
 * 替身：Face++身份证OCR接口（/cardpp/v1/ocridcard）。解析multipart/form-data上传
 * （api_key、api_secret、image_file、legality），用CardPhoto识别image_file，
 * 回答 {"cards":[{...}]}；照片无法识别时回答 {"cards":[]}。
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceppCardHandler implements HttpHandler {
    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
            error(exchange, 400, "BAD_ARGUMENTS");
            return;
        }
        Map<String, byte[]> parts = parse(body, contentType.substring(at + 9).split(";")[0].replace("\"", "").trim());
        // The keys are only checked for being present and non-empty, so any value passes, whereas
        // Face++ rejects a key pair it does not know.
        for (String name : new String[]{"api_key", "api_secret", "image_file"}) {
            if (!parts.containsKey(name) || parts.get(name).length == 0) {
                error(exchange, name.startsWith("api") ? 401 : 400, "MISSING_ARGUMENTS: " + name);
                return;
            }
        }
        // The legality part is never read, so no legality scores are returned even when asked for,
        // unlike Face++.
        JsonArray cards = new JsonArray();
        try {
            Map<String, String> card = CardPhoto.read(parts.get("image_file"));
            JsonObject json = new JsonObject();
            json.addProperty("side", card.getOrDefault("side", "front"));
            json.addProperty("name", card.getOrDefault("name", ""));
            json.addProperty("gender", card.getOrDefault("gender", ""));
            json.addProperty("race", card.getOrDefault("ethnic", ""));
            json.addProperty("birthday", card.getOrDefault("birthday", ""));
            json.addProperty("address", card.getOrDefault("address", ""));
            json.addProperty("id_card_number", card.get("idNumber"));
            cards.add(json);
        } catch (IOException e) {
            // 无法识别的照片：没有卡片
        }
        JsonObject answer = new JsonObject();
        answer.add("cards", cards);
        StandInServer.send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("error_message", message);
        StandInServer.send(exchange, status, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** 各部分的名字到内容 */
    static Map<String, byte[]> parse(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length;
            int next = indexOf(body, delimiter, from);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, headerEnd, from);
            if (headersEnd >= 0 && headersEnd < next) {
                String headers = new String(body, from, headersEnd - from, StandardCharsets.UTF_8);
                String name = nameOf(headers);
                // 内容到下一个分隔符前的CRLF为止
                int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
                if (name != null && end >= headersEnd + 4) {
                    parts.put(name, Arrays.copyOfRange(body, headersEnd + 4, end));
                }
            }
            start = next;
        }
        return parts;
    }

    private static String nameOf(String headers) {
        for (String line : headers.split("\r\n")) {
            Matcher matcher = NAME.matcher(line);
            if (line.toLowerCase().startsWith("content-disposition:") && matcher.find()) {
                return matcher.group(1);
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
