/*
 * Builds and sends OCR requests and error reports, and creates a styled confirmation dialog. An
 * OCR request flows from sendOcrRequest to buildRequestData, which reads getRequestConfig, then to
 * buildAuthorization and buildSignedHeaders, and is finally queued on RequestManager. The body
 * must be final before signing, because its SHA-256 hash is part of the signature. All request
 * settings are read at call time from the shared OcrSdkHolder.instance config. Error reports are
 * assembled from the shared EventReportHolderState.instance and sent on the shared thread pool.
 */
package com.tencent.could.component.common.eventreport.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.tencent.could.component.common.eventreport.api.EventReportConfig;
import com.tencent.could.component.common.eventreport.api.EventReportHolder.EventReportHolderState;
import com.tencent.could.component.common.eventreport.entry.DeviceInfoEntry;
import com.tencent.could.component.common.eventreport.entry.ErrorInfo;
import com.tencent.could.component.common.eventreport.entry.HttpEventResult;
import com.tencent.could.component.common.net.HttpClient;
import com.tencent.could.component.common.net.NetRequest;
import com.tencent.could.component.common.net.RequestManager;
import com.tencent.could.component.common.net.ResponseHandler;
import com.tencent.could.component.common.utils.LogUtils;
import com.tencent.could.component.common.utils.ThreadPoolManager;
import com.tencent.could.component.common.utils.ThreadPoolManager.ThreadPoolHolder;
import com.tencent.ocr.sdk.R;
import com.tencent.ocr.sdk.common.CustomConfigUi;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrSdkManager.OcrSdkHolder;
import com.tencent.ocr.sdk.component.OcrDialogView;
import com.tencent.ocr.sdk.entity.IdCardResult;
import com.tencent.ocr.sdk.net.OcrCallback;
import com.tencent.ocr.sdk.net.OcrRequestException;
import com.tencent.ocr.sdk.net.OcrResponseAdapter;
import com.tencent.youtu.ytframework.common.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 通用函数工具集
 */
public class OcrSdkUtils {
    /**
     * 创建自定义的dialog
     * 需要根据customConfig判断下：如果没有，根据默认创建一个；如果有，使用传入的参数，创建自定义面板
     */
    public static Dialog createDialog(Activity context, String title, String tips,
            String confirm, String cancel,
            View.OnClickListener cancelListener, View.OnClickListener listener) {
        //是否源于activity的实例化
        Context dialogContext = context.getParent() != null ? context.getParent() : context;
        // The dialog and its view are built on the parent activity when this activity is embedded
        // in one, otherwise on the activity itself. The owner set further down is still the
        // activity that was passed in.
        final Dialog dialog = new Dialog(dialogContext, R.style.SDKDialog);
        OcrDialogView dialogView = new OcrDialogView(dialogContext, null);
        //设置提示文字
        dialogView.tipsView.setVisibility(View.VISIBLE);
        // The tips view is made visible even when tips is empty; then its text is left as
        // OcrDialogView set it. An empty title is handled the same way.
        if (!TextUtils.isEmpty(tips)) {
            dialogView.tipsView.setText(tips);
        }

        if (!TextUtils.isEmpty(title)) {
            dialogView.titleView.setText(title);
        }
        // An empty or null label hides that button instead of showing it blank, so passing null
        // for cancel gives a dialog with a single button.
        if (!TextUtils.isEmpty(confirm)) {
            dialogView.confirmView.setText(confirm);
        } else {
            dialogView.confirmView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cancel)) {
            dialogView.cancelView.setText(cancel);
        } else {
            dialogView.cancelView.setVisibility(View.GONE);
        }

        //限制弹窗最大高度
        DisplayMetrics metric = dialogContext.getResources().getDisplayMetrics();
        // Converts 400 dp to pixels, adding 0.5 so the int cast rounds: at density 2.0 this is
        // 400*2.0+0.5 = 800.5, cast to 800 px.
        int dialogScrollHeight = (int) (400.0f * metric.density + 0.5f);
        dialogView.setMaxHeight(dialogScrollHeight);

        //添加事件
        dialogView.setButton(listener);
        dialogView.setCancelButton(cancelListener);

        //自定义提示弹窗的文字和确认按钮颜色
        if (null != title) {
            // The custom remind text and confirm colour from the shared config apply only when a
            // non-null title was passed, even an empty one, and only if customConfigUi is set.
            CustomConfigUi cfgui = OcrSdkHolder.instance.customConfigUi;
            if (null != cfgui) {
                dialogView.setContextText(cfgui.getRemindDialogText());
                dialogView.setPositiveTextColor(cfgui.getRemindConfirmColor());
            }
        }
        dialog.addContentView(dialogView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setOwnerActivity(context);
        // Back presses and outside touches do not dismiss the dialog, so dismissal is left to the
        // button listeners or the caller.
        dialog.setCancelable(false);

        //dialog的宽度适配
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The dialog is returned without being shown; the caller must call show().
        return dialog;
    }


    /**
     * 拼接请求参数
     *
     * @param imageBase64 图片
     * @return 请求参数
     * @throws OcrRequestException 拼接失败
     */
    public static String buildRequestData(String imageBase64) throws OcrRequestException {
        // Stays empty for an unsupported OCR type, which is only logged, so the caller gets an
        // empty body rather than an exception.
        String result = "";
        try {
            // For id_card, cardType 0 selects FRONT and any other value selects BACK.
            int cardType = OcrSdkHolder.instance.configHolder.ocrUiConfig.getCardType();
            String ocrType = OcrSdkHolder.instance.configHolder.ocrUiConfig.getOcrType();
            HashMap<String, String> cfgData = getRequestConfig(ocrType);
            switch (ocrType) {
                case "business_card": {
                    String additionalData = "";
                    for (Map.Entry<String, String> entry : cfgData.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // Each pair is appended as a comma plus an escaped "key":"value". Config
                        // is sent as a JSON string nested inside the outer JSON, so its inner
                        // quotes appear as \" in the body. The leading comma is removed later with
                        // substring(1); one entry RetImageType=v gives Config
                        // "{\"RetImageType\":\"v\"}".
                        additionalData = String
                                .format("%s,\\\"%s\\\":\\\"%s\\\"", additionalData, key, value);
                    }
                    if (cfgData.size() > 0) {
                        result = String.format("{\"ImageBase64\":\"%s\",\"Config\":\"{%s}\"}",
                                imageBase64, additionalData.substring(1));
                    } else {
                        result = String.format("{\"ImageBase64\":\"%s\"}", imageBase64);
                    }
                    break;
                }
                case "bank_card": {
                    result = String.format("{\"ImageBase64\":\"%s\"}", imageBase64);
                    break;
                }
                case "id_card": {
                    String additionalData = "";
                    for (Map.Entry<String, String> entry : cfgData.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // Unlike business_card, values are inserted without quotes, so each
                        // setting's string form appears as a bare JSON value inside Config.
                        additionalData = String
                                .format("%s,\\\"%s\\\":%s", additionalData, key, value);
                    }
                    // substring(1) needs at least one entry, and getRequestConfig always supplies
                    // eight for id_card.
                    result = String.format(
                            "{\"ImageBase64\":\"%s\",\"CardSide\":\"%s\",\"Config\":\"{%s}\"}",
                            imageBase64, cardType == 0 ? "FRONT" : "BACK",
                            additionalData.substring(1));
                    break;
                }
                case "ML_id_card": {
                    if (cfgData.size() > 0) {
                        // RetImage is inserted unquoted, so the string form of the retImage
                        // setting becomes a raw JSON value in the outer object.
                        result = String.format("{\"ImageBase64\":\"%s\",\"RetImage\":%s}", imageBase64,
                                cfgData.get("ML_RetImage"));
                    } else {
                        result = String.format("{\"ImageBase64\":\"%s\"}", imageBase64);
                    }
                    break;
                }
                default:
                    LogUtils.getInstance().error("NetWorkManager", "un support ocr type");
            }
        } catch (Exception e) {
            // Any failure is rethrown as OcrRequestException with a fixed message and without the
            // cause. This includes a null ocrType in the switch and an unset config holder.
            LogUtils.getInstance().error("NetWorkManager", "initRequestData has error！ " + e.getMessage());
            throw new OcrRequestException("createRequestData Exception!");
        }
        return result;
    }


    /**
     * 根据识别类型，获取不同的请求配置
     *
     * @param ocrType 识别类型
     * @return 配置参数
     */
    public static HashMap<String, String> getRequestConfig(String ocrType) {
        // Returns an empty map for any other type, including bank_card; a null ocrType throws from
        // the String switch.
        HashMap<String, String> result = new HashMap<String, String>();
        switch (ocrType) {
            case "id_card": {
                IdCardResult config = OcrSdkHolder.instance.configHolder.ocrUiConfig.getIdCard();
                // Each value is converted with + "", so an object field that is null would be sent
                // as the text null.
                result.put("CropIdCard", config.cropIdCard + "");
                result.put("CopyWarn", config.copyWarn + "");
                result.put("BorderCheckWarn", config.borderCheckWarn + "");
                result.put("ReshootWarn", config.reshootWarn + "");
                result.put("DetectPsWarn", config.detectPsWarn + "");
                result.put("TempIdWarn", config.tempIdWarn + "");
                result.put("InvalidDateWarn", config.invalidDateWarn + "");
                result.put("Quality", config.quality + "");
                break;
            }
            case "business_card": {
                result.put("RetImageType", OcrSdkHolder.instance.configHolder.ocrUiConfig
                        .getBusinessCard().retImageType);
                break;
            }
            case "ML_id_card": {
                result.put("ML_RetImage",
                        OcrSdkHolder.instance.configHolder.ocrUiConfig.getMlIdCard().retImage + "");
                break;
            }
        }
        return result;
    }

    /**
     * 上报sdk类的异常
     *
     * @param action action
     * @param stack throwable.getMessage()，注意不是e.getStrack
     * @param token token
     */
    public static void submitErrorReport(final String action, final String stack,
            final String token) {
        // 异步进行
        ThreadPoolManager threadPoolManager = ThreadPoolHolder.instance;
        // The report runs on the shared pool, keeping network and device lookups off the caller's
        // thread.
        Runnable runnable = () -> reportError(action, stack, token);
        // When the pool has been shut down, the report is silently dropped.
        if (!threadPoolManager.executor.isShutdown()) {
            threadPoolManager.executor.execute(runnable);
        }
    }

    /**
     * 获取屏幕分辨率
     *
     * @param activity activity
     * @return Point
     */
    public static Point getScreenSize(Context activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        return new Point(width, height);
    }

    /**
     * Signs reqData with the credentials, action and OCR type from the shared UI config.
     * ML_id_card requests go to region ap-singapore and every other type to ap-guangzhou. Any
     * signing failure is rethrown as OcrRequestException.
     */
    public static HashMap<String, String> buildAuthorization(String reqData)
            throws OcrRequestException {

        String tempToken = OcrSdkHolder.instance.configHolder.ocrUiConfig.getTempToken();
        String secretId = OcrSdkHolder.instance.configHolder.ocrUiConfig.getSecretId();
        String secretKey = OcrSdkHolder.instance.configHolder.ocrUiConfig.getSecretKey();
        String action = OcrSdkHolder.instance.configHolder.ocrUiConfig.getAction();
        String region = "ML_id_card".equals(OcrSdkHolder.instance.configHolder.ocrUiConfig.getOcrType())
                ? "ap-singapore" : "ap-guangzhou";
        String version = "2018-11-19";

        try {
            return buildSignedHeaders(reqData, secretId, secretKey, tempToken, action, version,
                    region);
        } catch (Exception e) {
            throw new OcrRequestException("getAuthorization happen Exception!");
        }
    }

    //根据不同的识别类型，进行不同的服务的请求
    public static void sendOcrRequest(String imageBase64, OcrCallback ocrCallback) {
        String url = OcrSdkHolder.instance.configHolder.ocrUiConfig.getResultApiUrl();
        try {
            // If building or signing fails, the error is logged and ocrCallback gets onFailed.
            String content = buildRequestData(imageBase64);
            // Headers are built from the finished content string, and that same string is sent, so
            // the payload hash inside the signature matches the body.
            HashMap<String, String> headers = buildAuthorization(content);
            OcrResponseAdapter listener = new OcrResponseAdapter(ocrCallback);
            NetRequest<String> netRequest = new NetRequest<>(new HttpClient(),
                    new ResponseHandler(String.class, listener), url, content,
                    headers);
            // The request is only queued here; its result or failure reaches ocrCallback through
            // OcrResponseAdapter when RequestManager runs it.
            RequestManager.instance.addRequest(netRequest);
        } catch (OcrRequestException e) {
            LogUtils logUtils = LogUtils.getInstance();
            logUtils.error(logUtils.tag, e.getMessage());
            ocrCallback.onFailed("OcrRequestException", e.getMessage());
        }
    }

    /**
     * Builds the headers for a signed POST. The signature comes in four steps: a canonical
     * request, a string to sign, a derived key, and then the Authorization value.
     */
    public static HashMap<String, String> buildSignedHeaders(String reqData, String secretId,
            String secretKey, String gToken, String action, String version, String region)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {

        // Seconds since the epoch. The same value feeds the string to sign, the date in the
        // credential scope and the X-TC-Timestamp header, so they agree.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        String communicationToken = "ANDROID_SDK_" + OcrSDKKit.getInstance().getVersion();

        HashMap<String, String> headers = new HashMap<String, String>();
        String endPoint = "ocr.tencentcloudapi.com";
        String service = "ocr";

        //************* 步骤 1：拼接规范请求串 *************
        String httpRequestMethod = "POST";
        String canonicalUri = "/";
        String canonicalQueryString = "";
        String contentType = "application/json; charset=utf-8";
        // Header names are lowercase, each line ends with a newline, and they follow the order in
        // signedHeaders. The Content-Type and Host headers actually sent reuse the same
        // contentType and endPoint values.
        String canonicalHeaders =
                "content-type:" + contentType + "\n" + "host:" + endPoint + "\n";
        String signedHeaders = "content-type;host";
        // Hex SHA-256 of the exact body, so changing reqData after signing would no longer match
        // the signature.
        String hashedRequestPayload = CommonUtils.sha256Hex(reqData);
        String canonicalRequest =
                httpRequestMethod + "\n" + canonicalUri + "\n" + canonicalQueryString + "\n"
                        + canonicalHeaders + "\n" + signedHeaders + "\n" + hashedRequestPayload;

        //************* 步骤 2：拼接待签名字符串 *************
        String algorithm = "TC3-HMAC-SHA256";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 注意时区，否则容易出错
        String date = df.format(new Date(Long.parseLong(timestamp + "000")));
        String credentialScope = date + "/" + service + "/tc3_request";
        String hashedCanonicalRequest = CommonUtils.sha256Hex(canonicalRequest);
        String string2Sign =
                algorithm + "\n" + timestamp + "\n" + credentialScope + "\n" + hashedCanonicalRequest;

        //************* 步骤 3：计算签名 *************
        byte[] secretDate = CommonUtils.hmac256(("TC3" + secretKey).getBytes("UTF-8"), date);
        byte[] secretService = CommonUtils.hmac256(secretDate, service);
        byte[] secretSigning = CommonUtils.hmac256(secretService, "tc3_request");
        String signature = CommonUtils.bytesToHexFun(CommonUtils.hmac256(secretSigning, string2Sign));

        //************* 步骤 4：拼接 Authorization *************
        String authorization =
                algorithm + " " + "Credential=" + secretId + "/" + credentialScope + ", "
                        + "SignedHeaders=" + signedHeaders + ", " + "Signature=" + signature;

        // The token header is added only for a non-null, non-empty temporary token.
        if (null != gToken && !gToken.isEmpty()) {
            headers.put("X-TC-Token", gToken);
        }
        headers.put("Authorization", authorization);
        headers.put("Content-Type", contentType);
        headers.put("Host", endPoint);
        headers.put("X-TC-Action", action);
        headers.put("X-TC-Timestamp", timestamp);
        headers.put("X-TC-Version", version);
        headers.put("X-TC-Region", region);
        // Identifies the client as ANDROID_SDK_ followed by the SDK version.
        headers.put("X-TC-RequestClient", communicationToken);
        return headers;
    }

    /**
     * 上报SDK异常
     *
     * @param action action
     * @param stack  异常内容
     * @param token  token
     */
    public static void reportError(final String action, final String stack, final String token) {
        ErrorInfo sdkErrorInfo = new ErrorInfo();
        sdkErrorInfo.setAction(action);
        sdkErrorInfo.setStack(stack);
        sdkErrorInfo.setToken(token);

        DeviceInfoEntry deviceInfoEntry = new DeviceInfoEntry();
        // Falls back to a config built with default Builder settings when none is registered, so
        // version, business and origin are still filled.
        EventReportConfig reportConfig = EventReportHolderState.instance.reportConfig;
        if (reportConfig == null) {
            //未设置时使用默认配置
            reportConfig = new EventReportConfig(new EventReportConfig.Builder());
        }
        deviceInfoEntry.setSdkVersion(reportConfig.version);
        deviceInfoEntry.setDeviceModel(android.os.Build.MODEL);
        deviceInfoEntry.setOsVersion("android-" + Build.VERSION.SDK_INT);

        // The context is held weakly. If it is null or has been collected, the package name and
        // IMEI are left unset.
        WeakReference<Context> contextWeakReference = EventReportHolderState.instance.contextReference;
        Context context = null == contextWeakReference ? null : contextWeakReference.get();
        //获取IMEI
        String imei = "";
        if (null != context) {
            String packageName = context.getPackageName();
            deviceInfoEntry.setPackageName(packageName);
            boolean readPhoneStatePermission = true;
            PackageManager pm = context.getPackageManager();
            // The IMEI is read only when every permission in PermissionList.PERMISSIONS is
            // granted; the first one denied stops the check.
            for (String permission : PermissionList.PERMISSIONS) {
                if (PackageManager.PERMISSION_GRANTED != pm
                        .checkPermission(permission, context.getPackageName())) {
                    readPhoneStatePermission = false;
                    break;
                }
            }
            if (readPhoneStatePermission) {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (null != telephonyManager) {
                    // Below API 26 getDeviceId is used, and from API 26 to 28 getImei; on newer
                    // versions imei stays empty.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        try {
                            imei = telephonyManager.getDeviceId();
                        } catch (Exception e) {
                            imei = "";
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        //8.0 ~ 9.0的平台上
                        try {
                            imei = telephonyManager.getImei();
                        } catch (SecurityException e) {
                            imei = "";
                        }
                    }
                }
            }
            deviceInfoEntry.setImei(imei);
        }

        // Device info is serialized to JSON and stored as a string field, so it ends up as escaped
        // JSON nested inside the report body.
        String entry = new Gson().toJson(deviceInfoEntry);

        sdkErrorInfo.setDeviceInfo(entry);

        EventReportConfig config = EventReportHolderState.instance.reportConfig;
        if (config == null) {
            config = new EventReportConfig(new EventReportConfig.Builder());
        }
        sdkErrorInfo.setBusiness(config.business);
        sdkErrorInfo.setVersion(config.version);
        sdkErrorInfo.setOrigin(config.origin);
        String json = new Gson().toJson(sdkErrorInfo);
        String url = config.reportUrl;

        // Nothing is sent without a report URL; the response goes to EventReportCallback.
        if (!TextUtils.isEmpty(url)) {
            EventReportCallback eventReportCallback = new EventReportCallback();
            NetRequest<HttpEventResult> httpRequest = new NetRequest<HttpEventResult>(
                    new HttpClient(),
                    new ResponseHandler(HttpEventResult.class, eventReportCallback),
                    url, json, null);
            RequestManager.instance.addRequest(httpRequest);
        }
    }


    /**
     * 计算两点之间的距离
     *
     * @param rect1        rect1
     * @param rect2        rect2
     * @return double
     */
    public static double distance(Point rect1, Point rect2) {
        // Euclidean distance: (0,0) and (3,4) give sqrt(9+16) = 5.
        return Math.sqrt(
                (rect1.x - rect2.x) * (rect1.x - rect2.x) + (rect1.y - rect2.y) * (rect1.y - rect2.y));
    }

    public static void logError(String tag, String stack) {
        String msg = "[TXYLog]-[ERROR]-" + stack;
    }

}
