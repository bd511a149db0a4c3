package com.dratarel.mobile.hybrid.fragment.otp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dratarel.mobile.hybrid.AppTestSupport;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankserver.BankServer;

/** Token activation: the activation form refuses a code that is not of the configured form. */
@RunWith(RobolectricTestRunner.class)
public class OathProvisionFormTest {
    private BankServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        AppTestSupport.closeApp();
    }

    @Test
    public void aMalformedActivationCodeIsRefusedOnTheActivationForm() throws Exception {
        MainActivity activity = AppTestSupport.startFromSplash();
        activity.getNavigator().openFragment(OathProvisionFormFragment.class);
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof OathProvisionFormFragment);

        EditText registrationId = activity.findViewById(R.id.oath_otp_registration_id);
        EditText activationCode = activity.findViewById(R.id.oath_otp_activation_code);
        EditText ebidCode = activity.findViewById(R.id.oath_otp_ebid_code);
        registrationId.setText("AB12C");
        activationCode.setText("12");
        ebidCode.setText("ana");
        activity.findViewById(R.id.oath_otp_provision_form_provision_button).performClick();
        AppTestSupport.idle();

        assertNotNull(activationCode.getError());
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof OathProvisionFormFragment);
    }
}
