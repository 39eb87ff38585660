package com.tormevik.android.permission;

/**
 * 权限申请回调
 *
 */
public abstract class PermissionCallback {
    /**
     * 权限通过回调
     */
    public abstract void onPermissionGranted();

    /**
     * 权限拒绝回调
     */
    public void onPermissionRefuse(){}
}
