package com.dratarel.mobile.hybrid.fragment.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.AppTestSupport;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.otp.approve.HIDDirectOtpToken;
import com.fennevio.ia.internal.KeyStoreManager;
import com.fennevio.ia.service.beans.ConnectionConfiguration;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.manager.DeviceFactory;
import com.fennevio.ia.service.transaction.Container;
import com.fennevio.ia.service.transaction.ContainerRenewal;
import com.fennevio.ia.service.transaction.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import bankserver.BankServer;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import provisioning.ProvisioningServer;

/**
 * The token jobs from the running app, with the token engine the app is configured with (the HID
 * token) and the provisioning server stand-in on this machine, whose certificate this host trusts.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenJobsTest {
    private BankServer server;
    private ProvisioningServer provisioning;
    private TokenStandIns standIns;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        standIns = new TokenStandIns();
        server = standIns.bank;
        provisioning = standIns.provisioning;
        activity = AppTestSupport.startFromSplash();
    }

    @After
    public void tearDown() {
        standIns.stop(activity.getApp());
        AppTestSupport.closeApp();
    }

    /** At the start, once the user grants the permissions asked for, the token is set up and the root check runs. */
    @Test
    public void grantingThePermissionsSetsUpTheToken() throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MainActivity.REQUEST_CODE_GENERAL, request.requestCode);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        AppTestSupport.idle();

        HalApplication app = activity.getApp();
        assertTrue(app.getAuthToken() instanceof HIDDirectOtpToken);
        assertFalse(app.isAuthenticated());
        assertFalse(activity.isAnyDialogOpen());
    }

    /** With no token on the device, the OTP generator leads to the activation start instead. */
    @Test
    public void theOtpGeneratorLeadsToActivationWhileNoTokenIsActivated() throws Exception {
        activity.getApp().setupAuthToken(activity);
        activity.getNavigator().openFragment(OathOtpPinFragment.class);
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof OathProvisionStartFragment);
    }

    /** An activation code the provisioning server does not know creates no token; the form comes back. */
    @Test
    public void anUnknownActivationCodeCreatesNoToken() throws Exception {
        activate("NOONE", "KNOWS", "ana");
        TokenStandIns.waitFor(() -> activity.getNavigator().getCurrentFragment() instanceof OathProvisionFormFragment);

        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.getApp().getAuthToken().isValid());
    }

    /** Right after an unknown code, the corrected one activates at once (a new sign-in session). */
    @Test
    public void theCorrectedActivationCodeActivatesAtOnce() throws Exception {
        activate("NOONE", "KNOWS", "ana");
        TokenStandIns.waitFor(() -> activity.getNavigator().getCurrentFragment() instanceof OathProvisionFormFragment);
        ShadowDialog.getLatestDialog().dismiss();
        activate("12345", "ABCDE", "ana");
        TokenStandIns.waitForActivation(activity);
        assertTrue(activity.getApp().getAuthToken().isValid());
    }

    /** After the token is deleted, the token activated again gives the OTPs the bank accepts. */
    @Test
    public void aTokenActivatedAfterADeleteGivesTheOtps() throws Exception {
        activate("12345", "ABCDE", "ana");
        TokenStandIns.waitForActivation(activity);
        activity.getNavigator().openFragment(OathProvisionDeleteTokenFragment.class);
        AppTestSupport.idle();
        activity.findViewById(R.id.oath_otp_provision_wizard_delete_button).performClick();
        AppTestSupport.idle();
        assertFalse(activity.getApp().getAuthToken().isValid());

        provisioning.register("ana", "FGHIJ67890");   // the bank's new invite
        activate("67890", "FGHIJ", "ana");
        TokenStandIns.waitForActivation(activity);
        assertTrue(provisioning.verifyOtp("ana", otpFor("1357")));
    }

    /** The activation code and registration id the server issued create the token on the device, PIN-protected. */
    @Test
    public void activationCreatesTheToken() throws Exception {
        activate("12345", "ABCDE", "ana");
        TokenStandIns.waitForActivation(activity);
        assertTrue(activity.getApp().getAuthToken().isValid() && activity.getApp().isOtpActivated());
    }

    /** With the token activated, the PIN gives the OTP the server expects of the provisioned key. */
    @Test
    public void thePinGivesTheOtpOfTheProvisionedKey() throws Exception {
        activate("12345", "ABCDE", "ana");
        TokenStandIns.waitForActivation(activity);

        assertTrue(provisioning.verifyOtp("ana", otpFor("1357")));
    }

    /** A wrong PIN gives no valid OTP and counts towards the key's lock (five tries: the fourth wrong one is the last). */
    @Test
    public void aWrongPinCountsTowardsTheLock() throws Exception {
        activate("12345", "ABCDE", "ana");
        TokenStandIns.waitForActivation(activity);

        for (String pin : new String[] {"2468", "1111", "2222"}) {
            assertFalse(provisioning.verifyOtp("ana", otpFor(pin)));
        }
        openOtpGenerator();
        TokenStandIns.typePin(activity, "3333");
        // the progress indicator, a dialog without text, shows first: wait for the PIN check's answer
        String lastTry = activity.getString(R.string.oath_otp_label_pin_last_try);
        TokenStandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && TokenStandIns.shownText().contains(lastTry));
    }

    /** A transaction's challenge signed with the PIN gives the response the server expects of the CR key (OCRA). */
    @Test
    public void theSignatureIsTheChallengeResponseOfTheProvisionedKey() throws Exception {
        activate("12345", "ABCDE", "ana");
        TokenStandIns.waitForActivation(activity);

        activity.getNavigator().openFragment(OathSignatureFragment.class);
        AppTestSupport.idle();
        ((EditText) activity.findViewById(R.id.oath_otp_challenge)).setText("12345678");
        activity.findViewById(R.id.oath_otp_signature_next_button).performClick();
        AppTestSupport.idle();
        TokenStandIns.typePin(activity, "1357");
        TokenStandIns.waitFor(() -> activity.getNavigator().getCurrentFragment() instanceof OathResultSignatureFragment);
        String response = ((TextView) activity.findViewById(R.id.oath_otp_generate_otp)).getText().toString();
        assertTrue(provisioning.verifyResponse("ana", "CR", "12345678", response));
    }

    /** The SDK's container renewal: the container names its user, and the renewed one gives the OTPs the bank accepts. */
    @Test
    public void theContainerNamesItsUserAndIsRenewed() throws Exception {
        activate("12345", "ABCDE", "ana");
        TokenStandIns.waitForActivation(activity);
        Device device = DeviceFactory.getDevice(activity.getApp(), new ConnectionConfiguration());
        Container container = device.findContainers(new Parameter[0])[0];
        assertEquals("ana", container.getUserId());
        int renewedId = container.getId();

        ContainerRenewal renewal = new ContainerRenewal();
        renewal.password = "1357".toCharArray();
        container.renew(renewal, "1357".toCharArray(), null);
        Container[] renewed = device.findContainers(new Parameter[0]);
        assertEquals(1, renewed.length);
        assertNotEquals(renewedId, renewed[0].getId());
        assertTrue(provisioning.verifyOtp("ana", otpFor("1357")));
    }

    private void activate(String registrationId, String activationCode, String ebid) throws Exception {
        activity.getApp().setupAuthToken(activity);
        activity.getNavigator().openFragment(OathProvisionFormFragment.class);
        AppTestSupport.idle();
        ((EditText) activity.findViewById(R.id.oath_otp_registration_id)).setText(registrationId);
        ((EditText) activity.findViewById(R.id.oath_otp_activation_code)).setText(activationCode);
        ((EditText) activity.findViewById(R.id.oath_otp_ebid_code)).setText(ebid);
        activity.findViewById(R.id.oath_otp_provision_form_provision_button).performClick();
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof OathProvisionPinFragment);

        TokenStandIns.typePin(activity, "1357");   // the new PIN
        TokenStandIns.typePin(activity, "1357");   // confirmed: the token is created
    }

    private void openOtpGenerator() throws Exception {
        activity.getNavigator().openFragment(OathOtpPinFragment.class);
        AppTestSupport.idle();
    }

    /** The OTP the generator shows for a PIN. */
    private String otpFor(String pin) throws Exception {
        openOtpGenerator();
        TokenStandIns.typePin(activity, pin);
        TokenStandIns.waitFor(() -> activity.getNavigator().getCurrentFragment() instanceof OathResultOtpPinFragment);
        String otp = ((TextView) activity.findViewById(R.id.oath_otp_generate_otp)).getText().toString();
        assertNotEquals("", otp);
        activity.onBackPressed();   // back to the generators, as the user leaves the result
        AppTestSupport.idle();
        return otp;
    }
}
