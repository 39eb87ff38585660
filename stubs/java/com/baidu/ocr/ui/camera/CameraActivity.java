/*
 * 替身：百度OCR SDK的拍照界面。相机是设备，这里只是一个普通的Activity。
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;

public class CameraActivity extends Activity {
}
