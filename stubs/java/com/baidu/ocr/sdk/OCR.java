/*
 * 替身：百度OCR SDK入口。登录（AK/SK）是普通替身：key与secret都不为空就发一个token；
 * 身份证识别由standin.CardPhoto读取照片文件。
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import standin.CardPhoto;

public class OCR {
    private static volatile OCR instance;

    private AccessToken accessToken;

    private OCR() {
    }

    public static OCR getInstance(Context context) {
        if (instance == null) {
            synchronized (OCR.class) {
                if (instance == null) {
                    instance = new OCR();
                }
            }
        }
        return instance;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        if (TextUtils.isEmpty(ak) || TextUtils.isEmpty(sk)) {
            accessToken = null;
            listener.onError(new OCRError("AK或SK为空"));
            return;
        }
        // Any non-empty pair gets a fresh random token at once, with the listener called before
        // this returns; the SDK instead has Baidu's server check the keys.
        accessToken = new AccessToken(UUID.randomUUID().toString());
        listener.onResult(accessToken);
    }

    public String getLicense() {
        return accessToken == null ? null : accessToken.getAccessToken();
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        if (accessToken == null) {
            listener.onError(new OCRError("未获取token"));
            return;
        }
        Map<String, String> card;
        try {
            card = CardPhoto.read(params.getImageFile());
        } catch (IOException e) {
            listener.onError(new OCRError(e.getMessage(), e));
            return;
        }
        String side = card.containsKey("side") ? card.get("side") : "front";
        if (params.getIdCardSide() != null && !params.getIdCardSide().equals(side)) {
            listener.onError(new OCRError("身份证正反面不符"));
            return;
        }
        listener.onResult(new IDCardResult(card));
    }
}
