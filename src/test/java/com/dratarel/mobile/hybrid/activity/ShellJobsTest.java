package com.dratarel.mobile.hybrid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.AppTestSupport;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.fragment.AmountKeyboardFragment;
import com.dratarel.mobile.hybrid.fragment.ChangeLanguageFragment;
import com.dratarel.mobile.hybrid.fragment.DebugPageFragment;
import com.dratarel.mobile.hybrid.fragment.ErrorFragment;
import com.dratarel.mobile.hybrid.fragment.InfoAndShareFragment;
import com.dratarel.mobile.hybrid.fragment.SettingsFragment;
import com.dratarel.mobile.hybrid.utils.FormValidator;
import com.dratarel.mobile.hybrid.web.api.OnOpenContactPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Locale;

import bankserver.BankServer;

/**
 * The shell's jobs from the running app: the web bridge, the web form helpers, settings and
 * language, info and share, the environment page, and the rules the menus and forms rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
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
    public void aPageEventOpensTheNativeScreenItNames() throws Exception {
        activity.getJavaScriptApi().doNativeFragmentLoad("{\"data\":[{\"view\":\"SettingsFragment\"}]}");
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof SettingsFragment);

        // a script of the app that fails in the page brings up the error screen with its code
        activity.getJavaScriptApi().javascriptException("mbank.native.webCall('x')", "ReferenceError");
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof ErrorFragment);
        assertEquals(String.valueOf(ErrorFragment.ERROR_JAVASCRIPT_EXCEPTION),
                ((ErrorFragment) activity.getNavigator().getCurrentFragment()).getJsonData().getErrorCode());
    }

    @Test
    public void theContactPickerIsOpenedForAnEmailAddress() throws Exception {
        activity.getJavaScriptApi().onOpenContactPicker("{\"data\":[{\"type\":\"email\"}]}");
        AppTestSupport.idle();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Email.CONTENT_URI, started.intent.getData());
        assertEquals(OnOpenContactPicker.EMAIL_REQUEST_CODE, started.requestCode);
    }

    @Test
    public void theAmountKeyboardSendsTheTypedAmountToThePage() throws Exception {
        activity.getJavaScriptApi().doNativeFragmentLoad("{\"data\":[{\"view\":\"AmountKeyboardFragment\","
                + "\"amountId\":\"transferAmount\",\"decimalSeperator\":\",\",\"decimalDigits\":2}]}");
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof AmountKeyboardFragment);

        GridView keys = activity.findViewById(R.id.secure_keyboard_grid_view);
        press(keys, 0);   // "1"
        press(keys, 1);   // "2"
        activity.findViewById(R.id.amount_keyborad_confirm).performClick();
        AppTestSupport.idle();

        String script = shadowOf(activity.getPrimaryWebView()).getLastLoadedUrl();
        assertTrue(script, script.contains("doSetAmount") && script.contains("12,00") && script.contains("transferAmount"));
    }

    /** The keyboard's keys react to a touch going down on them. */
    private static void press(GridView keys, int position) {
        View key = keys.getChildAt(position);
        keys.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                key.getLeft() + key.getWidth() / 2f, key.getTop() + key.getHeight() / 2f, 0));
    }

    @Test
    public void choosingALanguageSavesItAndAppliesItsLocale() throws Exception {
        activity.getNavigator().openFragment(ChangeLanguageFragment.class);
        AppTestSupport.idle();
        ListView languages = activity.findViewById(R.id.language_list_view);
        assertEquals(2, languages.getAdapter().getCount());

        languages.performItemClick(null, 1, 1);

        assertEquals("sl", activity.getApp().getPreferences().getString(AppSettings.PreferencesKeys.LANGUAGE_ID, null));
        assertEquals("sl", Locale.getDefault().getLanguage());
        assertEquals("sl", activity.getBaseContext().getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void sharingTheAppSendsTheConfiguredLink() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "some.mail.app";
        handler.activityInfo.name = "Send";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, handler);

        activity.getNavigator().openFragment(InfoAndShareFragment.class);
        AppTestSupport.idle();
        ListView items = activity.findViewById(R.id.info_and_share_list_view);
        items.performItemClick(null, items.getAdapter().getCount() - 1, 0);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_app_url), shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tenToolbarTapsOpenTheEnvironmentPageWithTheSettingsInForce() throws Exception {
        for (int i = 0; i < 10; i++) {
            activity.findViewById(R.id.toolbar_view).performClick();
        }
        AppTestSupport.idle();

        assertTrue(activity.getNavigator().getCurrentFragment() instanceof DebugPageFragment);
        RecyclerView properties = activity.findViewById(R.id.debug_properties_list);
        assertEquals(activity.getApp().getSettings().getProperties().size(), properties.getAdapter().getItemCount());
    }

    @Test
    public void menuItemsFollowTheSessionAndFormsTheirPatterns() {
        AppMenuProvider menus = activity.getMenuProvider();
        menus.refreshMenu(AppMenuProvider.MenuType.Dash, "{\"data\":["
                + "{\"type\":\"Native\",\"text\":\"common_title_settings\",\"view\":\"settings\"},"
                + "{\"type\":\"Native\",\"text\":\"common_title_about\",\"view\":\"aboutApp\",\"show\":\"PostLoginOnly\"},"
                + "{\"type\":\"Native\",\"text\":\"no_such_text\",\"view\":\"settings\"}]}");
        // before login the post-login item is hidden, and an item without a translation is dropped
        assertEquals(1, menus.getMenuItems(AppMenuProvider.MenuType.Dash).size());
        assertEquals(SettingsFragment.class, menus.getMenuItems(AppMenuProvider.MenuType.Dash).get(0).getNativeClass());

        EditText field = new EditText(activity);
        field.setText("12a");
        FormValidator digits = new FormValidator(activity.getApp()).addRegex(field, "^[0-9]{6}$", "six digits");
        assertFalse(digits.validate());
        assertEquals("six digits", field.getError().toString());
        field.setText("123456");
        assertTrue(digits.validate());
        assertNull(field.getError());
    }
}
