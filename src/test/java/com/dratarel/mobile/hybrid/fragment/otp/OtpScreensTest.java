package com.dratarel.mobile.hybrid.fragment.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.AppTestSupport;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.StandInServer;
import com.dratarel.mobile.hybrid.dialog.AutomaticSessionTerminationDialog;
import com.dratarel.mobile.hybrid.activity.AppNavigator;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.activity.MainActivitySKBASI2X;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.hybrid.fragment.ReactivationQuestionsFeatureFragment;
import com.dratarel.mobile.hybrid.fragment.SettingsFragment;
import com.dratarel.mobile.hybrid.fragment.WebFragment;
import com.dratarel.mobile.hybrid.fragment.WebFragmentPSD2;
import com.dratarel.mobile.hybrid.halcomone.SignRequestStatusHandler;
import com.dratarel.mobile.hybrid.utils.DratarelOneConstants;
import com.fennevio.ia.internal.KeyStoreManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import com.nimbusds.oauth2.sdk.http.HTTPRequest;

import provisioning.ProvisioningServer;

/**
 * The token's screens from the running app, on a token activated through the app's own
 * activation screens against the provisioning stand-in (the bank's stand-in asks it about OTPs and
 * signatures).
 */
@RunWith(RobolectricTestRunner.class)
public class OtpScreensTest {
    private static final String PIN = "2580";

    private ProvisioningServer provisioning;
    private ActivityController<? extends MainActivity> main;
    private MainActivity activity;
    private TokenStandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = new TokenStandIns();
        provisioning = standIns.provisioning;
        HalApplication app = (HalApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.POST_NOTIFICATIONS);
        main = AppTestSupport.startFromLauncher();
        activity = main.get();
    }

    @After
    public void tearDown() {
        standIns.stop(activity.getApp());
        AppTestSupport.closeApp();
    }

    /** The login PIN screen the login page opens logs in with the token's OTP; its backspace key shows and deletes a digit. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // draws the backspace key
    public void theLoginPinScreenLogsInWithTheTokensOtp() throws Exception {
        activate();
        openLoginPage();
        // its token button, tapped once: the web view calls the app on its own bridge thread
        String loginPage = StandInServer.openPage(activity, HalApplication.loginPath);
        Thread bridge = new Thread(() -> {
            try {
                StandInServer.tap(activity, loginPage, "token");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof OathOtpLoginPinFragment);
        View backspace = ((GridView) activity.findViewById(R.id.secure_keyboard_grid_view)).getChildAt(11);
        assertTrue(backspace.isShown() && showsOnWhite(backspace));
        // a backspace before any digit leaves the four dots empty; digits fill them in turn, a backspace empties the last
        TokenStandIns.typePin(activity, "<259<");
        ViewGroup dots = activity.findViewById(R.id.layout_pin_input);
        int fill = ((GradientDrawable) activity.getDrawable(R.drawable.dr_pin_dot_fill)).getColor().getDefaultColor();
        int empty = ((GradientDrawable) activity.getDrawable(R.drawable.dr_pin_dot_empty)).getColor().getDefaultColor();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < dots.getChildCount(); i++) {
            int colour = ((GradientDrawable) ((ImageView) dots.getChildAt(i)).getDrawable()).getColor().getDefaultColor();
            shown.append(colour == fill ? '*' : colour == empty ? '_' : '?');
        }
        assertEquals("**__", shown.toString());
        TokenStandIns.typePin(activity, "80");
        TokenStandIns.waitFor(() -> pageScript().contains("webCall(\"login\""));
        JsonObject login = scriptArgument(pageScript(), "login");
        assertEquals("ana", login.get("user").getAsString());
        assertTrue(pageScript(), provisioning.verifyOtp("ana", login.get("password").getAsString()));

        // the login page posts them as its form: the bank opens the session
        HttpURLConnection post = StandInServer.post(activity.getApp(), "/auth/login", "user=ana&password=" + login.get("password").getAsString(), null);
        assertEquals(302, post.getResponseCode());
        assertTrue(post.getHeaderField("Location").endsWith("/home"));

        // its home page starts the session: the app opens home with the page's post-login menu
        CookieManager.getInstance().setCookie(activity.getApp().getBaseUrl(), post.getHeaderField("Set-Cookie").split(";")[0]);
        StandInServer.openPage(activity, HalApplication.homePath);
        assertTrue(activity.getApp().isSessionActive());
        assertTrue(pageScript(), pageScript().startsWith(activity.getApp().getBaseUrl() + HalApplication.homePath));
        StandInServer.openPage(activity, HalApplication.homePath);
        assertEquals("home", activity.getPageName());
        assertEquals(5, ((ListView) activity.findViewById(R.id.left_drawer)).getAdapter().getCount());

        // the session's countdown runs; its OK extends the session at the bank and counts again
        int countdown = activity.getSessionTotalTime() - activity.getSessionDialogTime() - activity.getSessionDialogBufferTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(countdown));
        AutomaticSessionTerminationDialog dialog = (AutomaticSessionTerminationDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialogSessionTerminationContinue).performClick();
        TokenStandIns.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.getApp().isSessionActive());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(countdown));
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** With a token activated, an empty password on the login page brings the page back with its error. */
    @Test
    public void anEmptyPasswordOnTheLoginPageBringsItBackWithItsError() throws Exception {
        activate();
        openLoginPage();
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof WebFragment);
        String page = StandInServer.openPage(activity, HalApplication.loginPath);
        assertTrue(page, page.contains("action=\"/bank" + HalApplication.loginPath + "\""));
        // the page posts its form as the user left it: Ana, no password
        HttpURLConnection answer = StandInServer.post(activity.getApp(), HalApplication.loginPath,
                "user=ana&password=&postLoginRedirectUrl=&authenticationType=&responseId=", null);
        assertEquals(200, answer.getResponseCode());
        String shown = body(answer);
        assertTrue(shown, shown.contains("Wrong user name or password") && shown.contains("name=\"password\""));
    }

    /** The phone turned in a session keeps the activity, its page and the session. */
    @Test
    public void turningThePhoneKeepsTheSessionsPage() throws Exception {
        logIn();
        WebView page = activity.getPrimaryWebView();
        // the device's language is the app's (en): the turn changes orientation and size
        RuntimeEnvironment.setQualifiers("+en-land");
        main.configurationChange();
        AppTestSupport.idle();
        assertSame(activity, main.get());
        assertSame(page, activity.getPrimaryWebView());
        assertEquals("home", activity.getPageName());
        assertTrue(activity.getApp().isSessionActive());
    }

    /** A language chosen in Settings in a session reloads the session's home page in it. */
    @Test
    public void aLanguageChosenInTheSettingsReloadsTheSessionsHomePageInIt() throws Exception {
        logIn();
        for (String language : new String[] {"sl", "en"}) {
            // Settings (the drawer's third row), its language row, the language's row
            ListView drawer = main.get().findViewById(R.id.left_drawer);
            drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
            AppTestSupport.idle();
            ListView settings = main.get().findViewById(R.id.settings_list_view);
            settings.performItemClick(settings.getAdapter().getView(0, null, settings), 0, 0);
            AppTestSupport.idle();
            ListView languages = main.get().findViewById(R.id.language_list_view);
            int row = language.equals("sl") ? 1 : 0;
            languages.performItemClick(languages.getAdapter().getView(row, null, languages), row, row);
            AppTestSupport.idle();
            String home = shadowOf(main.get().getPrimaryWebView()).getLastLoadedUrl();
            assertEquals(activity.getApp().getBaseUrl() + HalApplication.homePath + "?lang=" + language, home);
            // the web view loads it with the session's cookies
            String page = StandInServer.openPage(main.get(), home.substring(activity.getApp().getBaseUrl().length()));
            assertTrue(page, page.contains("Welcome, ana"));
            // Ana has security answers: no questions screen over her home page
            assertFalse(language, main.get().getNavigator().getCurrentFragment() instanceof ReactivationQuestionsFeatureFragment);
        }
    }

    /** The "plus" screen: the lines typed are signed together. */
    @Test
    public void theSignaturePlusScreenSignsTheTypedLines() throws Exception {
        activate();
        openGenerator(2);
        ((EditText) activity.findViewById(R.id.oath_otp_signature_line_1)).setText("100");
        ((EditText) activity.findViewById(R.id.oath_otp_signature_line_2)).setText("200");
        ((EditText) activity.findViewById(R.id.oath_otp_signature_line_3)).setText("300");
        activity.findViewById(R.id.oath_otp_signature_button).performClick();
        AppTestSupport.idle();
        TokenStandIns.typePin(activity, PIN);
        TokenStandIns.waitFor(() -> activity.getNavigator().getCurrentFragment() instanceof OathResultSignaturePlusFragment);
        String shown = ((TextView) activity.findViewById(R.id.oath_otp_generate_otp)).getText().toString();
        assertTrue(shown, provisioning.verifyResponse("ana", "SIGN", "100200300", shown));
        assertEquals("Generate new", ((TextView) activity.findViewById(R.id.oath_otp_generate_new)).getText().toString());
    }

    /**
     * The bank's payment page asks for the payment's signature; the PIN screen its button opens
     * hands the page the signature of its challenge, which the bank checks before it pays.
     */
    @Test
    public void aPaymentThePageAsksToSignIsSignedWithThePinAndPaid() throws Exception {
        activate();
        String cookie = StandInServer.login(activity.getApp(), "ana", "ana123");
        String page = body(StandInServer.post(activity.getApp(), HalApplication.flikPaymentPath, "phone=%2B38641999888&amount=10.00&purpose=Lunch", cookie));
        StandInServer.tap(activity, page, "sign");
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof OathOtpSignDocumentPinFragment);
        TokenStandIns.typePin(activity, PIN);
        TokenStandIns.waitFor(() -> pageScript().contains("signDocumentProceed"));
        JsonObject proceed = scriptArgument(pageScript(), "signDocumentProceed");
        assertEquals("ana", proceed.get("username").getAsString());

        // the page posts the signature: the bank refuses another one and pays with the token's
        String signed = "document=" + field(page, "document") + "&serialNumber=" + proceed.get("serialNumber").getAsString() + "&response=";
        assertEquals(403, StandInServer.post(activity.getApp(), HalApplication.flikPaymentPath, signed + "00000000", cookie).getResponseCode());
        String paid = body(StandInServer.post(activity.getApp(), HalApplication.flikPaymentPath, signed + proceed.get("response").getAsString(), cookie));
        assertTrue(paid, paid.contains("Paid to Bor Kranjc"));
    }

    /**
     * A PSD2 link, resolved by the manifest, opens the bank's consent page in the flavour's
     * activity; the page's requests for the user, a one-time password and the consent's signature are
     * answered with the token's, and the bank takes the consent.
     */
    @Test
    public void aPsd2LinkOpensTheConsentPageWhichTheTokenSigns() throws Exception {
        activate();
        String url = "https://" + activity.getApp().getSettings().getString(AppSettings.PropertiesKeys.PSD2_SERVER_URL) + "/bank/psd2/consent";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        String target = activity.getPackageManager().resolveActivity(link, 0).activityInfo.name;
        assertEquals(MainActivitySKBASI2X.class.getName(), target);
        MainActivity opened = AppTestSupport.open(Class.forName(target).asSubclass(MainActivity.class), link).get();
        AppTestSupport.idle();
        assertTrue(opened.getNavigator().getCurrentFragment() instanceof WebFragmentPSD2);
        WebView view = opened.getSecondaryWebView();
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        // the page (the stand-in speaks http), with the app's script that the web view puts in as it loads
        String page = StandInServer.openPage(opened, "/psd2/consent");
        shadowOf(view).getWebViewClient().onLoadResource(view, url);
        Matcher user = Pattern.compile("GetUsername\\(\\)\\{ return \"(\\w*)\"").matcher(shadowOf(view).getLastLoadedUrl());
        assertTrue(user.find());
        StandInServer.tap(opened, page, "otp");
        AppTestSupport.idle();
        assertTrue(opened.getNavigator().getCurrentFragment() instanceof OathPSD2OtpPinFragment);
        TokenStandIns.typePin(opened, PIN);
        TokenStandIns.waitFor(() -> shadowOf(view).getLastLoadedUrl().contains("otpPromiseResolve"));
        String otp = promised(view);
        StandInServer.tap(opened, page, "sign");
        AppTestSupport.idle();
        assertTrue(opened.getNavigator().getCurrentFragment() instanceof OathPSD2OtpSignatureFragment);
        TokenStandIns.typePin(opened, PIN);
        TokenStandIns.waitFor(() -> !promised(view).equals(otp));
        assertTrue(opened.getNavigator().getCurrentFragment() instanceof WebFragmentPSD2);

        // the page posts its form
        String consent = body(StandInServer.post(activity.getApp(), "/psd2/consent", "consent=" + field(page, "consent") + "&user=" + user.group(1)
                + "&password=" + otp + "&signature=" + promised(view), null));
        assertTrue(consent, consent.contains("Budget planner may read the accounts of ana"));
    }

    /**
     * Changing the PIN starts with the old PIN, which the bank checks through an OTP (a
     * wrong PIN gives an OTP it refuses), and a new PIN that breaks the PIN rules is refused.
     */
    @Test
    public void changingThePinChecksTheOldPinAtTheBankAndTheNewOneByTheRules() throws Exception {
        activate();
        activity.getNavigator().openFragment(OathChangePinFragment.class);
        AppTestSupport.idle();
        TokenStandIns.typePin(activity, "9371");
        TokenStandIns.waitFor(() -> "EnterOldPin".equals(currentState()) && currentError() != null);
        assertEquals("The one-time password is not valid", currentError());

        TokenStandIns.typePin(activity, PIN);
        TokenStandIns.waitFor(() -> "EnterNewPin".equals(currentState()));
        TokenStandIns.typePin(activity, "1234");
        TokenStandIns.waitFor(() -> currentError() != null);
        assertEquals("EnterNewPin", currentState());
        assertEquals(activity.getString(R.string.oath_change_pin_label_pin_pattern_error), currentError());
    }

    /** Turning biometric login on asks for the PIN, then keeps the setting. */
    @Test
    public void turningBiometricLoginOnAsksForThePinAndKeepsTheSetting() throws Exception {
        activate();
        ShadowFingerprintManager fingerprints = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        FingerprintFeatureFragment feature = new FingerprintFeatureFragment();
        feature.switchRowType(activity, activity, (BaseNativeFragment) activity.getNavigator().getCurrentFragment());
        AppTestSupport.idle();
        assertEquals("ActivateFingerprint", currentState());
        TokenStandIns.typePin(activity, PIN);
        TokenStandIns.waitFor(() -> activity.getNavigator().getCurrentFragment() instanceof SettingsFragment);
        assertEquals("true", activity.getApp().getPreferences().getString(AppSettings.PreferencesKeys.FINGERPRINT, "false"));
    }

    /** With biometric login on, the login PIN screen offers the fingerprint, which logs in. */
    @Test
    public void withBiometricLoginOnAFingerprintLogsIn() throws Exception {
        enrolFingerprint();
        activate();
        ShadowDialog.getLatestDialog().dismiss();   // the activation's message, closed
        new FingerprintFeatureFragment().switchRowType(activity, activity, (BaseNativeFragment) activity.getNavigator().getCurrentFragment());
        AppTestSupport.idle();
        TokenStandIns.typePin(activity, PIN);
        TokenStandIns.waitFor(() -> activity.getNavigator().getCurrentFragment() instanceof SettingsFragment);
        assertTrue(activity.getApp().getAuthToken().isFingerprintActivated());

        StandInServer.tap(activity, StandInServer.openPage(activity, HalApplication.loginPath), "token");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(activity.getString(R.string.common_authorization_label_pin_or_fingerprint),
                ((TextView) activity.findViewById(R.id.oath_pin_text_desc)).getText().toString());
        GridView keys = activity.findViewById(R.id.secure_keyboard_grid_view);
        ImageView fingerprintKey = keys.getChildAt(9).findViewById(R.id.row_secure_keyboard_fingerprint);
        assertTrue(fingerprintKey.isShown() && fingerprintKey.getDrawable() != null
                && fingerprintKey.getDrawable().getIntrinsicWidth() > 0);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        TokenStandIns.waitFor(() -> pageScript().contains("webCall(\"login\""));
        assertTrue(pageScript(), provisioning.verifyOtp("ana", scriptArgument(pageScript(), "login").get("password").getAsString()));
    }

    /** "Yes" on the biometric choice a page leads to activates the token's fingerprint, which login offers. */
    @Test
    public void yesOnTheBiometricChoiceLetsLoginOfferTheFingerprint() throws Exception {
        enrolFingerprint();
        activate();
        ShadowDialog.getLatestDialog().dismiss();   // the activation's message, closed
        activity.getNavigator().openUrl("/payments", AppNavigator.OpenAction.WebLoadUrl);
        AppTestSupport.idle();
        activity.findViewById(R.id.fingerprint_enable_button).performClick();
        AppTestSupport.idle();
        assertEquals("ActivateFingerprint", currentState());
        TokenStandIns.typePin(activity, PIN);
        TokenStandIns.waitFor(() -> activity.getNavigator().getCurrentFragment() instanceof SettingsFragment);

        StandInServer.tap(activity, StandInServer.openPage(activity, HalApplication.loginPath), "token");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        GridView keys = activity.findViewById(R.id.secure_keyboard_grid_view);
        assertNotNull(keys.getChildAt(9).findViewById(R.id.row_secure_keyboard_fingerprint));
    }

    /** On a device with a fingerprint sensor, pages lead to the biometric choice until one is made. */
    @Test
    public void pagesLeadToTheBiometricChoiceUntilOneIsMade() throws Exception {
        ShadowFingerprintManager fingerprints = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        activity.getNavigator().openUrl("/payments", AppNavigator.OpenAction.WebLoadUrl);
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof FingerprintFeatureFragment);
        activity.findViewById(R.id.fingerprint_disable_button).performClick();
        AppTestSupport.idle();
        assertEquals("false", activity.getApp().getPreferences().getString(AppSettings.PreferencesKeys.FINGERPRINT, ""));
        activity.getNavigator().openUrl("/payments", AppNavigator.OpenAction.WebLoadUrl);
        AppTestSupport.idle();
        assertFalse(activity.getNavigator().getCurrentFragment() instanceof FingerprintFeatureFragment);
    }

    /**
     * The login page asked for the authenticator app's login offers it; the login names the token's
     * user, and the page that waits for the authenticator app polls through the app.
     */
    @Test
    public void theAuthenticatorAppLoginNamesTheTokensUserAndPolls() throws Exception {
        activate();
        activity.getApp().getSettings().setProperty(AppSettings.DratarelOneKeys.IS_ENABLED, "true");
        String url = activity.getNavigator().buildUrl(HalApplication.loginPath);
        assertTrue(url, url.contains("dratarelOneAuth=true"));
        String login = StandInServer.openPage(activity, url.substring(activity.getApp().getBaseUrl().length()));
        StandInServer.tap(activity, login, "authenticator");
        TokenStandIns.waitFor(() -> pageScript().contains("webCall(\"login\""));
        JsonObject args = scriptArgument(pageScript(), "login");
        assertEquals("ana", args.get("user").getAsString());

        // the page posts the login; the bank waits for the authenticator app, and its page polls
        HttpURLConnection waiting = StandInServer.post(activity.getApp(), HalApplication.loginPath, "user=ana&authenticationType="
                + args.get("authenticationType").getAsString() + "&responseId=" + field(login, "responseId"), null);
        assertEquals(302, waiting.getResponseCode());
        StandInServer.openPage(activity, waiting.getHeaderField("Location").substring("/bank".length()));
        TokenStandIns.waitFor(() -> pageScript().contains("pollDratarelOneLogin"));
    }

    /** A login the authenticator app rejects goes back to the prelogin screen with the login's message. */
    @Test
    public void aRejectedAuthenticatorAppLoginSaysTheLoginWasRejected() throws Exception {
        activate();
        activity.getApp().getSettings().setProperty(AppSettings.DratarelOneKeys.IS_ENABLED, "true");
        String login = StandInServer.openPage(activity, activity.getNavigator().buildUrl(HalApplication.loginPath)
                .substring(activity.getApp().getBaseUrl().length()));
        StandInServer.tap(activity, login, "authenticator");
        TokenStandIns.waitFor(() -> pageScript().contains("webCall(\"login\""));
        // nothing in the app starts the status handler yet; it gets the status the authenticator app answers
        new SignRequestStatusHandler(activity).handleRequestStatus(DratarelOneConstants.DratarelOneRequestStatus.REJECT.name());
        AppTestSupport.idle();
        assertEquals(activity.getString(R.string.common_label_dratarel_one_result_login_rejected),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    private void openGenerator(int item) throws Exception {
        activity.getNavigator().openFragment(OathGeneratorSelectFragment.class);
        AppTestSupport.idle();
        ListView generators = activity.findViewById(R.id.generator_list_view);
        assertEquals(3, generators.getAdapter().getCount());
        generators.performItemClick(generators.getAdapter().getView(item, null, generators), item, item);
        AppTestSupport.idle();
    }

    /** The device has a sensor with an enrolled fingerprint, and strong biometrics. */
    private void enrolFingerprint() {
        ShadowFingerprintManager fingerprints = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        ShadowBiometricManager biometrics = Shadow.extract(activity.getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        biometrics.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
    }

    private String currentState() {
        return activity.getNavigator().getCurrentFragment() instanceof OathChangePinFragment
                ? ((OathChangePinFragment) activity.getNavigator().getCurrentFragment()).state.name() : null;
    }

    private String currentError() {
        return activity.getNavigator().getCurrentFragment() instanceof OathChangePinFragment
                ? ((OathChangePinFragment) activity.getNavigator().getCurrentFragment()).getJsonData().getString("error") : null;
    }

    /** Whether the view draws a pixel that is neither clear nor white: one that shows on the keyboard's white. */
    private static boolean showsOnWhite(View view) {
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        return Arrays.stream(pixels).anyMatch(pixel -> Color.alpha(pixel) > 0 && (pixel | 0xFF000000) != Color.WHITE);
    }

    /** The argument of the web call a script of the app makes in the page. */
    private static JsonObject scriptArgument(String script, String call) {
        String args = script.substring(script.indexOf("webCall(\"" + call + "\",") + call.length() + 11);
        return JsonParser.parseString(args.substring(0, args.indexOf("})") + 1)).getAsJsonObject();
    }

    private static String body(HttpURLConnection answer) throws Exception {
        return new String(answer.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The value of a page's hidden form field. */
    private static String field(String page, String name) {
        Matcher value = Pattern.compile("name=\"" + name + "\" value=\"(\\w+)\"").matcher(page);
        assertTrue(page, value.find());
        return value.group(1);
    }

    /** The value the app handed the PSD2 page's promise. */
    private static String promised(WebView view) {
        String script = shadowOf(view).getLastLoadedUrl();
        return script.substring(script.indexOf("otpPromiseResolve(\"") + 19, script.indexOf("\");"));
    }

    private String pageScript() {
        return String.valueOf(shadowOf(activity.getPrimaryWebView()).getLastLoadedUrl());
    }

    private void activate() throws Exception {
        TokenStandIns.activate(activity, PIN);
    }

    /** The activation's OK leads home, the drawer's login row to the login page in the web view. */
    private void openLoginPage() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        ListView drawer = activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        TokenStandIns.waitFor(() -> String.valueOf(shadowOf(activity.getPrimaryWebView()).getLastLoadedUrl()).contains(HalApplication.loginPath));
        // (the web view's load ends as a browser's does)
        shadowOf(activity.getPrimaryWebView()).getWebViewClient().onPageFinished(activity.getPrimaryWebView(),
                shadowOf(activity.getPrimaryWebView()).getLastLoadedUrl());
    }

    /** The token activated (its OK leads home), then Ana's login and the home page that starts the session. */
    private void logIn() throws Exception {
        activate();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        StandInServer.login(activity.getApp(), "ana", "ana123");
        StandInServer.openPage(activity, HalApplication.homePath);
        assertTrue(activity.getApp().isSessionActive());
    }
}
