package com.dratarel.mobile.hybrid.instantpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.AppTestSupport;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.activity.MainActivitySKBASI2X;
import com.dratarel.mobile.hybrid.fragment.PreloginFragment;
import com.dratarel.mobile.hybrid.fragment.SettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import bankserver.BankServer;

/**
 * Job 20 (instant payments): with IPQR allowed and no plug-in configured the app runs on its no-op
 * plug-in; an IPS app link is handed to the plug-in only once it is authorized, else the app goes home.
 */
@RunWith(RobolectricTestRunner.class)
public class InstantPaymentTest {
    private BankServer server;
    private HalApplication app;
    private ActivityController<? extends MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        app = (HalApplication) RuntimeEnvironment.getApplication();
        app.getSettings().setProperty(AppSettings.PropertiesKeys.ALLOW_IPQR, "true");
        app.getSettings().setProperty(AppSettings.PropertiesKeys.IPS_SERVER_URL, "ips.bank.test");
        controller = AppTestSupport.startFromLauncher();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anIpsAppLinkGoesToThePlugInOnlyOnceItIsAuthorized() throws Exception {
        // IPQR allowed, no plug-in class configured: the app's own no-op plug-in, never authorized
        assertTrue(app.getIpqrInterface() instanceof IPQRDefaultNoopInterface);
        MainActivity activity = controller.get();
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

        // an IPS link that the plug-in may not take leads home
        controller.newIntent(link);
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof PreloginFragment);
    }
}
