package com.dratarel.mobile.hybrid.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dratarel.mobile.hybrid.AppTestSupport;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.StandInServer;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.activity.MainActivitySKBASI2X;
import com.dratarel.mobile.hybrid.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bankserver.BankServer;

/**
 * Job 26: the SKBASI2X flavour's activity with the risk SDK switched on, and its GDPR wizard. The
 * SDK's native library is not here, so its init stops at loading it and every risk query answers
 * "not initialized": the flavour's own error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskFlavourTest {
    private BankServer server;
    private MainActivitySKBASI2X activity;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        HalApplication app = (HalApplication) RuntimeEnvironment.getApplication();
        app.getSettings().setProperty("ibmTalratia.enabled", "true");
        Intent start = new Intent(app, MainActivitySKBASI2X.class).putExtra(SplashActivity.EXTRA_NORMAL_APP_START, true);
        activity = Robolectric.buildActivity(MainActivitySKBASI2X.class, start).setup().get();
        AppTestSupport.idle();
    }

    @After
    public void tearDown() {
        StandInServer.logout();
        server.stop();
    }

    @Test
    public void thePageAsksTheRiskScoreAndGetsTheFlavoursAnswer() throws Exception {
        activity.getJavaScriptApi().getRiskScore("{}");
        AppTestSupport.idle();
        String script = shadowOf(activity.getPrimaryWebView()).getLastLoadedUrl();
        // the engine is not initialized, so the total risk score is missing and sent as "null"
        assertTrue(script, script.contains("mbank.native.webCall(\"doSetRiskScore\",{\"riskScore\":\"null\"})"));
    }

    @Test
    public void theGdprWizardFollowsTheUsersStateOnTheServer() throws Exception {
        HalApplication app = activity.getApp();
        String cookie = StandInServer.login(app, "ana", "ana123");
        activity.setPageName("base_generic_request_step_1");

        activity.setupActionBar(MainActivity.ActionBarState.Menu);
        AppTestSupport.idle();
        assertTrue(activity.gdprWizardDone);
        assertEquals(MainActivity.ActionBarState.Menu, activity.getActionBarState());

        // once the user accepted, the next visit of the step shows the way back
        StandInServer.postForm(app, "/gdpr_state", "accepted=true", cookie);
        activity.gdprWizardDone = false;
        activity.setupActionBar(MainActivity.ActionBarState.Menu);
        AppTestSupport.idle();
        assertFalse(activity.gdprWizardDone);
        assertEquals(MainActivity.ActionBarState.Back, activity.getActionBarState());
    }
}
