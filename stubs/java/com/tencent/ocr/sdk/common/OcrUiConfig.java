/*
 * 替身：腾讯OCR SDK（无仓库提供）的识别配置：识别类型、各类证件的选项、密钥与接口地址。
 */
package com.tencent.ocr.sdk.common;

import com.tencent.ocr.sdk.entity.BusinessCardConfig;
import com.tencent.ocr.sdk.entity.IdCardResult;
import com.tencent.ocr.sdk.entity.MlIdCardConfig;

public class OcrUiConfig {
    private int cardType;
    private String ocrType;
    private final IdCardResult idCard = new IdCardResult();
    private final BusinessCardConfig businessCard = new BusinessCardConfig();
    private final MlIdCardConfig mlIdCard = new MlIdCardConfig();
    private String tempToken;
    private String secretId;
    private String secretKey;
    private String action;
    private String resultApiUrl;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getOcrType() {
        return ocrType;
    }

    public void setOcrType(String ocrType) {
        this.ocrType = ocrType;
    }

    public IdCardResult getIdCard() {
        return idCard;
    }

    public BusinessCardConfig getBusinessCard() {
        return businessCard;
    }

    public MlIdCardConfig getMlIdCard() {
        return mlIdCard;
    }

    public String getTempToken() {
        return tempToken;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }

    public String getSecretId() {
        return secretId;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getResultApiUrl() {
        return resultApiUrl;
    }

    public void setResultApiUrl(String resultApiUrl) {
        this.resultApiUrl = resultApiUrl;
    }
}
