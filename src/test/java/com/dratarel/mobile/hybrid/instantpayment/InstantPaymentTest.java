package com.dratarel.mobile.hybrid.instantpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.AppTestSupport;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.StandInServer;
import com.dratarel.mobile.hybrid.activity.AppMenuProvider;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.activity.MainActivitySKBASI2X;
import com.dratarel.mobile.hybrid.fragment.ChangeLanguageFragment;
import com.dratarel.mobile.hybrid.fragment.IPQRFeatureFragment;
import com.dratarel.mobile.hybrid.fragment.PreloginFragment;
import com.dratarel.mobile.hybrid.fragment.SettingsFragment;
import com.dratarel.mobile.hybrid.fragment.otp.TokenStandIns;
import com.dratarel.mobile.hybrid.menu.NavigationMenuItem;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ipqr.IPQRPlugin;

/**
 * Instant payments: the app loads the IPQR plug-in (its stand-in) named in its settings and
 * hands it the feature switch, the page's client, IPS app links, the menu actions, the instant payment
 * actions and the language; the home page offers them and resets it.
 */
@RunWith(RobolectricTestRunner.class)
public class InstantPaymentTest {
    private TokenStandIns standIns;
    private HalApplication app;
    private ActivityController<? extends MainActivity> controller;
    private MainActivity activity;
    private static final String PIN = "2580";

    @Before
    public void setUp() throws Exception {
        standIns = new TokenStandIns();
        app = (HalApplication) RuntimeEnvironment.getApplication();
        // the user allowed what the app asks for at its first start
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.POST_NOTIFICATIONS);
        app.getSettings().setProperty(AppSettings.PropertiesKeys.IPS_SERVER_URL, "ips.bank.test");
        controller = AppTestSupport.startFromLauncher();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        StandInServer.logout();
        standIns.stop(app);
        AppTestSupport.closeApp();
    }

    @Test
    public void anIpsAppLinkAndThePagesClientReachThePlugInOnceTheFeatureIsOn() throws Exception {
        IPQRMobileInterface plugIn = app.getIpqrInterface();
        assertTrue(plugIn instanceof IPQRPlugin);
        assertTrue(plugIn.isInitialized());
        // the user activates the token (the app takes IPS links only with a valid one)
        TokenStandIns.activate(activity, PIN);
        activity.getNavigator().openFragment(SettingsFragment.class);
        AppTestSupport.idle();

        // a link to another host is no IPS link and leaves the screen as it is
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://other.bank.test/pay?qr=K%3APR")));
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof SettingsFragment);

        // an IPS link, as a browser hands it on (no component), is taken by the flavour activity's app-link filter
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ips.bank.test/pay?qr=K%3APR"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(MainActivitySKBASI2X.class.getName(), target.activityInfo.name);

        // before the feature is on and a client is known the plug-in may not take it: the app goes home
        controller.newIntent(link);
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof PreloginFragment);
        assertNull(plugIn.getPaymentData().get("link"));

        // after login the home page offers the new feature and the user turns IPQR on
        String home = logIn();
        switchFeature(home, R.id.ipqr_enable_button);
        assertTrue(plugIn.isEnabled());

        // the home page hands on its client
        StandInServer.openPage(activity, HalApplication.homePath);
        assertEquals(8, plugIn.getPaymentData().get("clientId"));
        assertTrue(plugIn.isAuthorized());

        controller.newIntent(link);
        AppTestSupport.idle();
        assertEquals("https://ips.bank.test/pay?qr=K%3APR", plugIn.getPaymentData().get("link"));
        assertEquals("K:PR", plugIn.getPaymentData().get("qr"));

        // the home page, once loaded, resets it: the payment goes, the client stays
        StandInServer.openPage(activity, HalApplication.homePath);
        assertNull(plugIn.getPaymentData().get("link"));
        assertTrue(plugIn.isRegistered());

        // with the feature off the client it holds is not registered, so the home page releases it
        switchFeature(home, R.id.ipqr_disable_button);
        StandInServer.openPage(activity, HalApplication.homePath);
        assertFalse(plugIn.isReady());
    }

    @Test
    public void thePagesMenuActionsAndALanguageChangeReachThePlugIn() throws Exception {
        IPQRMobileInterface plugIn = app.getIpqrInterface();
        // the drawer lists the home page's post-login menu; the user taps its instant payment rows
        logIn();
        tapMenuRow("IPScan");
        assertEquals("scan", plugIn.getPaymentData().get("screen"));
        tapMenuRow("IPShow");
        assertEquals("code", plugIn.getPaymentData().get("screen"));

        activity.getNavigator().openFragment(ChangeLanguageFragment.class);
        AppTestSupport.idle();
        ((ListView) activity.findViewById(R.id.language_list_view)).performItemClick(null, 1, 1);
        assertEquals("sl", plugIn.getPaymentData().get("language"));
    }

    @Test
    public void theHomePagesInstantPaymentScreenReachesThePlugIn() throws Exception {
        IPQRMobileInterface plugIn = app.getIpqrInterface();
        StandInServer.tap(activity, logIn(), "instantPayment");
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof InstantPaymentChoseAction);
        int[] rows = {R.id.firstLayout, R.id.secondLayout, R.id.thirdLayout, R.id.btn_settings};
        String[] screens = {"payment", "newPayment", "history", "settings"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i], plugIn.getPaymentData().get("screen"));
        }
    }

    /** Logs in on the bank stand-in the app's network clients reach and opens its home page; returns the page. */
    private String logIn() throws Exception {
        StandInServer.start();
        StandInServer.login(app, "ana", "ana123");
        return StandInServer.openPage(activity, HalApplication.homePath);
    }

    /** Taps the drawer's row of the post-login menu item with that action, as a user does. */
    private void tapMenuRow(String action) throws Exception {
        List<NavigationMenuItem> menu = activity.getMenuProvider().getMenuItems(AppMenuProvider.MenuType.PostLogin);
        ListView drawer = activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < menu.size(); i++) {
            if (action.equals(menu.get(i).getUrl())) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
                AppTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("the menu has no " + action);
    }

    private void switchFeature(String home, int button) throws Exception {
        StandInServer.tap(activity, home, "ipqrFeature");
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof IPQRFeatureFragment);
        activity.findViewById(button).performClick();
        AppTestSupport.idle();
    }
}
