/*
 * Tests OcrSdkUtils from the Tencent OCR SDK against the StandInServer: signed ID-card requests,
 * error reports and the reminder dialog. Setup swaps the SDK-wide OcrUiConfig for one the tests
 * fill in, and tearDown resets that config, the custom UI and both event-report holder fields,
 * because these singletons outlive a single test.
 */
package com.tencent.could.component.common.eventreport.utils;

import static java.util.concurrent.TimeUnit.SECONDS;
import static com.fenmelor.lis.transport.transport.MainScreenRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.fenmelor.lis.transport.transport.MainScreenRule;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.could.component.common.eventreport.api.EventReportConfig;
import com.tencent.could.component.common.eventreport.api.EventReportHolder.EventReportHolderState;
import com.tencent.could.component.common.utils.ThreadPoolManager.ThreadPoolHolder;
import com.tencent.ocr.sdk.common.CustomConfigUi;
import com.tencent.ocr.sdk.common.OcrSdkManager.OcrSdkHolder;
import com.tencent.ocr.sdk.common.OcrUiConfig;
import com.tencent.ocr.sdk.component.OcrDialogView;
import com.tencent.ocr.sdk.net.OcrCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OcrSdkUtilsTest {
    @Rule
    public MainScreenRule main = new MainScreenRule();
    private StandInServer server;
    private final OcrUiConfig cfg = new OcrUiConfig();

    @Before
    public void setUp() {
        server = main.server;
        OcrSdkHolder.instance.configHolder.ocrUiConfig = cfg;
    }

    @After
    public void tearDown() {
        OcrSdkHolder.instance.configHolder.ocrUiConfig = new OcrUiConfig();
        OcrSdkHolder.instance.customConfigUi = null;
        EventReportHolderState.instance.reportConfig = null;
        EventReportHolderState.instance.contextReference = null;
    }

    /**
     * Sends a fixed card text, Base64-encoded as the image, and waits until either callback fires;
     * slot 0 holds the response and slot 1 the error code.
     */
    private String[] ocr(String secretKey) throws Exception {
        cfg.setSecretKey(secretKey);
        String[] got = new String[2];
        String photo = "name: 张三\nidNumber: 110101199001011234\n";
        OcrSdkUtils.sendOcrRequest(Base64.getEncoder().encodeToString(photo.getBytes(StandardCharsets.UTF_8)),
                new OcrCallback() {
                    public void onSuccess(String response) {
                        got[0] = response;
                    }

                    public void onFailed(String errorCode, String message) {
                        got[1] = errorCode;
                    }
                });
        waitFor(() -> got[0] != null || got[1] != null);
        return got;
    }

    @Test
    public void idCardRequestIsVerifiedBySignature() throws Exception {
        cfg.setOcrType("id_card");
        cfg.setSecretId("AKIDtest");
        cfg.setAction("IDCardOCR");
        cfg.setResultApiUrl(server.url("/tencent/ocr"));
        // Signing with the same key the rule gave the server passes and the parsed card comes back
        // under Response; any other key yields a signature failure code.
        JsonObject card = JsonParser.parseString(ocr("secret")[0]).getAsJsonObject().getAsJsonObject("Response");
        assertEquals("张三", card.get("Name").getAsString());
        assertEquals("110101199001011234", card.get("IdNum").getAsString());
        assertArrayEquals(new String[]{null, "AuthFailure.SignatureFailure"}, ocr("wrong"));
        // With no OCR type the failure code is OcrRequestException rather than a server error
        // code.
        cfg.setOcrType(null);
        assertArrayEquals(new String[]{null, "OcrRequestException"}, ocr("secret"));
    }

    @Test
    public void errorReportIsSentOnlyToARegisteredAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EventReportHolderState.instance.contextReference = new WeakReference<>(app);
        // With no report config registered nothing may reach the server; two empty tasks are run
        // on the SDK's executor and awaited in turn so queued report work has had time to run
        // before the check.
        OcrSdkUtils.submitErrorReport("IDCardOCR", "超时", "t1");
        for (int i = 0; i < 2; i++) {
            ThreadPoolHolder.instance.executor.submit(() -> { }).get(10, SECONDS);
        }
        assertTrue(server.reports.isEmpty());

        // Once a report URL and business are registered, the report arrives as JSON with action,
        // stack, business and a deviceInfo field that is itself a JSON string.
        EventReportHolderState.instance.reportConfig = new EventReportConfig(new EventReportConfig.Builder()
                .setReportUrl(server.url("/tencent/report")).setBusiness("transport"));
        OcrSdkUtils.submitErrorReport("IDCardOCR", "超时", "t1");
        waitFor(() -> !server.reports.isEmpty());
        JsonObject report = JsonParser.parseString(server.reports.get(0)).getAsJsonObject();
        assertEquals("IDCardOCR", report.get("action").getAsString());
        assertEquals("超时", report.get("stack").getAsString());
        assertEquals("transport", report.get("business").getAsString());
        JsonObject device = JsonParser.parseString(report.get("deviceInfo").getAsString()).getAsJsonObject();
        assertEquals(app.getPackageName(), device.get("packageName").getAsString());
        assertEquals("android-35", device.get("osVersion").getAsString());
    }

    /**
     * Every dialog must be non-cancelable, and its content view is the OcrDialogView.
     */
    private static OcrDialogView view(Dialog dialog) {
        assertFalse(shadowOf(dialog).isCancelable());
        return (OcrDialogView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void dialogTextsButtonsAndCustomRemind() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomConfigUi ui = new CustomConfigUi();
        ui.setRemindDialogText("请保持光线充足");
        ui.setRemindConfirmColor(0xFFFF0000);
        OcrSdkHolder.instance.customConfigUi = ui;
        int[] clicks = new int[2];
        View.OnClickListener cancel = v -> clicks[0]++;
        View.OnClickListener confirm = v -> clicks[1]++;

        // An empty confirm text hides the confirm button, and the tips show the passed text.
        OcrDialogView view = view(OcrSdkUtils.createDialog(activity, null, "请对准身份证", "", "取消", cancel, confirm));
        assertEquals("请对准身份证", view.tipsView.getText().toString());
        assertEquals(View.GONE, view.confirmView.getVisibility());
        assertEquals("取消", view.cancelView.getText().toString());
        view.cancelView.performClick();

        // In this dialog the tips show the custom remind text rather than the passed one and
        // confirm takes the custom color, while the empty cancel text hides cancel.
        view = view(OcrSdkUtils.createDialog(activity, "提示", "请对准身份证", "确定", "", cancel, confirm));
        assertEquals("提示", view.titleView.getText().toString());
        assertEquals("请保持光线充足", view.tipsView.getText().toString());
        assertEquals(0xFFFF0000, view.confirmView.getCurrentTextColor());
        assertEquals(View.GONE, view.cancelView.getVisibility());
        view.confirmView.performClick();
        // Each button ran its listener exactly once across the two dialogs.
        assertArrayEquals(new int[]{1, 1}, clicks);
    }
}
