/*
 * Checks MainActivity's wiring under Robolectric: the loaded page, JavaScript and the android
 * bridge, the crash handler, and callback dispatch of activity results. The crash test runs the
 * installed handler under a SecurityManager that turns System.exit into an exception, so the JVM
 * keeps running and the exit status can be asserted.
 */
package com.fenmelor.lis.transport.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenmelor.lis.transport.transport.common.ActivityResultCallback;
import com.fenmelor.lis.transport.transport.common.ActivityResultHandler;
import com.fenmelor.lis.transport.transport.common.MyExceptionHandler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public MainScreenRule main = new MainScreenRule();
    private MainActivity activity;

    @Before
    public void launch() {
        activity = main.launch();
    }

    @Test
    public void comesUpWithBridgeAndPage() {
        // The WebView is the only child of the content frame because setContentView was given it
        // directly.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals("http://203.0.113.10:16659/", shadowWebView.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MyExceptionHandler);

        JavaScriptInterface bridge = (JavaScriptInterface) shadowWebView.getJavascriptInterface("android");
        bridge.login("u1", "张三");
        bridge.logout();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("myapp")) {
            // Dashes are stripped so the assertion ignores any separator decoration the bridge
            // adds around its log lines.
            logged.add(item.msg.replace("-", ""));
        }
        assertEquals(List.of("on login", "u1", "on logout"), logged);
    }

    @Test
    public void resultReachesRegisteredCallbackOnce() {
        List<String> calls = new ArrayList<>();
        ActivityResultCallback callback = new ActivityResultCallback() {
            @Override
            public void onResultOk(Intent data) {
                calls.add("ok " + data.getStringExtra("k"));
            }

            @Override
            public void onResultCanceled(Intent data) {
                calls.add("canceled");
            }

            @Override
            public void onResultOther(int resultCode, Intent data) {
                calls.add("other " + resultCode);
            }
        };
        // The sequence shows that a result with another request code is ignored, the first
        // matching result reaches the callback, and a second result with no new start is dropped;
        // each later start registers the callback again for one cancel and one unknown code, 7.
        int code = ActivityResultHandler.DEF_REQUEST_CODE;
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW), callback);
        assertEquals(code, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.onActivityResult(code + 1, Activity.RESULT_OK, new Intent());
        activity.onActivityResult(code, Activity.RESULT_OK, new Intent().putExtra("k", "v"));
        activity.onActivityResult(code, Activity.RESULT_OK, new Intent());
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW), callback);
        activity.onActivityResult(code, Activity.RESULT_CANCELED, null);
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW), callback);
        activity.onActivityResult(code, 7, null);
        assertEquals(List.of("ok v", "canceled", "other 7"), calls);
    }

    /**
     * Installs a SecurityManager whose checkExit throws instead of exiting and which allows every
     * other permission check, then restores null in finally so later tests run without it; the
     * handler must exit with status 2.
     */
    private static void assertExits(Thread.UncaughtExceptionHandler handler) {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("崩溃了"));
            fail("没有退出");
        } catch (SecurityException e) {
            assertEquals("exit 2", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void uncaughtExceptionExitsAndWritesCrashFileWhenMounted() throws Exception {
        // Exercises the handler with external storage unmounted, then mounted; afterwards the
        // crash directory must hold one .txt file named by a timestamp to the second and
        // containing the exception message.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertExits(handler);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertExits(handler);
        // CRASH_DIR is private and static, so it is read by reflection with a null receiver.
        Field crashDir = MyExceptionHandler.class.getDeclaredField("CRASH_DIR");
        crashDir.setAccessible(true);
        File dir = new File((String) crashDir.get(null));
        assertTrue(dir.getPath().endsWith("/external-cache/TransportApp/crash"));
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.txt"));
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), "UTF-8").contains("崩溃了"));
    }
}
