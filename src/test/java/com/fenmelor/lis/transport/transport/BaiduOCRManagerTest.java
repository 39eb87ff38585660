/*
 * Drives BaiduOCRManager's ID-card scan from the main screen under Robolectric. The scan helper
 * intercepts the camera intent for the card's front side, writes the given text into the output
 * file the intent names, feeds back RESULT_OK, and returns whatever the success or failure
 * callback recorded. The two tests cover a full card text and a text that holds only a name.
 */
package com.fenmelor.lis.transport.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class BaiduOCRManagerTest {
    @Rule public MainScreenRule main = new MainScreenRule();
    private MainActivity screen;

    @Before
    public void setUp() {
        screen = main.launch();
    }

    /**
     * got[0] is read straight after receiveResult with no waiting, so the callback must have fired
     * by the time the result is delivered.
     */
    private String scan(String photo) throws Exception {
        String[] got = new String[1];
        BaiduOCRManager.getInstance(screen).idCardScan(screen, new BaiduOCRManager.IdCardScanCallBack() {
            public void onSuccess(IDCardResult result) {
                got[0] = result.toString();
            }

            public void onFailure(String errorMsg) {
                got[0] = errorMsg;
            }
        });
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("IDCardFront", camera.getStringExtra("contentType"));
        Files.writeString(new File(camera.getStringExtra("outputFilePath")).toPath(), photo);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        return got[0];
    }

    @Test
    public void recognisesTheCardTheCameraTook() throws Exception {
        String result = scan("name: 张三\ngender: 男\nethnic: 汉\nbirthday: 1990\naddress: 北京\nidNumber: 1101\n");
        assertTrue(result, result.contains("张三") && result.contains("1101"));
    }

    @Test
    public void unreadablePhotoFails() throws Exception {
        assertEquals("身份证识别错误", scan("name: 张三\n"));
    }
}
