/*
 * Scans the front of an ID card through the Baidu OCR SDK. idCardScan first requests an access
 * token with the API key and secret key, and only in the token callback does it initialize the
 * native camera quality model and launch the SDK camera activity, passing the license read at that
 * point. When the camera returns OK, the saved image goes to recIDCard, which sends it for
 * front-side recognition and reports through IdCardScanCallBack. Each scan initializes the native
 * model in initCamera, and recIDCard releases it whichever way recognition ends, so those two
 * calls stay paired.
 */
package com.fenmelor.lis.transport.transport;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.fenmelor.lis.transport.transport.common.ActivityResultCallback;
import com.fenmelor.lis.transport.transport.common.BaseUI;

import java.io.File;

public class BaiduOCRManager {
    private static final String TAG = BaiduOCRManager.class.getSimpleName();
    /**
     * volatile lets other threads see a fully constructed instance once the double-checked lock in
     * getInstance has published it.
     */
    private volatile static BaiduOCRManager instance;

    // AK SK
    private static final String API_KEY = "YOUR_BAIDU_API_KEY";
    private static final String SECRET_KEY = "YOUR_BAIDU_SECRET_KEY";

    private BaiduOCRManager() {
    }

    /**
     * Lazily creates the single shared manager; the second null check inside the lock stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static BaiduOCRManager getInstance(Context mContext) {
        if (instance == null) {
            synchronized (BaiduOCRManager.class) {
                if (instance == null) {
                    instance = new BaiduOCRManager();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing visible happens until the token request returns; a null idCardScanCallBack is
     * tolerated on every reporting path.
     */
    public void idCardScan(BaseUI baseUI, final IdCardScanCallBack idCardScanCallBack) {
        OCR.getInstance(baseUI.getContext()).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                Log.i(TAG, "获取百度token成功");
                // The native quality model is initialized for each scan, once the license exists,
                // and released after each recognition.
                initCamera(baseUI.getContext());
                Intent intent = new Intent(baseUI.getContext(), CameraActivity.class);
                // The camera writes to this path and onResultOk reads from FileUtil.getSaveFile
                // again, so the two only meet on the same image if that call yields the same file
                // both times.
                intent.putExtra("outputFilePath",
                        FileUtil.getSaveFile(baseUI.getContext()).getAbsolutePath());
                intent.putExtra("nativeToken", OCR.getInstance(baseUI.getContext()).getLicense());
                intent.putExtra("nativeEnable", true);
                // 本地质量控制模型由CameraNativeHelper手动初始化和释放
                intent.putExtra("nativeEnableManual", true);
                // Asks the camera for the front side, matching setIdCardSide("front") in
                // recIDCard.
                intent.putExtra("contentType", "IDCardFront");
                // Only the OK result is handled here; the returned Intent is not read, and the
                // image is located through the save-file path instead.
                baseUI.startActivityForResult(intent, new ActivityResultCallback() {
                    @Override
                    public void onResultOk(Intent data) {
                        String filePath = FileUtil.getSaveFile(baseUI.getContext()).getAbsolutePath();
                        recIDCard(baseUI.getContext(), filePath, idCardScanCallBack);
                    }
                });
            }

            @Override
            public void onError(OCRError error) {
                // A token failure reports a fixed message and stops: no camera is launched and
                // initCamera is never called, so there is no native model to release.
                error.printStackTrace();
                Log.e(TAG, "获取百度token失败");
                if (idCardScanCallBack != null) {
                    idCardScanCallBack.onFailure("获取百度token失败");
                }
            }
        }, baseUI.getContext().getApplicationContext(), API_KEY, SECRET_KEY);
    }

    /**
     * Builds the recognition request from the captured file and forwards the SDK outcome to the
     * caller, so per recognition the caller gets either onSuccess with the SDK object or onFailure
     * with a fixed message.
     */
    private void recIDCard(Context context, String filePath, final IdCardScanCallBack idCardScanCallBack) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide("front");
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像参数压缩质量
        param.setImageQuality(20);
        OCR.getInstance(context).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // A null result is treated like onError, so the caller still receives a failure
                // instead of nothing.
                if (result != null) {
                    Log.i(TAG, "身份证识别结果: " + result.toString());
                    if (idCardScanCallBack != null)
                        idCardScanCallBack.onSuccess(result);
                } else {
                    if (idCardScanCallBack != null)
                        idCardScanCallBack.onFailure("身份证识别错误");
                }
                // 释放内存资源
                CameraNativeHelper.release();
            }

            @Override
            public void onError(OCRError error) {
                Log.e(TAG, "身份证识别错误");
                if (idCardScanCallBack != null)
                    idCardScanCallBack.onFailure("身份证识别错误");
                // 释放内存资源
                CameraNativeHelper.release();
            }
        });
    }

    /**
     * 初始化相机本地质量控制模型
     */
    private static void initCamera(Context mContext) {
        // Only failures are reported, and only to the log; idCardScan starts the camera right
        // after this call returns, without checking the outcome.
        CameraNativeHelper.init(mContext, OCR.getInstance(mContext).getLicense(),
                new CameraNativeHelper.CameraNativeInitCallback() {
                    @Override
                    public void onError(int errorCode, Throwable e) {
                        String msg;
                        // Codes 10, 11 and 12 get fixed messages from their case labels; any other
                        // code is logged as its number, so 13 becomes "13".
                        switch (errorCode) {
                            case 10:
                                msg = "加载so失败，请确保apk中存在ui部分的so";
                                break;
                            case 11:
                                msg = "授权本地质量控制token获取失败";
                                break;
                            case 12:
                                msg = "本地质量控制";
                                break;
                            default:
                                msg = String.valueOf(errorCode);
                        }
                        Log.e("本地质量控制初始化错误，错误原因： " + msg, "camera");
                    }
                });
    }

    /**
     * Both manager methods check for null before each call, so callers may pass null and get no
     * reports.
     */
    public interface IdCardScanCallBack {
        void onSuccess(IDCardResult idCardResult);

        void onFailure(String errorMsg);
    }
}
