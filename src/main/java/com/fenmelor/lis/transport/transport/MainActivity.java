/*
 * Hosts a single WebView that loads the address in the lis_url string resource, with JavaScript
 * enabled and a JavaScriptInterface built on this activity exposed to page scripts as the android
 * object. Creation also installs a process-wide uncaught-exception handler and starts an update
 * check. As a BaseUI it lets other code start an activity with a callback: the callback goes to
 * the ActivityResultHandler, the activity is launched with the handler's fixed request code, and
 * onActivityResult hands every result to the handler to match and dispatch.
 */
package com.fenmelor.lis.transport.transport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.fenmelor.lis.transport.transport.common.ActivityResultCallback;
import com.fenmelor.lis.transport.transport.common.ActivityResultHandler;
import com.fenmelor.lis.transport.transport.common.BaseUI;
import com.fenmelor.lis.transport.transport.common.MyExceptionHandler;
import com.fenmelor.lis.transport.transport.upgradeui.UpgradeUtil;

/**
 * 主界面：加载LIS页面的WebView，注册JS接口，安装全局异常捕获并检测更新
 */
public class MainActivity extends Activity implements BaseUI {

    private final ActivityResultHandler activityResultHandler = new ActivityResultHandler();

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavaScriptInterface(this), "android");
        setContentView(webView);
        webView.loadUrl(getString(R.string.lis_url));

        UpgradeUtil.checkAppUpgrade(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void startActivityForResult(Intent intent, ActivityResultCallback callback) {
        // The callback is registered before the launch so it is already in place when
        // onActivityResult forwards the result.
        activityResultHandler.startActivityForResult(callback);
        startActivityForResult(intent, ActivityResultHandler.DEF_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityResultHandler.onActivityResult(requestCode, resultCode, data);
    }
}
