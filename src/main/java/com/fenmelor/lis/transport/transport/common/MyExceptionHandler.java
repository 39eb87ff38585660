/*
 * Process-wide uncaught-exception handler. It writes the throwable's stack trace to a text file
 * named by timestamp under a crash folder on external storage, then ends the process with exit
 * status 2. The storage path is resolved once, when the class loads. If storage is not mounted, no
 * file is written, but the exit still happens.
 */
package com.fenmelor.lis.transport.transport.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类描述：App全局异常捕获类
 */
public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TIME_FORMAT_INPUT_DEF = "yyyy-MM-dd HH:mm:ss";
    private static final String SDCARD = Environment.getExternalStorageDirectory().toString();
    private static final String CRASH_DIR = SDCARD+ "/TransportApp/crash";

    Context mContext;

    public MyExceptionHandler(Context context){

        mContext = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // When external storage is not mounted, no file is written, but the app still exits.
        if (isSDCardExist()) {
            //SDCARD下目录/crash文件夹不存在，需先创建
            File mFile = new File(CRASH_DIR);
            // mkdirs also creates missing parent folders. Its result is not checked, so a failure
            // shows up later as an IOException when the file is created.
            if (!mFile.exists()) {
                mFile.mkdirs();
            }
            //创建文件
            SimpleDateFormat myformat = new SimpleDateFormat(TIME_FORMAT_INPUT_DEF);
            // The name has one-second resolution. Two crashes in the same second get the same
            // name, and the FileOutputStream below then overwrites the first file.
            File exFile = new File(mFile,myformat.format(new Date()) + ".txt");
            // Every write failure is printed and swallowed, so control always reaches System.exit.
            try {
                exFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(exFile);
                PrintStream ps = new PrintStream(fos);
                ex.printStackTrace(ps);
                ps.close();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        //异常处理逻辑(可省略,当闪退处理)
        System.exit(2);

    }
    /**
     *
     * 检测SDCARD是否存在
     *
     * @return
     */
    private boolean isSDCardExist() {

        // Only MEDIA_MOUNTED counts as present; a read-only mount is treated as absent.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            return true;
        }

        return false;
    }
}
