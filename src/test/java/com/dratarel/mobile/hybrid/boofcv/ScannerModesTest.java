package com.dratarel.mobile.hybrid.boofcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dratarel.mobile.hybrid.AppTestSupport;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.StandInServer;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.OpenPayMainFragment;
import com.dratarel.mobile.hybrid.photopay.PhotoPayFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;

import bankserver.BankServer;
import unnamed.QrScanTest;

/**
 * The scan screen as pages and the OpenPay screen start it: a UPN payment slip's QR code goes to
 * the page as photoPayResult with its fields, and in OpenPay mode the scan ends on a six-character
 * code, which goes to the page as openPayQrScanResult with the bill the server prepared.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerModesTest {
    private BankServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // the app's OpenPay client is built once: the app runs on the server started once
        StandInServer.start();
        activity = AppTestSupport.startFromSplash();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        StandInServer.logout();
        server.stop();
        AppTestSupport.closeApp();
    }

    /** The scanner the scan screen started, shown the codes' frames in turn; returns what it hands back. */
    private Intent scan(String... codes) throws InterruptedException {
        AppTestSupport.idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BoofCVCameraActivity.class.getName(), started.intent.getComponent().getClassName());
        BoofCVCameraActivity scanner = Robolectric.buildActivity(BoofCVCameraActivity.class, started.intent).setup().get();
        for (int i = 0; i < codes.length - 1; i++) {
            scanner.processImage(QrScannerTest.frame(codes[i]));
            assertFalse(codes[i], scanner.isFinishing());
        }
        scanner.processImage(QrScannerTest.frame(codes[codes.length - 1]));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        AppTestSupport.idle();
        return result;
    }

    @Test
    public void aPageStartsTheUpnScanAndTheSlipGoesToThePage() throws Exception {
        activity.getJavaScriptApi().doNativeFragmentLoad("{\"data\":[{\"view\":\"photoPay\"}]}");
        scan(QrScanTest.UPN);

        String script = shadowOf(activity.getPrimaryWebView()).getLastLoadedUrl();
        assertTrue(script, script.contains("\"photoPayResult\"") && script.contains("SI56020360253863406")
                && script.contains("PODJETJE D.O.O.") && script.contains("123,45") && script.contains("12-3456"));
    }

    @Test
    public void aPickedFileWhoseTypeTheProviderDoesNotNameIsRefusedAndTheScreenCloses() throws Exception {
        activity.getJavaScriptApi().doNativeFragmentLoad("{\"data\":[{\"view\":\"photoPay\"}]}");
        AppTestSupport.idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        BoofCVCameraActivity scanner = Robolectric.buildActivity(BoofCVCameraActivity.class, started.intent).setup().get();
        Uri picked = Uri.parse("content://files.test/slip");
        shadowOf(activity.getApp().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[16]));
        scanner.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        AppTestSupport.idle();

        assertFalse(activity.getNavigator().getCurrentFragment() instanceof PhotoPayFragment);
    }

    @Test
    public void theOpenPayScanEndsOnItsCodeAndTheBillGoesToThePage() throws Exception {
        StandInServer.login(activity.getApp(), "ana", "ana123");
        StandInServer.tap(activity, StandInServer.openPage(activity, HalApplication.homePath), "openPay");
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof OpenPayMainFragment);
        activity.findViewById(R.id.open_pay_scan_button).performClick();

        // a payment slip's code does not end the OpenPay scan; the six-character code does
        Intent result = scan(QrScanTest.UPN, "123456");
        assertEquals(BoofCVCameraActivity.EXTRA_OPEN_PAY, result.getStringExtra(BoofCVCameraActivity.EXTRA_DATA_TYPE));

        String script = null;
        for (int i = 0; i < 100 && script == null; i++) {
            AppTestSupport.idle();
            script = shadowOf(activity.getPrimaryWebView()).getLastEvaluatedJavascript();
        }
        assertNotNull(script);
        assertTrue(script, script.contains("\"openPayQrScanResult\"") && script.contains("Power Supply Ltd")
                && script.contains("123456"));
    }
}
