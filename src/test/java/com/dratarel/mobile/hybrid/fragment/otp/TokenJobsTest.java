package com.dratarel.mobile.hybrid.fragment.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.dratarel.mobile.hybrid.AppTestSupport;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import bankserver.BankServer;

/**
 * The token jobs from the running app, with the token engine the app is configured with (the HID token).
 */
@RunWith(RobolectricTestRunner.class)
public class TokenJobsTest {
    private BankServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        activity = AppTestSupport.startFromSplash();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Job 9 with no token on the device: the OTP generator leads to the activation start instead. */
    @Test
    public void theOtpGeneratorLeadsToActivationWhileNoTokenIsActivated() throws Exception {
        activity.getNavigator().openFragment(OathOtpPinFragment.class);
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof OathProvisionStartFragment);
    }

    private void typePin(String pin) throws Exception {
        GridView keys = activity.findViewById(R.id.secure_keyboard_grid_view);
        for (char c : pin.toCharArray()) {
            int position = c == '0' ? 10 : c - '1';
            View key = keys.getChildAt(position);
            keys.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                    key.getLeft() + key.getWidth() / 2f, key.getTop() + key.getHeight() / 2f, 0));
        }
        AppTestSupport.idle();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        long until = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < until) {
            AppTestSupport.idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
