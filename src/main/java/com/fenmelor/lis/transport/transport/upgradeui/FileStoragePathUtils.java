package com.fenmelor.lis.transport.transport.upgradeui;

import android.os.Environment;

import java.io.File;

/**
 * @brief 工程文件的存储路径工具
 */

public class FileStoragePathUtils {

    // 默认存储的根目录
    private static final String DEFAULT_ROOT_FOLDER = "fenmelor";

    private static final String SDCARD = Environment.getExternalStorageDirectory().toString();

    /**
     * 默认存储根目录
     * @return
     */
    private static String getDefaultSavePath(){
        StringBuilder bufAppPath = new StringBuilder();
        // The result ends with a separator, e.g. "<external storage>/fenmelor/", so callers append
        // names directly.
        bufAppPath.append(SDCARD).append(File.separator).append(DEFAULT_ROOT_FOLDER).append(File.separator);

        return bufAppPath.toString();
    }

    /**
     * 默认存储文件路径
     * @return
     */
    public static String getDefaultSaveFilePath(){
        StringBuilder bufAppPath = new StringBuilder();
        bufAppPath.append(getDefaultSavePath())
                .append("download").append(File.separator);
        String appPath = bufAppPath.toString();

        createDirIfNotExist(appPath);

        return appPath;
    }

    /**
     * 默认存储APK路径
     * @return
     */
    public static String getDefaultSaveApkPath(){
        StringBuilder bufAppPath = new StringBuilder();
        // Builds on getDefaultSaveFilePath, which creates the download directory first. The result
        // is ".../fenmelor/download/apk/".
        bufAppPath.append(getDefaultSaveFilePath())
                .append("apk").append(File.separator);
        String appPath = bufAppPath.toString();

        createDirIfNotExist(appPath);

        return appPath;
    }

    private static void createDirIfNotExist(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories.
            file.mkdirs();
        }
    }
}
