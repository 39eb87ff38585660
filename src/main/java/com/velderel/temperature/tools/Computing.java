package com.velderel.temperature.tools;

/**
 * 测温计算
 */
public class Computing {
    /**
     * 一次测温的数据
     */
    public static class TempData {
    }
}
