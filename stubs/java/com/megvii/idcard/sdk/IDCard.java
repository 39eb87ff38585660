/*
 * 替身：Megvii身份证SDK，授权时用的API标识。
 */
package com.megvii.idcard.sdk;

public class IDCard {
    private static final long API_NAME = 0x49444341524444L;

    public static long getApiName() {
        return API_NAME;
    }
}
