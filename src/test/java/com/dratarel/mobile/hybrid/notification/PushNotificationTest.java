package com.dratarel.mobile.hybrid.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dratarel.mobile.hybrid.AppTestSupport;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.StandInServer;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.activity.MainActivitySKBASI2X;
import com.dratarel.mobile.hybrid.fragment.otp.TokenStandIns;
import com.dratarel.mobile.hybrid.web.api.DoLogin;
import com.dratarel.mobile.model.notification.HalFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;


/**
 * The flavour's messaging service and activity, as the launcher starts them: a push message becomes a notification; its tap brings the running app the message's
 * data, which opens the page the message names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private HalApplication app;

    @Before
    public void setUp() throws Exception {
        // the bank stand-in the app's network clients (built once) reach: its home page loads the licences
        app = StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.logout();
        AppTestSupport.closeApp();
    }

    /** The message as the messaging service gets it, shown; returns the intent its tap starts. */
    private Intent receive(RemoteMessage message) {
        HalFirebaseMessagingService service = Robolectric.setupService(HalFirebaseMessagingServiceSKBASI2X.class);
        service.onMessageReceived(message);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        return shadowOf(shown.get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void aTappedMessageOpensItsThreadInTheSession() throws Exception {
        ActivityController<? extends MainActivity> controller = AppTestSupport.startFromLauncher();
        StandInServer.login(app, "ana", "ana123");
        StandInServer.openPage(controller.get(), HalApplication.homePath);

        Intent tap = receive(new RemoteMessage.Builder("bank@fcm.googleapis.com")
                .addData("action", "message_thread").addData("threadId", "7").addData("messageId", "31").build());
        assertEquals(MainActivitySKBASI2X.class.getName(), tap.getComponent().getClassName());

        controller.newIntent(tap);
        AppTestSupport.idle();
        String script = shadowOf(controller.get().getPrimaryWebView()).getLastLoadedUrl();
        assertTrue(script, script.contains("'loadPage'") && script.contains("/mobile/messages/thread/7/31/NOT_PROVIDED"));
        assertTrue(controller.get().pushNotificationHandled);
    }

    @Test
    public void withoutASessionTheMessagesPageWaitsForTheLogin() throws Exception {
        ActivityController<? extends MainActivity> controller = AppTestSupport.startFromLauncher();

        controller.newIntent(receive(new RemoteMessage.Builder("bank@fcm.googleapis.com").addData("action", "account_inflow")
                .addData("clientId", "12").addData("accountId", "A1").addData("transactionExtId", "T9").build()));
        AppTestSupport.idle();

        // the login the page then sends carries the message's page and client; the server leads there
        String login = DoLogin.buildLoginJson("ana", "ana123", null, "", "1.0");
        HttpURLConnection c = (HttpURLConnection) new URL(app.getBaseUrl() + HalApplication.loginPath).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        c.getOutputStream().write(login.getBytes(StandardCharsets.UTF_8));
        JsonObject answer = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertTrue(login, login.contains("\"clientIdForLogin\":\"12\""));
        assertEquals("/mobile/accounts/notification/ACCOUNT_INFLOW/12/A1/T9",
                answer.getAsJsonArray("data").get(0).getAsJsonObject().get("redirect").getAsString());
    }

    /** A message tapped while the app is not running starts it, and the token's login leads to its page. */
    @Test
    public void aMessageTappedWhileTheAppIsNotRunningOpensItsPageAfterTheLogin() throws Exception {
        TokenStandIns standIns = new TokenStandIns();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.POST_NOTIFICATIONS);
        try {
            ActivityController<? extends MainActivity> before = AppTestSupport.startFromLauncher();
            TokenStandIns.activate(before.get(), "2580");
            before.pause().stop().destroy();

            Intent tap = receive(new RemoteMessage.Builder("bank@fcm.googleapis.com")
                    .addData("action", "message_thread").addData("threadId", "7").addData("messageId", "31").build());
            MainActivity activity = AppTestSupport.open(
                    Class.forName(tap.getComponent().getClassName()).asSubclass(MainActivity.class), tap).get();
            AppTestSupport.idle();
            StandInServer.tap(activity, StandInServer.openPage(activity, HalApplication.loginPath), "token");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            TokenStandIns.typePin(activity, "2580");
            TokenStandIns.waitFor(() -> String.valueOf(shadowOf(activity.getPrimaryWebView()).getLastLoadedUrl()).contains("webCall(\"login\""));

            // the login page posts what the app hands it as its form: the bank leads to the message's page
            String script = shadowOf(activity.getPrimaryWebView()).getLastLoadedUrl();
            script = script.substring(script.indexOf("webCall(\"login\",") + 16);
            JsonObject login = JsonParser.parseString(script.substring(0, script.indexOf("})") + 1)).getAsJsonObject();
            HttpURLConnection post = StandInServer.post(app, HalApplication.loginPath, "user=" + login.get("user").getAsString() + "&password="
                    + login.get("password").getAsString() + "&postLoginRedirectUrl=" + URLEncoder.encode(login.get("postLoginRedirectUrl").getAsString(), "UTF-8"), null);
            assertEquals(302, post.getResponseCode());
            assertEquals("/bank/mobile/messages/thread/7/31/NOT_PROVIDED", post.getHeaderField("Location"));
        } finally {
            standIns.stop(app);
        }
    }

    @Test
    public void eachActionOpensItsPageAndAnIncompleteMessageOpensNothing() throws Exception {
        ActivityController<? extends MainActivity> controller = AppTestSupport.startFromLauncher();
        MainActivity activity = controller.get();
        StandInServer.login(app, "ana", "ana123");
        StandInServer.openPage(activity, HalApplication.homePath);

        String[][] cases = {
                {"{\"action\":\"sign\",\"docId\":\"D5\",\"documentType\":\"PAYMENT\"}", "/mobile/documents/sign/D5\""},
                {"{\"action\":\"authorize_card_payment\",\"authzId\":\"Z8\"}", "/mobile/payments/verify/viewFromNotification/Z8\""},
                {"{\"action\":\"open_einvoice\",\"docId\":\"E1\",\"contractId\":\"C4\"}", "/mobile/einvoices/C4/E1\""},
        };
        for (String[] c : cases) {
            activity.handleNotificationData(c[0], true);
            AppTestSupport.idle();
            String script = shadowOf(activity.getPrimaryWebView()).getLastLoadedUrl();
            assertTrue(c[0] + " -> " + script, script.contains(c[1]));
        }

        // a thread message without its message id names no page
        activity.pushNotificationHandled = false;
        activity.handleNotificationData("{\"action\":\"message_thread\",\"threadId\":\"7\"}", true);
        AppTestSupport.idle();
        assertFalse(activity.pushNotificationHandled);
    }
}
