/*
 * 替身：Megvii身份证UI模块的扫描界面。扫描相机是设备，这里只是一个普通的Activity。
 */
package com.megvii.faceppidcardui;

import android.app.Activity;

public class IDCardScanActivity extends Activity {
}
