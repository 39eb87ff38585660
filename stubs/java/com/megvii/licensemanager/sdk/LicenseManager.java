/*
 * 替身：Megvii（Face++）SDK的联网授权。授权服务器的替身，不联系任何地方，总是拒绝（onFailed）。
 */
package com.megvii.licensemanager.sdk;

import android.content.Context;

import java.nio.charset.StandardCharsets;

public class LicenseManager {
    private long authTimeBufferMillis;

    public LicenseManager(Context context) {
    }

    public void setAuthTimeBufferMillis(long authTimeBufferMillis) {
        this.authTimeBufferMillis = authTimeBufferMillis;
    }

    /**
     * Failure code is -1, and url, uuid, key and secret are ignored, where Megvii's manager
     * requests a license with them.
     */
    public void takeLicenseFromNetwork(String url, String uuid, String apiKey, String apiSecret,
                                       long apiName, String durationDays, TakeLicenseCallback callback) {
        if (callback != null) {
            callback.onFailed(-1, "替身：没有授权服务器，授权被拒绝".getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface TakeLicenseCallback {
        void onSuccess();

        void onFailed(int code, byte[] body);
    }
}
