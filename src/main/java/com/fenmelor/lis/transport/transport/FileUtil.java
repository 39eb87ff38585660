/*
 * Returns one fixed file, pic.jpg, under the app's internal files directory, shared by every
 * caller.
 */
package com.fenmelor.lis.transport.transport;

import android.content.Context;

import java.io.File;

/**
 * 身份证拍照保存的文件
 */
public class FileUtil {
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
