/*
 * 替身：腾讯OCR SDK（无仓库提供）把网络结果转给OcrCallback：
 * 腾讯云API的错误应答 {"Response":{"Error":{"Code","Message"}}} 走onFailed，其余走onSuccess。
 */
package com.tencent.ocr.sdk.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.could.component.common.net.ResponseListener;

public class OcrResponseAdapter implements ResponseListener<String> {
    public static final String NETWORK_ERROR = "NetworkError";
    public static final String RESPONSE_ERROR = "ResponseError";

    private final OcrCallback callback;

    public OcrResponseAdapter(OcrCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        JsonObject error;
        try {
            JsonElement body = JsonParser.parseString(response).getAsJsonObject().get("Response");
            if (body == null || !body.isJsonObject()) {
                callback.onFailed(RESPONSE_ERROR, "应答缺少Response: " + response);
                return;
            }
            JsonElement e = body.getAsJsonObject().get("Error");
            error = e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            callback.onFailed(RESPONSE_ERROR, "应答不是JSON: " + response);
            return;
        }
        if (error != null) {
            callback.onFailed(text(error, "Code"), text(error, "Message"));
        } else {
            callback.onSuccess(response);
        }
    }

    @Override
    public void onFail(String message) {
        callback.onFailed(NETWORK_ERROR, message);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
