package com.fenmelor.lis.transport.transport.common;

import android.content.Intent;

/**
 *
 * @brief Activity result 回调接口
 */
public abstract class ActivityResultCallback {

    /**
     * 操作成功
     */
    public abstract void onResultOk(Intent data);

    /**
     * 操作取消
     */
    public void onResultCanceled(Intent data) {

    }

    /**
     * 操作其它
     * @param resultCode
     */
    public void onResultOther(int resultCode, Intent data) {

    }
}
