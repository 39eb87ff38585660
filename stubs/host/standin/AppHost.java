/*
 * 宿主：在Robolectric中启动App（README的启动命令）。启动替身服务器提供升级配置，
 * 把升级配置地址指向它，启动清单中的启动Activity，打印启动后的页面地址、注册的JS接口和检测更新打开的升级界面。
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static void main(String[] args) throws Exception {
        File folder = Files.createTempDirectory("transport-server").toFile();
        File download = new File(folder, "download");
        download.mkdirs();
        Files.write(new File(download, "app.apk").toPath(), new byte[1024]);
        StandInServer server = new StandInServer(folder, "");
        String config = "{\"version\":7,\"minversion\":6,\"remark\":\"1.修复已知问题\\n2.优化体验\",\"apkurl\":\""
                + server.url("/download/app.apk") + "\"}";
        Files.write(new File(download, "download.json").toPath(), config.getBytes(StandardCharsets.UTF_8));
        System.setProperty("upgrade.config.url", server.url("/download/download.json"));
        System.out.println("替身服务器: " + server.url("/"));

        Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("启动界面: " + activity.getClass().getName());

        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView shadowWebView = shadowOf(webView);
        System.out.println("页面地址: " + shadowWebView.getLastLoadedUrl());
        System.out.println("JS接口 android: " + shadowWebView.getJavascriptInterface("android").getClass().getName());

        Intent upgrade = null;
        for (int i = 0; i < 1000 && upgrade == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            upgrade = shadowOf(app).getNextStartedActivity();
        }
        if (upgrade == null) {
            System.out.println("升级界面: 未打开");
            return;
        }
        Activity screen = Robolectric.buildActivity(
                Class.forName(upgrade.getComponent().getClassName()).asSubclass(Activity.class), upgrade).setup().get();
        int remark = screen.getResources().getIdentifier("tvUpgradeRemark", "id", app.getPackageName());
        System.out.println("升级界面: " + screen.getClass().getName()
                + " 强制升级=" + upgrade.getBooleanExtra("forceUpgrade", false)
                + " APK=" + upgrade.getStringExtra("apkUrl"));
        System.out.println("更新说明: " + ((TextView) screen.findViewById(remark)).getText());
    }
}
