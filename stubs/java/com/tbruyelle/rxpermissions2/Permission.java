/*
 * 替身：RxPermissions库（无仓库提供）的权限结果，一次申请的合并结果。
 */
package com.tbruyelle.rxpermissions2;

/**
 * Unlike RxPermissions, has no equals or hashCode.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
