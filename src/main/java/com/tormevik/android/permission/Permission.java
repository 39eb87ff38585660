package com.tormevik.android.permission;

import android.Manifest;

/**
 * 权限组
 */
public final class Permission {
    // 存储
    public static final String[] STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
