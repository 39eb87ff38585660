/*
 * 替身：百度OCR SDK身份证识别的结果（识别出的各项，由toString()给出）。
 */
package com.baidu.ocr.sdk.model;

import java.util.Map;

public class IDCardResult {
    private final String name;
    private final String gender;
    private final String ethnic;
    private final String birthday;
    private final String address;
    private final String idNumber;

    public IDCardResult(Map<String, String> card) {
        name = card.get("name");
        gender = card.get("gender");
        ethnic = card.get("ethnic");
        birthday = card.get("birthday");
        address = card.get("address");
        idNumber = card.get("idNumber");
    }

    @Override
    public String toString() {
        return "IDCardResult{name=" + name + ", gender=" + gender + ", ethnic=" + ethnic
                + ", birthday=" + birthday + ", address=" + address + ", idNumber=" + idNumber + "}";
    }
}
