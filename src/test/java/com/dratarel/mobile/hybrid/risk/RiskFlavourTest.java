package com.dratarel.mobile.hybrid.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dratarel.mobile.hybrid.AppTestSupport;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.StandInServer;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.activity.MainActivitySKBASI2X;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankserver.BankServer;

/**
 * The SKBASI2X flavour's activity from the launcher, the risk SDK switched on as shipped,
 * and its GDPR wizard. The SDK's native library is not here, so its init stops at loading it and every risk query answers
 * "not initialized": the flavour's own error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskFlavourTest {
    private BankServer server;
    private MainActivitySKBASI2X activity;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        activity = (MainActivitySKBASI2X) AppTestSupport.startFromSplash();
    }

    @After
    public void tearDown() {
        StandInServer.logout();
        server.stop();
        AppTestSupport.closeApp();
    }

    @Test
    public void thePageAsksTheRiskScoreAndGetsTheFlavoursAnswer() throws Exception {
        activity.getJavaScriptApi().getRiskScore("{}");
        AppTestSupport.idle();
        String script = shadowOf(activity.getPrimaryWebView()).getLastLoadedUrl();
        // the engine is not initialized, so the total risk score is missing and sent as "null"
        assertTrue(script, script.contains("mbank.native.webCall(\"doSetRiskScore\",{\"riskScore\":\"null\"})"));
    }

    /** The page-loaded event of the GDPR request's first step runs the wizard's state task. */
    @Test
    public void theGdprTaskRunsWhenItsPageHasLoaded() throws Exception {
        StandInServer.login(activity.getApp(), "ana", "ana123");
        activity.getJavaScriptApi().onPageLoaded("{\"data\":[{\"pageName\":\"base_generic_request_step_1\"}]}");
        AppTestSupport.idle();
        // the server answers "not accepted": the task keeps the page's bar and marks the wizard done
        assertTrue(activity.gdprWizardDone);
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
