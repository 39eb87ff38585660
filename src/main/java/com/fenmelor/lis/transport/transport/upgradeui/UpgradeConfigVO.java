/*
 * Holds the upgrade configuration that Gson fills from JSON. The field names version, minversion,
 * remark and apkurl are the JSON keys, so renaming a field changes which key is read. Missing keys
 * leave the ints at 0 and the strings null.
 */
package com.fenmelor.lis.transport.transport.upgradeui;

public class UpgradeConfigVO {

    /**
     * 版本号
     */
    private int version;
    /**
     * 最低版本号
     */
    private int minversion;
    /**
     * 版本更新说明
     */
    private String remark;
    /**
     * APK链接
     */
    private String apkurl;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getMinversion() {
        return minversion;
    }

    public void setMinversion(int minversion) {
        this.minversion = minversion;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getApkurl() {
        return apkurl;
    }

    public void setApkurl(String apkurl) {
        this.apkurl = apkurl;
    }
}
