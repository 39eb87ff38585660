/*
 * Scans the front of an ID card with the Face++ SDK and the Face++ card OCR service. idCardScan
 * takes a license from the network; its success callback calls goToIDCardScan, which copies the
 * key and secret into Util's static fields and opens the SDK scan activity, and an OK result
 * passes the image path to doIDCardOCR. doIDCardOCR reads those Util fields back, posts the image
 * to the OCR endpoint and turns the first returned card into a Gson JSON string. Each step is
 * started from the previous step's success callback, and the failure handlers report fixed
 * messages through IdCardScanCallBack.onFailure.
 */
package com.fenmelor.lis.transport.transport;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.megvii.faceppidcardui.IDCardScanActivity;
import com.megvii.faceppidcardui.util.ConUtil;
import com.megvii.faceppidcardui.util.Util;
import com.megvii.idcard.sdk.IDCard;
import com.megvii.licensemanager.sdk.LicenseManager;
import com.fenmelor.lis.transport.transport.ben.FaceIDCardResult;
import com.fenmelor.lis.transport.transport.common.ActivityResultCallback;
import com.fenmelor.lis.transport.transport.common.BaseUI;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONObject;

public class FaceIDOCRManager {
    private final static String TAG=FaceIDOCRManager.class.getSimpleName();
    /**
     * volatile makes the double-checked lock in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static FaceIDOCRManager instance;

    //key
    private static String API_KEY = "YOUR_FACEPP_API_KEY";
    private static String API_SECRET = "YOUR_FACEPP_API_SECRET";
    /**
     * CN_LICENSE_URL is used only by idCardScan for the license request, OCR_SCAN_URL only by
     * doIDCardOCR for the upload.
     */
    private static String CN_LICENSE_URL = "https://api-cn.faceplusplus.com/sdk/v3/auth";
    private static String OCR_SCAN_URL = "https://api-cn.faceplusplus.com/cardpp/v1/ocridcard";

    /**
     * The inner null check under the class lock keeps two racing threads from creating two
     * instances.
     */
    public static FaceIDOCRManager getInstance() {
        if (instance == null) {
            synchronized (FaceIDOCRManager.class) {
                if (instance == null) {
                    instance = new FaceIDOCRManager();
                }
            }
        }
        return instance;
    }

    private FaceIDOCRManager() {

    }

    /**
     * Static, so callers do not need getInstance; the license request is asynchronous and the scan
     * activity opens only from its onSuccess.
     */
    public static void idCardScan(final BaseUI baseUI, final IdCardScanCallBack idCardScanCallBack) {
        final Context context = baseUI.getContext();
        final LicenseManager licenseManager = new LicenseManager(context);
        String uuid = ConUtil.getUUIDString(context);
        long apiName = IDCard.getApiName();
        licenseManager.setAuthTimeBufferMillis(0);
        licenseManager.takeLicenseFromNetwork(CN_LICENSE_URL, uuid, API_KEY, API_SECRET, apiName, "30", new LicenseManager.TakeLicenseCallback() {
            @Override
            public void onSuccess() {
                goToIDCardScan(baseUI, idCardScanCallBack);
            }

            @Override
            public void onFailed(int code, byte[] body) {
                if (idCardScanCallBack != null) {
                    idCardScanCallBack.onFailure("联网授权失败！请检查网络或找服务商");
                }
            }
        });
    }

    private static void goToIDCardScan(final BaseUI baseUI, final IdCardScanCallBack idCardScanCallBack) {
        // These static fields must be set before the upload, because doIDCardOCR sends
        // Util.API_KEY and Util.API_SECRET rather than this class's own fields.
        Util.API_KEY = API_KEY;
        Util.API_SECRET = API_SECRET;
        Intent intent = new Intent(baseUI.getContext(), IDCardScanActivity.class);
        intent.putExtra("isvertical", true);
        intent.putExtra("bound", 0.8D);
        intent.putExtra("idcard", 0.1D);
        intent.putExtra("clear", 0.8D);
        baseUI.startActivityForResult(intent, new ActivityResultCallback() {
            @Override
            public void onResultOk(Intent data) {
                // The image location comes from the scan activity's "path" extra, not from a fixed
                // file.
                String path = data.getStringExtra("path");
                FaceIDOCRManager.doIDCardOCR(path, idCardScanCallBack);
            }
        });
    }

    /**
     * Putting the File into RequestParams can throw FileNotFoundException, which the outer catch
     * reports before any request is sent.
     */
    private static void doIDCardOCR(String path, final IdCardScanCallBack idCardScanCallBack) {
        try {
            //对图片进行OCR识别
            RequestParams rParams = new RequestParams();
            rParams.put("api_key", Util.API_KEY);
            rParams.put("api_secret", Util.API_SECRET);
            rParams.put("image_file", new File(path));
            rParams.put("legality", "1");//照片合法性检测
            AsyncHttpClient asyncHttpclient = new AsyncHttpClient();
            // post is asynchronous: the handler methods run after doIDCardOCR has already
            // returned.
            asyncHttpclient.post(OCR_SCAN_URL, rParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseByte) {

                    try {
                        String successStr = new String(responseByte);
                        Log.w(TAG, "ocr  onSuccess: " + successStr);
                        // Only the first element of "cards" is used; a response such as
                        // {"cards":[]} makes getJSONObject(0) throw, and the catch below reports a
                        // generic failure.
                        JSONObject jObject = new JSONObject(successStr).getJSONArray("cards").getJSONObject(0);
                        //只接受身份证人像面
                        if ("back".equals(jObject.getString("side"))) {
                            if (idCardScanCallBack != null) {
                                idCardScanCallBack.onFailure("识别失败，请识别身份证人像面！");
                            }
                        } else {
                            // getString throws if any of these keys is absent, so one missing
                            // field fails the whole result through the catch; note that "race" is
                            // stored as ethnic.
                            String address = jObject.getString("address");//住址
                            String birthday = jObject.getString("birthday");//生日
                            String ethnic = jObject.getString("race");//民族
                            String gender = jObject.getString("gender");//性别
                            String idNumber = jObject.getString("id_card_number");//身份证号码
                            String name = jObject.getString("name");//姓名

                            FaceIDCardResult faceIDCardResult = new FaceIDCardResult();
                            faceIDCardResult.setAddress(address);
                            faceIDCardResult.setBirthday(birthday);
                            faceIDCardResult.setEthnic(ethnic);
                            faceIDCardResult.setGender(gender);
                            faceIDCardResult.setIdNumber(idNumber);
                            faceIDCardResult.setName(name);
                            Log.i(TAG, new Gson().toJson(faceIDCardResult));
                            if (idCardScanCallBack != null) {
                                // The caller gets the Gson JSON text of FaceIDCardResult, not the
                                // object itself.
                                idCardScanCallBack.onSuccess(new Gson().toJson(faceIDCardResult));
                            }
                        }
                    } catch (Exception e) {
                        // An exception thrown by the caller's own onSuccess also lands here, so
                        // onFailure may then be called after onSuccess.
                        e.printStackTrace();
                        if (idCardScanCallBack != null) {
                            idCardScanCallBack.onFailure("识别失败，请重新识别！");
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                    // The body is logged only when present; the caller gets the same message as
                    // for a parse failure.
                    if (responseBody != null) {
                        Log.w(TAG, "responseBody===" + new String(responseBody));
                    }
                    if (idCardScanCallBack != null) {
                        idCardScanCallBack.onFailure("识别失败，请重新识别！");
                    }

                }
            });

        } catch (FileNotFoundException e1) {
            // Reached only when the image file is missing, before anything is posted.
            e1.printStackTrace();
            if (idCardScanCallBack != null) {
                idCardScanCallBack.onFailure("识别失败，请重新识别！");
            }
        }
    }



    /**
     * onSuccess carries the Gson JSON string built in doIDCardOCR; every call site checks this
     * callback for null first.
     */
    public interface IdCardScanCallBack {
        void onSuccess(String idCardJsonStr);

        void onFailure(String errorMsg);
    }
}
