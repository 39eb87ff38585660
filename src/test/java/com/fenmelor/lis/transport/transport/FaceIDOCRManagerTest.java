/*
 * Tests FaceIDOCRManager's ID-card flow under Robolectric. The public entry point fails licensing
 * here, reports a failure and starts no scanner, so the scan helper reaches past it by reflection:
 * it points the private OCR_SCAN_URL at the StandInServer and calls the private goToIDCardScan
 * directly. Each scan checks the scanner intent, returns an image path, and waits for the callback
 * when the file exists.
 */
package com.fenmelor.lis.transport.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenmelor.lis.transport.transport.common.BaseUI;
import com.megvii.faceppidcardui.IDCardScanActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class FaceIDOCRManagerTest {
    @Rule public MainScreenRule main = new MainScreenRule();
    private final String[] got = new String[1];
    private final FaceIDOCRManager.IdCardScanCallBack callback = new FaceIDOCRManager.IdCardScanCallBack() {
        public void onSuccess(String json) {
            got[0] = json;
        }

        public void onFailure(String msg) {
            got[0] = msg;
        }
    };
    private MainActivity screen;

    @Before
    public void setUp() {
        screen = main.launch();
    }

    @Test
    public void refusedLicenceStartsNoScan() {
        FaceIDOCRManager.idCardScan(screen, callback);
        assertEquals("联网授权失败！请检查网络或找服务商", got[0]);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private String scan(String photo) throws Exception {
        // The shared slot is cleared first so a value left by the previous scan cannot satisfy the
        // wait below.
        got[0] = null;
        Field url = FaceIDOCRManager.class.getDeclaredField("OCR_SCAN_URL");
        url.setAccessible(true);
        url.set(null, main.server.url("/cardpp/v1/ocridcard"));
        Method go = FaceIDOCRManager.class.getDeclaredMethod("goToIDCardScan", BaseUI.class, FaceIDOCRManager.IdCardScanCallBack.class);
        go.setAccessible(true);
        go.invoke(null, screen, callback);
        Intent scanner = shadowOf(screen).getNextStartedActivity();
        assertEquals(IDCardScanActivity.class.getName(), scanner.getComponent().getClassName());
        // Concatenating the extras checks all four in one assertion: true, then 0.8, 0.1 and 0.8
        // as printed doubles.
        assertEquals("true0.80.10.8", "" + scanner.getBooleanExtra("isvertical", false) + scanner.getDoubleExtra("bound", 0)
                + scanner.getDoubleExtra("idcard", 0) + scanner.getDoubleExtra("clear", 0));
        // With no photo the path names a file that is never written, and no wait follows, so the
        // failure callback must arrive synchronously inside receiveResult.
        File file = new File(main.folder.getRoot(), photo == null ? "none" : "card");
        if (photo != null) {
            Files.writeString(file.toPath(), photo);
        }
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("path", file.getPath()));
        if (photo != null) {
            MainScreenRule.waitFor(() -> got[0] != null);
        }
        return got[0];
    }

    @Test
    public void scannedCardIsRecognisedByTheOcrServer() throws Exception {
        String card = "name: 张三\ngender: 男\nethnic: 汉\nbirthday: 1990\naddress: 北京\nidNumber: 1101\n";
        assertEquals("{\"address\":\"北京\",\"birthday\":\"1990\",\"ethnic\":\"汉\",\"gender\":\"男\","
                + "\"idNumber\":\"1101\",\"name\":\"张三\"}", scan(card));
        assertEquals("识别失败，请识别身份证人像面！", scan(card + "side: back\n"));
        assertEquals("识别失败，请重新识别！", scan(null));
    }
}
