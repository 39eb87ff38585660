/*
 * 替身：Megvii身份证UI模块的工具，本应用唯一的UUID（第一次生成后存在SharedPreferences里）。
 */
package com.megvii.faceppidcardui.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ConUtil {
    private static final String PREFS = "megvii_idcard";
    private static final String KEY_UUID = "uuid";

    public static synchronized String getUUIDString(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
