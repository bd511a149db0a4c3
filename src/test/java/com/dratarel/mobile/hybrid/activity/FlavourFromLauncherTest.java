package com.dratarel.mobile.hybrid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.WindowManager;

import com.dratarel.mobile.hybrid.AppTestSupport;
import com.dratarel.mobile.hybrid.fragment.PreloginFragment;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talratia.tas.atasImpl;
import com.talratia.taz.strings.StringTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import bankserver.BankServer;

/**
 * The shipped SKBASI2X flavour from the launcher: its splash screen starts the
 * flavour's activity, which calls the risk SDK at start; its window is secure; its registered
 * messaging service's notifications open it.
 */
@RunWith(RobolectricTestRunner.class)
public class FlavourFromLauncherTest {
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
        AppTestSupport.closeApp();
    }

    @Test
    public void theLauncherRunsTheFlavourWhoseRiskSdkInitStopsWithoutItsLibrary() {
        assertEquals(MainActivitySKBASI2X.class, activity.getClass());
        // the SDK's init was called and stopped at loading its native library (-2); the app went on
        assertTrue(ShadowLog.getLogsForTag(atasImpl.TAG).stream().anyMatch(log -> log.type == Log.ERROR
                && log.msg.startsWith(StringTable.err_load_native_code_lib.value())));
        assertFalse(atasImpl.isInitialized());
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof PreloginFragment);
    }

    @Test
    public void theWindowIsSecure() {
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void aPushMessagesNotificationOpensTheFlavour() throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(activity.getPackageName());
        String registered = activity.getPackageManager().resolveService(event, 0).serviceInfo.name;
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric.setupService(
                Class.forName(registered).asSubclass(Service.class));
        service.onMessageReceived(new RemoteMessage.Builder("bank@fcm.googleapis.com")
                .addData("action", "message_thread").addData("threadId", "7").addData("messageId", "31").build());

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivitySKBASI2X.class.getName(), tap.getComponent().getClassName());
    }
}
