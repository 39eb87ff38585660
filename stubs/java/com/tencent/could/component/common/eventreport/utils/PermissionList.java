/*
 * 替身：腾讯OCR SDK（无仓库提供）的权限表，全部授权时上报才读取IMEI。
 */
package com.tencent.could.component.common.eventreport.utils;

import android.Manifest;

public class PermissionList {
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
}
