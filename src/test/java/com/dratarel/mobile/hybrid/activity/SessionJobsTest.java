package com.dratarel.mobile.hybrid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dratarel.mobile.hybrid.AppTestSupport;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.StandInServer;
import com.dratarel.mobile.hybrid.fragment.FlikArchiveFragment;
import com.dratarel.mobile.hybrid.fragment.FlikHomeFragment;
import com.dratarel.mobile.hybrid.fragment.FlikReceivedFragment;
import com.dratarel.mobile.hybrid.fragment.OpenPayMainFragment;
import com.dratarel.mobile.hybrid.fragment.ReactivationFormStepOneFragment;
import com.dratarel.mobile.hybrid.fragment.ReactivationFormStepTwoFragment;
import com.dratarel.mobile.hybrid.fragment.ReactivationQuestionsFeatureFragment;
import com.dratarel.mobile.hybrid.fragment.SettingsFragment;
import com.dratarel.mobile.hybrid.fragment.otp.TokenStandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The session a web login opens, from the running app on the bank stand-in (the one the app's
 * network clients, built once, reach): what the home page starts, and the native pickers and
 * modals a page asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {
    private ActivityController<? extends MainActivity> main;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        main = AppTestSupport.startFromLauncher();
        activity = main.get();
    }

    @After
    public void tearDown() throws Exception {
        if (activity.getApp().isSessionActive()) {
            logOut();
        }
        StandInServer.logout();
        AppTestSupport.closeApp();
    }

    private String logIn() throws Exception {
        return logIn("ana", "ana123");
    }

    private String logIn(String user, String password) throws Exception {
        StandInServer.login(activity.getApp(), user, password);
        String home = StandInServer.openPage(activity, HalApplication.homePath);
        assertTrue(activity.getApp().isSessionActive());
        return home;
    }

    /** The logout of the drawer's client row, until the app has ended the session. */
    private void logOut() throws Exception {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.drawer_row_logout_layout).performClick();
        for (int i = 0; i < 100 && activity.getApp().isSessionActive(); i++) {
            AppTestSupport.idle();
        }
        assertFalse(activity.getApp().isSessionActive());
    }

    private String pageScript() {
        return String.valueOf(shadowOf(activity.getPrimaryWebView()).getLastLoadedUrl());
    }

    @Test
    public void flikOpenedFromThePageShowsTheClientsHome() throws Exception {
        StandInServer.tap(activity, logIn(), "flik");
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof FlikHomeFragment);
        // the client's received requests (Bor's), and its licence lets it pay
        assertFalse(((TextView) activity.findViewById(R.id.flik_received_badge)).getText().toString().isEmpty());
        activity.findViewById(R.id.flik_button_pay).performClick();
        AppTestSupport.idle();
        assertTrue(pageScript(), pageScript().contains("loadPage") && pageScript().contains(HalApplication.flikPaymentPath));
    }

    @Test
    public void openPayFromThePageTakesTheCodeAndTheBillGoesToThePage() throws Exception {
        StandInServer.tap(activity, logIn(), "openPay");
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof OpenPayMainFragment);
        activity.findViewById(R.id.open_pay_manual_button).performClick();
        AppTestSupport.idle();
        ((EditText) activity.findViewById(R.id.open_pay_manual_input_form_auth_code)).setText("123456");
        activity.findViewById(R.id.open_pay_manual_input_form_button).performClick();
        // the bank prepares the bill of that code, which goes to the page with its payment's link
        TokenStandIns.waitFor(() -> String.valueOf(shadowOf(activity.getPrimaryWebView()).getLastEvaluatedJavascript())
                .contains("\"openPayQrScanResult\""));
        String script = shadowOf(activity.getPrimaryWebView()).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("Power Supply Ltd") && script.contains("48.7")
                && script.contains("\"authCode\":\"123456\"") && script.contains("confirm?draftId="));
    }

    @Test
    public void flikHasTheClientsLicencesAfterALogoutAndASecondLogin() throws Exception {
        StandInServer.tap(activity, logIn(), "flik");
        AppTestSupport.idle();
        logOut();
        StandInServer.tap(activity, logIn(), "flik");
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof FlikHomeFragment);
        activity.findViewById(R.id.flik_button_pay).performClick();
        AppTestSupport.idle();
        assertTrue(pageScript(), pageScript().contains("loadPage") && pageScript().contains(HalApplication.flikPaymentPath));
    }

    @Test
    public void flikOpenedBeforeThePageSentItsAccountsShowsTheClientsHome() throws Exception {
        StandInServer.login(activity.getApp(), "ana", "ana123");
        // the home page's Flik button, tapped before the page's scripts have sent the accounts
        StandInServer.tap(activity, StandInServer.loadPage(activity, HalApplication.homePath), "flik");
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof FlikHomeFragment);
        // the current client's (Ana's) received requests
        assertEquals("1", ((TextView) activity.findViewById(R.id.flik_received_badge)).getText().toString());
        // the page's scripts run after the tap; then Flik has the client's licences and pays
        StandInServer.openPage(activity, HalApplication.homePath);
        activity.findViewById(R.id.flik_button_pay).performClick();
        AppTestSupport.idle();
        assertTrue(pageScript(), pageScript().contains("loadPage") && pageScript().contains(HalApplication.flikPaymentPath));
    }

    @Test
    public void anEmptyFlikListStillOffersThePullToRefresh() throws Exception {
        // Ana has no archived requests yet
        String home = logIn();
        StandInServer.tap(activity, home, "flik");
        AppTestSupport.idle();
        activity.findViewById(R.id.flik_button_archive).performClick();
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof FlikArchiveFragment);
        assertTrue(activity.findViewById(R.id.empty_archive_text).isShown());
        assertTrue(activity.findViewById(R.id.archive_flik_swipe_layout).isShown());
        logOut();
        // Bor has no received requests; he turns Flik on with the form of the settings page it opens
        String borHome = logIn("bor", "bor123");
        StandInServer.tap(activity, borHome, "flik");
        AppTestSupport.idle();
        activity.findViewById(R.id.btn_activate).performClick();
        AppTestSupport.idle();
        String cookie = CookieManager.getInstance().getCookie(activity.getApp().getBaseUrl() + HalApplication.homePath);
        StandInServer.postForm(activity.getApp(), HalApplication.flikSettingsPath, "activate=true", cookie);
        try {
            StandInServer.tap(activity, borHome, "flik");
            AppTestSupport.idle();
            activity.findViewById(R.id.flik_button_received).performClick();
            AppTestSupport.idle();
            assertTrue(activity.getNavigator().getCurrentFragment() instanceof FlikReceivedFragment);
            assertTrue(activity.findViewById(R.id.empty_state_view).isShown());
            assertTrue(activity.findViewById(R.id.received_flik_swipe_layout).isShown());
        } finally {
            StandInServer.postForm(activity.getApp(), HalApplication.flikSettingsPath, "activate=false", cookie);
        }
    }

    @Test
    public void aUserWithoutSecurityQuestionsSetsThemAndGoesStraightOnAfterwards() throws Exception {
        logIn("bor", "bor123");
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof ReactivationQuestionsFeatureFragment);
        activity.findViewById(R.id.security_questions_enable_button).performClick();
        AppTestSupport.idle();
        ((EditText) activity.findViewById(R.id.reactivation_step_one_email)).setText("bor@example.com");
        activity.findViewById(R.id.reactivation_step_one_next_button).performClick();
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof ReactivationFormStepTwoFragment);
        int[] spinners = {R.id.reactivation_spinner_question_one, R.id.reactivation_spinner_question_two, R.id.reactivation_spinner_question_three};
        int[] answers = {R.id.security_question_answer_one, R.id.security_question_answer_two, R.id.security_question_answer_three};
        for (int i = 0; i < 3; i++) {
            ((Spinner) activity.findViewById(spinners[i])).setSelection(i + 1, false);
            ((EditText) activity.findViewById(answers[i])).setText("answer " + i);
        }
        activity.findViewById(R.id.reactivation_step_two_next_button).performClick();
        AppTestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        // the stand-in keeps them: the next login stays on the screen it starts from
        logOut();
        Fragment shown = activity.getNavigator().getCurrentFragment();
        logIn("bor", "bor123");
        assertSame(shown, activity.getNavigator().getCurrentFragment());
    }

    @Test
    public void changePinIsInTheSettingsAfterLogin() throws Exception {
        String changePin = activity.getString(R.string.oath_change_pin_title);
        activity.getNavigator().openFragment(SettingsFragment.class);
        AppTestSupport.idle();
        assertFalse(shownRows().contains(changePin));

        logIn();
        ListView drawer = activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof SettingsFragment);
        assertTrue(shownRows(), shownRows().contains(changePin));
        // a plain row shows no ticked box beside its name
        ListView rows = activity.findViewById(R.id.settings_list_view);
        ImageView mark = rows.getAdapter().getView(0, null, rows).findViewById(R.id.checkmark);
        assertNotEquals(android.R.drawable.checkbox_on_background, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    private String shownRows() {
        ListView rows = activity.findViewById(R.id.settings_list_view);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            TextView name = rows.getAdapter().getView(i, null, rows).findViewById(R.id.setting_name);
            text.append(name == null ? "" : name.getText()).append('\n');
        }
        return text.toString();
    }

    @Test
    public void aPagesDateAndMonthComeBackThroughDoSetDate() throws Exception {
        activity.getJavaScriptApi().onOpenDatePicker("{\"data\":[{\"id\":\"dueDate\",\"date\":\"17.12.2026\","
                + "\"minDate\":\"01.12.2026\"}]}");
        AppTestSupport.idle();
        DatePickerDialog dates = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(17, dates.getDatePicker().getDayOfMonth());
        dates.updateDate(2026, 11, 24);
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertTrue(pageScript(), pageScript().contains("doSetDate") && pageScript().contains("\"date\":\"24.12.2026\"")
                && pageScript().contains("\"id\":\"dueDate\""));

        activity.getJavaScriptApi().onOpenDatePicker("{\"data\":[{\"id\":\"statementMonth\",\"date\":\"03.2026\","
                + "\"format\":\"MM.yyyy\",\"monthYearOnly\":true,\"title\":\"Statement\"}]}");
        AppTestSupport.idle();
        AlertDialog months = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("MonthYearPickerDialog")).getDialog();
        assertEquals(3, ((NumberPicker) months.findViewById(R.id.month_year_dialog_month_picker)).getValue());
        ((NumberPicker) months.findViewById(R.id.month_year_dialog_year_picker)).setValue(2025);
        months.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertTrue(pageScript(), pageScript().contains("doSetDate") && pageScript().contains("\"date\":\"03.2025\"")
                && pageScript().contains("\"month\":\"3\"") && pageScript().contains("\"year\":\"2025\""));
    }

    /** Re-created (another configuration, or a restored process) while the month picker shows, the app goes on without it. */
    @Test
    public void anOpenMonthPickerDoesNotStopTheActivityBeingRecreated() throws Exception {
        activity.getJavaScriptApi().onOpenDatePicker("{\"data\":[{\"id\":\"statementMonth\",\"date\":\"03.2026\","
                + "\"format\":\"MM.yyyy\",\"monthYearOnly\":true,\"title\":\"Statement\"}]}");
        AppTestSupport.idle();
        main.recreate();
        AppTestSupport.idle();
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("MonthYearPickerDialog"));
    }

    @Test
    public void aPagesModalAnswersThroughDoModalResponse() throws Exception {
        activity.getJavaScriptApi().onShowModal("{\"data\":[{\"title\":\"Delete template\",\"message\":\"Why?\","
                + "\"buttons\":[{\"text\":\"Delete\",\"buttonAction\":\"'deleteTemplate'\"},{\"text\":\"Keep\",\"buttonAction\":\"\"}],"
                + "\"input\":[{\"name\":\"reason\",\"inputFieldPlaceholder\":\"Reason\",\"value\":\"\",\"mandatory\":\"true\"},"
                + "{\"name\":\"templateId\",\"value\":\"T7\",\"hidden\":\"true\"}]}]}");
        AppTestSupport.idle();
        AlertDialog modal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(modal.isShowing());
        assertEquals("Delete", modal.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // the reason is mandatory: without it the modal stays and shows the error, and the page gets no answer
        EditText reason = modal.findViewById(R.id.editTextDialogUserInput);
        modal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertTrue(modal.isShowing());
        assertEquals(activity.getString(R.string.common_label_error_mandatory), String.valueOf(reason.getError()));
        assertFalse(pageScript(), pageScript().contains("deleteTemplate"));
        reason.setText("old");
        modal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertFalse(modal.isShowing());
        assertTrue(pageScript(), pageScript().contains("webCall('deleteTemplate'") && pageScript().contains("reason")
                && pageScript().contains("old") && pageScript().contains("T7"));
    }

    /**
     * A blocked user reactivates from the login page: the reactivation form finds him by user name and
     * e-mail, his answers to three security questions unblock him, and he logs in.
     */
    @Test
    public void aBlockedUserReactivatesFromTheLoginPageAndLogsIn() throws Exception {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();   // the first start's, granted
        int[] granted = new int[asked.requestedPermissions.length];
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        String login = "user=cene&password=cene123";
        assertNull(StandInServer.postForm(activity.getApp(), HalApplication.loginPath, login, null));

        StandInServer.tap(activity, StandInServer.openPage(activity, HalApplication.loginPath), "reactivation");
        AppTestSupport.idle();
        assertTrue(activity.getNavigator().getCurrentFragment() instanceof ReactivationFormStepOneFragment);
        ((EditText) activity.findViewById(R.id.reactivation_step_one_username)).setText("cene");
        ((EditText) activity.findViewById(R.id.reactivation_step_one_email)).setText("cene@example.com");
        activity.findViewById(R.id.reactivation_step_one_next_button).performClick();
        int[] spinners = {R.id.reactivation_spinner_question_one, R.id.reactivation_spinner_question_two, R.id.reactivation_spinner_question_three};
        int[] fields = {R.id.security_question_answer_one, R.id.security_question_answer_two, R.id.security_question_answer_three};
        TokenStandIns.waitFor(() -> activity.findViewById(spinners[0]) != null && ((Spinner) activity.findViewById(spinners[0])).getAdapter() != null);
        int[] questions = {1, 3, 4};
        String[] answers = {"Horvat", "Prule", "Kekec"};
        for (int i = 0; i < 3; i++) {
            ((Spinner) activity.findViewById(spinners[i])).setSelection(questions[i], false);
            AppTestSupport.idle();
            ((EditText) activity.findViewById(fields[i])).setText(answers[i]);
        }
        activity.findViewById(R.id.reactivation_step_two_next_button).performClick();
        String done = activity.getString(R.string.reactivation_modal_successful_reactivation);
        TokenStandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().equals(done));
        assertNotNull(StandInServer.postForm(activity.getApp(), HalApplication.loginPath, login, null));
    }
}
