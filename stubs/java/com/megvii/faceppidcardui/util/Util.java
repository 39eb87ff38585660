/*
 * 替身：Megvii身份证UI模块的工具，Face++识别用的key。
 */
package com.megvii.faceppidcardui.util;

public class Util {
    public static String API_KEY;
    public static String API_SECRET;
}
