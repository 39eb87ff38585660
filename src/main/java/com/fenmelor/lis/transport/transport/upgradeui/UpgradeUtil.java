/*
 * Checks for a newer release. checkAppUpgrade fetches a JSON configuration asynchronously, and
 * Gson maps it to UpgradeConfigVO. The installed version code is then compared with it to decide
 * whether the upgrade prompt opens and whether it is forced. Every failure is only logged; nothing
 * is reported back to the caller.
 */
package com.fenmelor.lis.transport.transport.upgradeui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * @brief 检测App是否需要更新
 */

public class UpgradeUtil {

    private static final String TAG = UpgradeUtil.class.getSimpleName();
    private static final String URL_UPGRADE_APP_CONFIG = "http://203.0.113.10:16659/download/download.json";

    public static void checkAppUpgrade(Context context) {
        requestUpgradeAppConfig(context);
    }

    /**
     * 请求更新App的配置
     */
    private static void requestUpgradeAppConfig(final Context context) {
        AsyncHttpClient asyncHttpclient = new AsyncHttpClient();
        // When the system property "upgrade.config.url" is set, it replaces the built-in
        // configuration address.
        asyncHttpclient.get(context, System.getProperty("upgrade.config.url", URL_UPGRADE_APP_CONFIG), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform's default charset.
                String responseStr = new String(responseBody);
                Log.i(TAG, "requestUpgradeAppConfig onSuccess: " + responseStr);
                try {
                    UpgradeConfigVO upgradeConfigVO = new Gson().fromJson(responseStr, UpgradeConfigVO.class);
                    // Gson returns null for an empty body; that case is logged here. Malformed
                    // JSON throws and is caught below.
                    if (upgradeConfigVO != null) {
                        requestUpgradeAppConfigSuccess(context, upgradeConfigVO);
                    } else {
                        Log.e(TAG, "解析版本更新配置信息异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "解析版本更新配置信息异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e(TAG, "requestUpgradeAppConfig onFailure");
            }

        });
    }

    private static void requestUpgradeAppConfigSuccess(Context context, UpgradeConfigVO upgradeConfigVO) {
        Log.i(TAG, "UpgradeConfigVO: " + new Gson().toJson(upgradeConfigVO));
        int versionCode = getVersionCode(context);
        // Example: with installed version 5, remote version 7 and minversion 6, the prompt opens
        // as forced, because 5 < 6. With minversion 4 the upgrade is optional. An installed
        // version equal to or above the remote one skips the prompt.
        if (versionCode < upgradeConfigVO.getVersion()) {
            // An empty or missing apkurl stops the prompt, even when the remote version is newer.
            if (!TextUtils.isEmpty(upgradeConfigVO.getApkurl())) {
                boolean forceUpgrade = versionCode < upgradeConfigVO.getMinversion();
                UpgradeAppHintActivity.goToUpgradeAppHintActivity(context, forceUpgrade, upgradeConfigVO.getRemark(), upgradeConfigVO.getApkurl());
            } else {
                Log.e(TAG, "更新APK下载地址为空");
            }
        } else {
            Log.i(TAG, "当前已是最新版本");
        }
    }

    /**
     * 获取当前App的版本号
     * @return
     */
    private static int getVersionCode(Context context) {
        // If the lookup fails, the version stays 0, so any positive remote version triggers the
        // prompt.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "get Version Code fail: " + e.getMessage());
        }
        return versionCode;
    }
}
