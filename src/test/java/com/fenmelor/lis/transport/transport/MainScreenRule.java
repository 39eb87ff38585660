/*
 * Sets up per-test state in a fixed order: the temporary folder first, because the server is
 * rooted in it, then the saved exception handler and the system property that upgrade checks read.
 * launch() returns a MainActivity that has gone through its full setup.
 */
package com.fenmelor.lis.transport.transport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * 替身服务器（腾讯OCR密钥secret）与主界面：升级配置地址指向替身服务器的download/download.json，
 * 结束时恢复主界面换掉的默认异常处理。
 */
public class MainScreenRule extends ExternalResource {
    public final TemporaryFolder folder = new TemporaryFolder();
    public StandInServer server;
    private Thread.UncaughtExceptionHandler previous;

    @Override
    protected void before() throws Throwable {
        folder.create();
        // Captured before any test launches MainActivity, since launching installs a new default
        // handler.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        server = new StandInServer(folder.getRoot(), "secret");
        System.setProperty("upgrade.config.url", server.url("/download/download.json"));
    }

    @Override
    protected void after() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        server.stop();
        folder.delete();
    }

    public MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** 主线程的延时回调要边推进边等 */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times, each round advancing the main looper by 10 ms and sleeping 10
        // ms, so a condition gets about 10 seconds of both looper time and real time before the
        // test fails.
        for (int i = 0; i < 1000; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        fail("超时");
    }
}
