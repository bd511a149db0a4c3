package com.dratarel.mobile.hybrid.fragment.otp;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.AppTestSupport;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.StandInServer;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.fennevio.ia.internal.KeyStoreManager;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.robolectric.RuntimeEnvironment;

import bankserver.BankServer;
import device.AndroidKeyStoreStandIn;
import provisioning.ProvisioningServer;

/**
 * The bank and provisioning stand-ins the token tests run against on this machine, with "ana"
 * registered; the bank (StandInServer's, which the app's network clients reach) asks the provisioning
 * stand-in about the token's OTPs and signatures. While they run, this host trusts the provisioning
 * stand-in's certificate.
 */
public final class TokenStandIns {
    final BankServer bank;
    final ProvisioningServer provisioning;
    private final SSLSocketFactory sockets = HttpsURLConnection.getDefaultSSLSocketFactory();
    private final HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
    private final SSLSocketFactory sdkSockets = HTTPRequest.getDefaultSSLSocketFactory();

    public TokenStandIns() throws Exception {
        StandInServer.start();
        bank = StandInServer.bank();
        provisioning = ProvisioningServer.start(0);
        provisioning.register("ana", "ABCDE12345");
        bank.joinTokenAuthority(new BankServer.TokenAuthority() {
            public boolean verifyOtp(String user, String serialNumber, String otp) throws Exception {
                return provisioning.verifyOtp(user, otp);
            }

            public boolean verifyResponse(String user, String serialNumber, String challenge, String response) throws Exception {
                return provisioning.verifyResponse(user, "CR", challenge, response);
            }
        });
        // for the SDK's sign-in (Nimbus) and SCIM (HttpsURLConnection) calls
        HttpsURLConnection.setDefaultSSLSocketFactory(provisioning.trustedBy().getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> host.equals("127.0.0.1"));
        HTTPRequest.setDefaultSSLSocketFactory(provisioning.trustedBy().getSocketFactory());
        HalApplication app = (HalApplication) RuntimeEnvironment.getApplication();
        // as on an Android device (Robolectric has neither): its ANDROID_ID, to which the SDK binds the keys a
        // fingerprint may open, and its key store, which holds the key a fingerprint unlocks
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        AndroidKeyStoreStandIn.install();
        app.getSettings().setProperty(AppSettings.PropertiesKeys.OTP_PROVISION_SERVER_URL, "127.0.0.1:" + provisioning.port() + "/bank");
    }

    public void stop(HalApplication app) {
        // The SDK keeps its stores open for the process; the next test starts as a fresh install.
        String[] databases = app.getDatabasePath("hid_device").getParentFile().list();
        for (String db : databases != null ? databases : new String[0]) {
            if (db.startsWith("hid_") && db.endsWith(".db")) {
                KeyStoreManager.reset(app, db.substring(0, db.length() - 3));
            }
        }
        bank.joinTokenAuthority(null);
        provisioning.stop();
        HttpsURLConnection.setDefaultSSLSocketFactory(sockets);
        HttpsURLConnection.setDefaultHostnameVerifier(verifier);
        HTTPRequest.setDefaultSSLSocketFactory(sdkSockets);
        AndroidKeyStoreStandIn.uninstall();
    }

    /** Types a PIN on the app's secure keyboard as touches on its keys; '<' is its backspace key. */
    public static void typePin(MainActivity activity, String pin) throws Exception {
        GridView keys = activity.findViewById(R.id.secure_keyboard_grid_view);
        for (char c : pin.toCharArray()) {
            int position = c == '0' ? 10 : c == '<' ? 11 : c - '1';
            View key = keys.getChildAt(position);
            keys.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                    key.getLeft() + key.getWidth() / 2f, key.getTop() + key.getHeight() / 2f, 0));
        }
        AppTestSupport.idle();
    }

    public static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        long until = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < until) {
            AppTestSupport.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Activation as a user does it: the form with the invite code's two halves for "ana", then the PIN twice. */
    public static void activate(MainActivity activity, String pin) throws Exception {
        activity.getNavigator().openFragment(OathProvisionStartFragment.class);
        AppTestSupport.idle();
        activity.findViewById(R.id.oath_otp_provision_wizard_next_button).performClick();
        AppTestSupport.idle();
        ((EditText) activity.findViewById(R.id.oath_otp_ebid_code)).setText("ana");
        ((EditText) activity.findViewById(R.id.oath_otp_activation_code)).setText("ABCDE");
        ((EditText) activity.findViewById(R.id.oath_otp_registration_id)).setText("12345");
        activity.findViewById(R.id.oath_otp_provision_form_provision_button).performClick();
        AppTestSupport.idle();
        typePin(activity, pin);
        typePin(activity, pin);
        waitForActivation(activity);
    }

    /** Waits until the provisioning task has ended with the token set: its success message is shown. */
    static void waitForActivation(MainActivity activity) throws Exception {
        String done = activity.getString(R.string.oath_provision_label_successful);
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing() && shownText().contains(done));
    }

    static String shownText() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof android.widget.TextView) {
            text.append(((android.widget.TextView) view).getText()).append('\n');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
