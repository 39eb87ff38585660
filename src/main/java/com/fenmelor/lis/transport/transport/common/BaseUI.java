package com.fenmelor.lis.transport.transport.common;

import android.content.Context;
import android.content.Intent;

/**
 * Implemented by screens that can launch an activity and route its result to a callback.
 */
public interface BaseUI {

    /**
     * 得到上下文对象
     * @return
     */
    Context getContext();

    /**
     * 启动 activity for result
     * @param intent
     * @param callback
     */
    void startActivityForResult(Intent intent, ActivityResultCallback callback);

}
