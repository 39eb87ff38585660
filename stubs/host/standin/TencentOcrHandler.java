/*
 * 替身服务器的腾讯OCR API（身份证识别IDCardOCR）：用给定的密钥重算TC3-HMAC-SHA256签名，
 * 签名不符回答AuthFailure.SignatureFailure；否则解码ImageBase64，用CardPhoto识别替身照片，
 * 按身份证接口的格式回答。错误与腾讯云API一样以HTTP 200和Response.Error回答。
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.tencent.youtu.ytframework.common.CommonUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TencentOcrHandler implements HttpHandler {
    private static final Pattern AUTHORIZATION = Pattern.compile(
            "TC3-HMAC-SHA256 Credential=([^/]*)/(\\d{4}-\\d{2}-\\d{2})/([^/]+)/tc3_request, "
                    + "SignedHeaders=([^,]+), Signature=([0-9a-f]{64})");

    private final String secretKey;

    public TencentOcrHandler(String secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer;
        try {
            answer = answer(exchange, body);
        } catch (GeneralSecurityException | RuntimeException e) {
            answer = error("InternalError", e.toString());
        }
        JsonObject wrapper = new JsonObject();
        answer.addProperty("RequestId", UUID.randomUUID().toString());
        wrapper.add("Response", answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        StandInServer.send(exchange, 200, wrapper.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(HttpExchange exchange, String body) throws GeneralSecurityException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            return error("InvalidParameter", "只接受POST");
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher auth = AUTHORIZATION.matcher(authorization == null ? "" : authorization);
        String timestamp = exchange.getRequestHeaders().getFirst("X-TC-Timestamp");
        if (!auth.matches() || timestamp == null || !timestamp.matches("\\d+")) {
            return error("AuthFailure.SignatureFailure", "Authorization或X-TC-Timestamp格式不对");
        }
        long seconds = Long.parseLong(timestamp);
        if (Math.abs(System.currentTimeMillis() / 1000 - seconds) > 300) {
            return error("AuthFailure.SignatureExpire", "签名已过期");
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = df.format(new Date(seconds * 1000));
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String host = exchange.getRequestHeaders().getFirst("Host");
        String canonicalRequest = "POST\n/\n\ncontent-type:" + contentType + "\nhost:" + host + "\n\n"
                + auth.group(4) + "\n" + CommonUtils.sha256Hex(body);
        String scope = auth.group(2) + "/" + auth.group(3) + "/tc3_request";
        String string2Sign = "TC3-HMAC-SHA256\n" + timestamp + "\n" + scope + "\n" + CommonUtils.sha256Hex(canonicalRequest);
        byte[] key = CommonUtils.hmac256(("TC3" + secretKey).getBytes(StandardCharsets.UTF_8), auth.group(2));
        key = CommonUtils.hmac256(CommonUtils.hmac256(key, auth.group(3)), "tc3_request");
        byte[] expected = CommonUtils.bytesToHexFun(CommonUtils.hmac256(key, string2Sign)).getBytes(StandardCharsets.US_ASCII);
        // The SecretId in the Credential is never checked and SignedHeaders must be exactly
        // content-type;host, whereas Tencent Cloud rejects an unknown SecretId and accepts further
        // signed headers.
        if (!date.equals(auth.group(2)) || !"ocr".equals(auth.group(3))
                || !"content-type;host".equals(auth.group(4))
                || !MessageDigest.isEqual(expected, auth.group(5).getBytes(StandardCharsets.US_ASCII))) {
            return error("AuthFailure.SignatureFailure", "请求签名验证失败，请检查密钥与签名计算");
        }
        if (!"IDCardOCR".equals(exchange.getRequestHeaders().getFirst("X-TC-Action"))) {
            return error("InvalidAction", "接口不存在");
        }
        JsonObject request;
        byte[] image;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
            image = Base64.getDecoder().decode(request.get("ImageBase64").getAsString());
        } catch (RuntimeException e) {
            return error("FailedOperation.ImageDecodeFailed", "图片解码失败");
        }
        Map<String, String> card;
        try {
            card = CardPhoto.read(image);
        } catch (IOException e) {
            return error("FailedOperation.OcrFailed", "OCR识别失败: " + e.getMessage());
        }
        boolean back = request.has("CardSide") && "BACK".equals(request.get("CardSide").getAsString());
        JsonObject result = new JsonObject();
        result.addProperty("Name", back ? "" : card.getOrDefault("name", ""));
        result.addProperty("Sex", back ? "" : card.getOrDefault("gender", ""));
        result.addProperty("Nation", back ? "" : card.getOrDefault("ethnic", ""));
        result.addProperty("Birth", back ? "" : card.getOrDefault("birthday", ""));
        result.addProperty("Address", back ? "" : card.getOrDefault("address", ""));
        result.addProperty("IdNum", back ? "" : card.get("idNumber"));
        result.addProperty("Authority", back ? card.getOrDefault("authority", "") : "");
        result.addProperty("ValidDate", back ? card.getOrDefault("validDate", "") : "");
        result.addProperty("AdvancedInfo", "{}");
        return result;
    }

    private static JsonObject error(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("Code", code);
        error.addProperty("Message", message);
        JsonObject answer = new JsonObject();
        answer.add("Error", error);
        return answer;
    }
}
