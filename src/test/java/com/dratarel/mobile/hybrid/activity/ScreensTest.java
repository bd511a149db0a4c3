package com.dratarel.mobile.hybrid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.AppTestSupport;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.fragment.ErrorFragment;
import com.dratarel.mobile.hybrid.fragment.FirstLanguageSelectFragment;
import com.dratarel.mobile.hybrid.fragment.HowToJoinFragment;
import com.dratarel.mobile.hybrid.fragment.InfoAndShareFragment;
import com.dratarel.mobile.hybrid.fragment.PreloginFragment;
import com.dratarel.mobile.hybrid.fragment.WebFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;

import bankserver.BankServer;

/**
 * The screens from the launcher: the first start's language choice, the environment page
 * (a setting edited, another environment), info and share (demo, rate, how to join), the error
 * code and a page reopened with the web page in front.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private BankServer server;
    private HalApplication app;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        app = (HalApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        AppTestSupport.closeApp();
    }

    @Test
    public void theFirstStartOffersTheLanguageAndKeepsTheChoice() throws Exception {
        ActivityController<? extends MainActivity> main = AppTestSupport.launchFromSplash();
        assertTrue(main.get().getNavigator().getCurrentFragment() instanceof FirstLanguageSelectFragment);
        // nothing chosen yet: the shipped default language is in force
        assertEquals("en", Locale.getDefault().getLanguage());

        AppTestSupport.chooseFirstLanguage(main, 1);
        assertEquals("sl", app.getPreferences().getString(AppSettings.PreferencesKeys.LANGUAGE_ID, null));
        assertTrue(main.get().getNavigator().getCurrentFragment() instanceof PreloginFragment);
        assertEquals("sl", main.get().getResources().getConfiguration().locale.getLanguage());

        // the dashboard's menu button opens the drawer at once (no frames are drawn here: the slide runs as a draw would run it)
        Toolbar toolbar = main.get().findViewById(R.id.toolbar_view);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        DrawerLayout drawer = main.get().findViewById(R.id.drawer_layout);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void aSettingIsEditedAndAnotherEnvironmentIsUsedFromTheNextStart() throws Exception {
        MainActivity activity = AppTestSupport.startFromSplash();
        for (int i = 0; i < 10; i++) {
            activity.findViewById(R.id.toolbar_view).performClick();
        }
        AppTestSupport.idle();

        // the first row is systemId: its value is edited in the dialog and kept in the settings in force
        RecyclerView properties = activity.findViewById(R.id.debug_properties_list);
        properties.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("systemId", ((TextView) dialog.findViewById(R.id.property_key_dialog)).getText().toString());
        ((EditText) dialog.findViewById(R.id.property_value_dialog)).setText("SKBTEST");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertEquals("SKBTEST", app.getSettings().getString("systemId"));
        TextView shown = properties.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.property_value_tv);
        assertEquals("SKBTEST", shown.getText().toString());

        Spinner environments = activity.findViewById(R.id.debug_environment_spinner);
        assertEquals(2, environments.getCount());
        environments.setSelection(app.getRunTime().getSupportedFiles().indexOf("test.properties"));
        AppTestSupport.idle();
        assertEquals("test.properties", app.getRunTime().getSelectedFileName());

        app.onCreate();
        assertEquals("http://127.0.0.1:8081/bank", app.getBaseUrl());
        assertEquals("test", app.getSettings().getString("environment"));
    }

    private static ListView infoAndShare(MainActivity activity) throws InterruptedException {
        activity.getNavigator().openFragment(InfoAndShareFragment.class);
        AppTestSupport.idle();
        return activity.findViewById(R.id.info_and_share_list_view);
    }

    private static int row(ListView items, int textId) {
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            if (((TextView) row.findViewById(R.id.item_name)).getText().toString().equals(items.getContext().getString(textId))) {
                return i;
            }
        }
        throw new AssertionError("no row " + items.getContext().getString(textId));
    }

    @Test
    public void theDemoOpensTheServersDemoPage() throws Exception {
        MainActivity activity = AppTestSupport.startFromSplash();
        ListView items = infoAndShare(activity);
        items.performItemClick(null, row(items, R.string.common_title_demo), 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DemoActivity.class.getName(), started.getComponent().getClassName());

        // the demo page's setting points at the stand-in on this machine
        String demoUrl = app.getBaseUrl() + "/demo";
        app.getSettings().setProperty(AppSettings.PropertiesKeys.DEMO_APP_URL, demoUrl);
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, started).setup().get();
        assertEquals(demoUrl, shadowOf(demo.webView).getLastLoadedUrl());
        HttpURLConnection page = (HttpURLConnection) new URL(demoUrl).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>Demo</title>"));
        }
    }

    @Test
    public void rateOpensTheStoreLink() throws Exception {
        MainActivity activity = AppTestSupport.startFromSplash();
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "some.store.app";
        handler.activityInfo.name = "Details";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, handler);

        ListView items = infoAndShare(activity);
        items.performItemClick(null, row(items, R.string.common_title_rate), 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(store.getData(), started.getData());
    }

    @Test
    public void howToJoinShowsEachStepWithItsText() throws Exception {
        MainActivity activity = AppTestSupport.startFromSplash();
        activity.getNavigator().openFragment(HowToJoinFragment.class);
        AppTestSupport.idle();
        ListView rows = activity.findViewById(R.id.how_to_join_list_view);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals(activity.getString(R.string.how_to_join_label_step_1),
                ((TextView) first.findViewById(R.id.how_to_join_row_instruction)).getText().toString());
        assertEquals(activity.getString(R.string.how_to_join_label_step_1_text),
                ((TextView) first.findViewById(R.id.how_to_join_row_additional_information)).getText().toString());
    }

    @Test
    public void theErrorScreenShowsItsCodeAndTheWebPageReopensInFront() throws Exception {
        MainActivity activity = AppTestSupport.startFromSplash();
        activity.getJavaScriptApi().javascriptException("mbank.native.webCall('x')", "ReferenceError");
        AppTestSupport.idle();
        TextView code = activity.findViewById(R.id.app_error_fragment_code);
        assertTrue(code.getText().toString(), code.getText().toString().endsWith(String.valueOf(ErrorFragment.ERROR_JAVASCRIPT_EXCEPTION)));

        // the page in front is opened again without loading (loadPage(null))
        activity.getNavigator().showLoadedWebFragment("/home");
        AppTestSupport.idle();
        activity.getNavigator().loadPage(null);
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof WebFragment);
    }
}
