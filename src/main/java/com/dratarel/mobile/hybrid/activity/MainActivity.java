/*
 * Hosts a hybrid app in a single activity. Web pages run in web views driven through AppNavigator,
 * while this activity manages native fragments, the navigation drawer, toolbar actions, dialogs
 * and one progress indicator. onCreate wires the helpers and layout, opens the first screen,
 * starts the progress watchdog, asks for permissions, reads the session settings and binds the
 * session-termination timer service; the permission answer continues into initAfterPermissions,
 * which handles launch links and push data. Each loaded page reports through onPageLoaded, which
 * sets the action bar from the page name and runs the post-login work on the home page. Flags
 * shared across methods (inBackground, logoutPending, logoutRequired) move logout and redirects to
 * onResume, and alertDialog, currentHalDialog and the pendingDialogs queue hold the dialogs that
 * are open.
 */
package com.dratarel.mobile.hybrid.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.dratarel.mobile.hybrid.AppHttpConnection;
import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.AppState;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.HalContextWrapper;
import com.dratarel.mobile.hybrid.OkHttpConnection;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.UserState;
import com.dratarel.mobile.hybrid.dialog.AutomaticSessionTerminationDialog;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.dialog.implementations.CheckAccountDialog;
import com.dratarel.mobile.hybrid.dialog.implementations.CustomDialog;
import com.dratarel.mobile.hybrid.dialog.interfaces.HalDialogInterface;
import com.dratarel.mobile.hybrid.dialog.interfaces.OneButtonClickListener;
import com.dratarel.mobile.hybrid.dialog.interfaces.TwoButtonClickListener;
import com.dratarel.mobile.hybrid.fragment.AbstractBaseFragment;
import com.dratarel.mobile.hybrid.fragment.DebugPageFragment;
import com.dratarel.mobile.hybrid.fragment.FirstLanguageSelectFragment;
import com.dratarel.mobile.hybrid.fragment.FlikActivateFragment;
import com.dratarel.mobile.hybrid.fragment.FlikArchiveFragment;
import com.dratarel.mobile.hybrid.fragment.FlikHomeFragment;
import com.dratarel.mobile.hybrid.fragment.FlikReceivedFragment;
import com.dratarel.mobile.hybrid.fragment.ReactivationFormStepOneFragment;
import com.dratarel.mobile.hybrid.fragment.ReactivationQuestionsFeatureFragment;
import com.dratarel.mobile.hybrid.fragment.WebFragmentPSD2;
import com.dratarel.mobile.hybrid.fragment.asyncTask.OpenLoginPageTask;
import com.dratarel.mobile.hybrid.fragment.otp.OathProvisionStartFragment;
import com.dratarel.mobile.hybrid.geolocator.GeoLocatorMapFragment;
import com.dratarel.mobile.hybrid.instantpayment.IPQRMobileInterface;
import com.dratarel.mobile.hybrid.menu.ActionBarItem;
import com.dratarel.mobile.hybrid.menu.NavigationMenuAdapter;
import com.dratarel.mobile.hybrid.menu.NavigationMenuItem;
import com.dratarel.mobile.hybrid.menu.request.MenuBadgeCount;
import com.dratarel.mobile.hybrid.model.common.CustomResponse;
import com.dratarel.mobile.hybrid.model.flik.FlikClientInformation;
import com.dratarel.mobile.hybrid.model.flik.FlikPaymentDocId;
import com.dratarel.mobile.hybrid.model.flik.ReceivedRequestItem;
import com.dratarel.mobile.hybrid.model.openpay.OpenPayPaymentInfoResponse;
import com.dratarel.mobile.hybrid.model.reactivation.ArReactivationUserData;
import com.dratarel.mobile.hybrid.monthyeardatepicker.MonthYearPickerDialog;
import com.dratarel.mobile.hybrid.service.SessionTerminationTimerCallbacks;
import com.dratarel.mobile.hybrid.service.SessionTerminationTimerService;
import com.dratarel.mobile.hybrid.utils.AfterLoginRedirect;
import com.dratarel.mobile.hybrid.utils.Drawables;
import com.dratarel.mobile.hybrid.utils.FormValidator;
import com.dratarel.mobile.hybrid.utils.LockPolicyChecker;
import com.dratarel.mobile.hybrid.utils.NavigateTo;
import com.dratarel.mobile.hybrid.utils.ServerTimeChecker;
import com.dratarel.mobile.hybrid.viewmodel.FlikViewModel;
import com.dratarel.mobile.hybrid.viewmodel.HomeViewModel;
import com.dratarel.mobile.hybrid.viewmodel.OpenPayViewModel;
import com.dratarel.mobile.hybrid.viewmodel.ReactivationViewModel;
import com.dratarel.mobile.hybrid.web.HalWebView;
import com.dratarel.mobile.hybrid.web.WebLoadListener;
import com.dratarel.mobile.hybrid.web.api.AbstractOnWebEvent;
import com.dratarel.mobile.hybrid.web.api.AbstractWebApi;
import com.dratarel.mobile.hybrid.web.api.DoGoBack;
import com.dratarel.mobile.hybrid.web.api.DoModalResponse;
import com.dratarel.mobile.hybrid.web.api.DoOpenPayQrScanResult;
import com.dratarel.mobile.hybrid.web.api.DoSetContactData;
import com.dratarel.mobile.hybrid.web.api.OnOpenContactPicker;
import com.dratarel.mobile.hybrid.web.js.NativeJavaScriptAPI;
import com.dratarel.mobile.model.DataItem;
import com.dratarel.mobile.model.JsonData;
import com.dratarel.mobile.model.menu.NativeMenuItemType;
import com.dratarel.mobile.model.notification.HalFirebaseMessagingService;
import com.dratarel.mobile.model.notification.Notification;
import com.dratarel.mobile.model.notification.NotificationAction;
import com.dratarel.mobile.model.web.LogoutFailedData;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Implements SessionTerminationTimerCallbacks so that the bound SessionTerminationTimerService,
 * which receives this activity through registerCallbacks, can call onSessionTimerExpired.
 */
public class MainActivity extends AppCompatActivity implements SessionTerminationTimerCallbacks {

    /**
     * onRequestPermissionsResult switches on these codes. GENERAL is the startup permission
     * request, LOCATION is the map menu item's request, and WEB_API hands the result to the
     * waiting web event handler.
     */
    public static final int REQUEST_CODE_GENERAL = 10;
    public static final int REQUEST_CODE_LOCATION = 20;
    public static final int REQUEST_CODE_THIRD = 30;
    public static final int REQUEST_CODE_WEB_API = 40;

    /**
     * These are static, so every instance shares them. downloadReceiver compares a finished
     * download's id with downloadId; while downloadPending is set, it mails the file named by
     * downloadFileName and then clears both the flag and the name.
     */
    public static long downloadId;
    public static boolean downloadPending;
    public static String downloadFileName = "";

    /**
     * Denying any entry of REQUIRED_PERMISSIONS leads to the exit dialog. The notification
     * permission is asked for in the same request, but allPermissionsGranted disregards its
     * denial.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{ "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE" };
    private static final String[] NOTIFICATION_PERMISSIONS = new String[]{ "android.permission.POST_NOTIFICATIONS" };

    /**
     * menuItems mirrors the list given to the drawer adapter. A null or empty actionBarItems means
     * no toolbar actions. savedActionBarItems holds the set that backupActionBarItems put aside,
     * until restoreActionBarItems brings it back.
     */
    List<NavigationMenuItem> menuItems = new ArrayList<NavigationMenuItem>();
    List<ActionBarItem> actionBarItems = null;
    List<ActionBarItem> savedActionBarItems = null;

    /**
     * Set when the launch intent is a PSD2 link or an app link, whether or not its page could be
     * opened; read through isPsd2Handled and isApplinkHandled.
     */
    private boolean psd2IntentHandled = false;
    private boolean applinkIntentHandled = false;

    // Drawer navigation data
    protected DrawerLayout drawerLayout;
    /**
     * Looked up again on every setupActionBar call. drawerToggle is created only when the Menu
     * state is set up, so it is null before that.
     */
    protected NavigationView navigationView;
    protected ActionBarDrawerToggle drawerToggle;
    protected ListView drawerList;
    // Web views
    HalWebView primaryWebView = null;
    HalWebView secondaryWebView = null;
    // Error handler
    private AppErrorHandler errorHandler;

    // View models
    private FlikViewModel flikViewModel;
    /**
     * Each is created lazily through ViewModelProvider on first use. The observer on each LiveData
     * is added only when none is attached yet, so repeated requests don't multiply the handlers.
     */
    private OpenPayViewModel openPayViewModel;
    private HomeViewModel homeViewModel;
    private ReactivationViewModel reactivationViewModel;

    // Progress dialog
    Dialog progressDialog;
    ProgressWatchdog watchdog;
    Timer watchdogTimer;
    // Modal alert dialog
    private AlertDialog alertDialog;
    private DatePickerDialog datePickerDialog;
    private FormValidator formValidator;
    /**
     * True while an action bar item with hideFloatingItem has opened the web fragment's modal.
     * Back navigation, a native negative button without its own listener, and the legacy modal's
     * dismissal close that modal again and reset the flag.
     */
    boolean modalOpen = false;
    // Custom HAL Dialog
    protected HalDialogInterface currentHalDialog;
    // State
    protected ActionBarState actionBarState;
    protected HalApplication app;
    protected AppNavigator navigator;
    protected AppMenuProvider menuProvider;
    /**
     * Kept so the item can be chosen again once the location permission answer arrives.
     */
    public NavigationMenuItem pendingMenuItem;
    /**
     * Set from the permission answer just before the retry. A refused request then lets the item
     * open instead of asking again; the flag is reset to false after the retry.
     */
    public boolean locationPermissionDenied;
    protected NavigationMenuAdapter navigationMenuAdapter;
    protected NativeJavaScriptAPI javaScriptApi;
    /**
     * Page state reported by the web side. onCreate starts paymentStep at 0 and popupOpen and
     * hasBackHistory at FALSE, so shouldWarnOnNavigate and hasBackHistory unbox real values before
     * any page reports.
     */
    private String pageName;
    private Integer webBackStack;
    private Integer paymentStep;
    private Boolean popupOpen;
    private Boolean hasBackHistory;
    /**
     * The web API call waiting for a REQUEST_CODE_WEB_API permission result. It is cleared before
     * it is told the result, so it can register itself again for a further request.
     */
    private AbstractOnWebEvent webEventHandler;

    public NavigateTo navigateTo = new NavigateTo();
    private Queue<HalDialogInterface> pendingDialogs = new LinkedList<>();
    /**
     * Counts toolbar taps since the last setupActionBar; the tenth tap opens the debug page.
     */
    private int toolbarTapCount = 0;
    private boolean canNavigateBack = true;
    /**
     * With logoutRequired set, onResume sends an active session to the home page; without a
     * session it runs the lock policy check and then opens the login page.
     */
    private boolean logoutRequired = false;
    private boolean drawerSwipeEnabled = true;
    /**
     * Read once in onCreate from the "security.time_sync" setting; onResume runs ServerTimeChecker
     * only when it is set.
     */
    private boolean timeSyncEnabled;
    /**
     * logoutPending asks onResume to log out; it is set when a countdown ends in the background.
     * inBackground is true between onPause and onResume. logoutDeferred records that a session was
     * cleared while in the background, so its UI reset was skipped.
     */
    public boolean logoutPending;
    public boolean inBackground = false;
    public boolean logoutDeferred = false;
    boolean sessionTerminationEnabled = true;
    /**
     * Session lengths in seconds, read from settings (defaults 300, 60 and 20). The getters unbox
     * them, so onCreate must read them before bindSessionService uses them.
     */
    Integer sessionTotalTime;
    Integer sessionDialogTime;
    Integer sessionDialogBufferTime;
    public boolean showExpiredBanner = false;
    SessionTerminationTimerService sessionTimerService;
    AutomaticSessionTerminationDialog sessionTerminationDialog;
    private ServiceConnection sessionServiceConnection;
    /**
     * serviceBound follows the service connection callbacks. reactivationCheckEnabled lets the
     * home page run the reactivation check; answering the check switches it off, and
     * clearSessionState switches it on again.
     */
    boolean serviceBound = false;
    private boolean reactivationCheckEnabled = true;
    /**
     * While either flag is set, dismissProgress leaves the indicator showing; progressSuppressed
     * also stops showProgress from making one. startLoginPageIfNeeded sets sessionExtendPending.
     */
    public boolean sessionExtendPending = false;
    public boolean progressSuppressed = false;
    /**
     * Notification payloads that arrived while the session was expired or a logout was pending,
     * kept in arrival order instead of being opened.
     */
    public Queue<String> deferredPushData = new LinkedList<>();
    // Menu targets that need the device lock policy check when no session is active
    public String[] menuRedirectPages = {"com.dratarel.mobile.hybrid.fragment.otp.OathGeneratorSelectFragment",
            "com.dratarel.mobile.hybrid.fragment.otp.OathOtpPinFragment",
            "com.dratarel.mobile.hybrid.fragment.otp.OathSignatureFragment",
            "com.dratarel.mobile.hybrid.fragment.otp.OathProvisionStartFragment",
            "/auth/login"};

    /**
     * Answers Boolean.FALSE for every page name.
     */
    public Boolean isDialogAllowed(String pageName)
    {
        return Boolean.FALSE;
    }

    public boolean pushNotificationHandled = false;
    private boolean keepAliveSuppressed = false;
    public String pendingUrl = "";
    /**
     * One-shot after-login redirect state for this activity instance; see Redirect.
     */
    Redirect redirect = new Redirect();

    /**
     * Returns null in every state; the step itself is read through getPaymentStep.
     */
    public Integer getCompletedPaymentStep()
    {
        return null;
    }

    public void setPaymentStep(Integer step)
    {
        this.paymentStep = step;
    }


    public void setCanNavigateBack(boolean canNavigateBack) {
        this.canNavigateBack = canNavigateBack;
    }

    public boolean canNavigateBack() {
        return canNavigateBack;
    }

    public AbstractOnWebEvent getWebEventHandler() {
        return webEventHandler;
    }

    public void setWebEventHandler(AbstractOnWebEvent webEventHandler) {
        this.webEventHandler = webEventHandler;
    }

    /**
     * Looks up the fragment class for a menu id through the menu provider.
     */
    public Class getActivityClass(String id) {

        return menuProvider.getFragmentClass(id);
    }

    public boolean isDrawerSwipeEnabled() {

        return this.drawerSwipeEnabled;
    }

    public void setDrawerSwipeEnabled(boolean enabled) {

        this.drawerSwipeEnabled = enabled;
    }

    public HalWebView getPrimaryWebView() {
        return primaryWebView;
    }

    public void setPrimaryWebView(HalWebView primaryWebView) {
        this.primaryWebView = primaryWebView;
    }

    public HalWebView getSecondaryWebView() {
        return secondaryWebView;
    }

    public void setSecondaryWebView(HalWebView secondaryWebView) {
        this.secondaryWebView = secondaryWebView;
    }

    public HalApplication getApp() {

        return app;
    }

    // Other names callers use for getApp() and getNavigator().
    public HalApplication getHalApp() { return getApp(); }

    public HalApplication getHalApplication() { return getApp(); }

    public AppNavigator getNavigationManager() { return getNavigator(); }

    /**
     * Shortcut to the application's settings, which supply the many feature switches read here.
     */
    public AppSettings getSettings() { return getApp().getSettings(); }

    public void showProgressDialog() { showProgress(); }

    public boolean isAnyDialogOpen() { return isDialogShowing(); }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public boolean isSessionTerminationEnabled() {
        return sessionTerminationEnabled;
    }

    public Integer getWebBackStack() {
        return webBackStack;
    }

    /**
     * Each change is logged, since the web side drives this value.
     */
    public void setWebBackStack(Integer webBackStack) {
        this.webBackStack = webBackStack;
        AppLogger.info("Setting webback stack to : " + webBackStack);
    }

    public Integer getPaymentStep()
    {
        return this.paymentStep;
    }

    public void setPopupOpen(Boolean popupOpen) {
        this.popupOpen = popupOpen;
    }

    public Boolean getPopupOpen() {
        return this.popupOpen;
    }

    /**
     * Warns only when all three hold: paymentStep is 1 or 2; the page name starts with a warnable
     * prefix; and either no popup is open or the link is for a payment. Example: step 2, page
     * "payment_new_confirm", popup open and linkForPayment TRUE gives true. The same with
     * linkForPayment FALSE gives false. Step 0 gives false for any page.
     */
    public Boolean shouldWarnOnNavigate(Boolean linkForPayment) {
        // payment stuff
        Integer paymentStep = getPaymentStep();
        Boolean isPopupOpen = getPopupOpen();
        String pageName = getPageName();
        Boolean willWarn = (paymentStep == 1 || paymentStep == 2) && isWarnablePage(pageName) && (!isPopupOpen || linkForPayment);

        AppLogger.debug("WARN", "pageName: " + pageName + ", paymentStep: " + paymentStep + ", isPopupOpen: " + isPopupOpen + ", willWarn: " + willWarn);

        return willWarn;
    }

    /**
     * A null page name, or either of the two auth token values checked below, answers FALSE.
     * Otherwise the answer is TRUE when the page name starts with one of the listed prefixes:
     * "notification_settings_push" matches, "settings" does not.
     */
    private Boolean isWarnablePage(String pageName) {
        List<String> warnValues = Arrays.asList("payment_new", "base_generic_request_step_1", "notification_settings", "ereturn_receipt");

        if (pageName == null)
        {
            return Boolean.FALSE;
        }

        AppState appState = AppState.instance;
        if ("poflikpos".equals(appState.getAuthToken()) || "poflik".equals(appState.getAuthToken())) {
            return Boolean.FALSE;
        }
        for (String warnValue : warnValues) {
            if (pageName.startsWith(warnValue)) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    public void setHasBackHistory(boolean hasBackHistory)
    {
        this.hasBackHistory = hasBackHistory;
    }

    public void setLogoutRequired(boolean logoutRequired) {

        this.logoutRequired = logoutRequired;
    }

    public boolean hasBackHistory()
    {
        return this.hasBackHistory;
    }

    public boolean isLogoutRequired() {

        return this.logoutRequired;
    }

    public ActionBarState getActionBarState()
    {
        return actionBarState;
    }
    public NavigationMenuAdapter getNavigationMenuAdapter()
    {
        return navigationMenuAdapter;
    }

    public AppMenuProvider getMenuProvider()
    {
        return menuProvider;
    }

    public AppNavigator getNavigator()
    {
        return navigator;
    }

    public NativeJavaScriptAPI getJavaScriptApi()
    {
        return javaScriptApi;
    }

    public boolean isPsd2Handled() {
        return psd2IntentHandled;
    }

    public boolean isApplinkHandled() {
        return applinkIntentHandled;
    }
    public void clearSavedActionBarItems() { this.savedActionBarItems = null; }

    protected String[] getRequiredPermissions()
    {
        return REQUIRED_PERMISSIONS;
    }

    protected String[] getNotificationPermissions() { return NOTIFICATION_PERMISSIONS; }

    /**
     * granted tracks only the required permissions. A missing notification permission is added to
     * the request but doesn't stop setupAuthToken from running now. Any missing permission leads
     * to one system request, whose answer reaches onRequestPermissionsResult. When nothing is
     * missing, initAfterPermissions runs at once and checkRootStatus isn't called from here.
     */
    public void requestRequiredPermissions()
    {
        ArrayList<String> missing = new ArrayList<String>();
        int granted = 1;

        for (String permission : getRequiredPermissions())
        {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
            {
                missing.add(permission);
                granted = 0;
            }
        }

        for (String permission : getNotificationPermissions())
        {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
            {
                missing.add(permission);
            }
        }

        if (granted == 1) {
            app.setupAuthToken(this);
        }

        if (missing.size() > 0) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), REQUEST_CODE_GENERAL);
        } else {
            this.initAfterPermissions();
        }


    }

    /**
     * permissions and grantResults are parallel arrays, matched by index. Denials of notification
     * permissions are skipped, and an empty result (an interrupted request) counts as granted.
     * Example: INTERNET granted with POST_NOTIFICATIONS denied gives true; ACCESS_WIFI_STATE
     * denied gives false.
     */
    private boolean allPermissionsGranted(String[] permissions, int[] grantResults)
    {
        int index = 0;
        for (int result : grantResults)
        {
            String permission = permissions[index];
            if (!Arrays.asList(getNotificationPermissions()).contains(permission) &&
                    result == PackageManager.PERMISSION_DENIED)
            {
                return false;
            }
            index++;
        }

        return true;
    }

    /**
     * Makes sure an auth token exists before the sign request status handler is attached to it.
     * Then it opens a PSD2 or app link target from the launch intent, and last it processes any
     * notification that came with that intent.
     */
    private void initAfterPermissions() {
        if (app.getAuthToken() == null) {
            app.setupAuthToken(this);
        }
        app.getAuthToken().initSignRequestStatusHandler(MainActivity.this);
        handlePsd2Intent();
        handleAppLinksIntent();
        setupPushNotifications();
    }

    /**
     * Shown when a required permission was denied. Its OK action finishes the activity and ends
     * the process through System.exit.
     */
    private void showPermissionDeniedExit()
    {
        showErrorDialog(R.string.common_label_error,
                R.string.common_label_error_permission_exit_message,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                        System.exit(0);

                        dialog.dismiss();
                    }
                }, new DialogElementsWrapper(DialogType.Native));
    }

    /**
     * Rebuilds the drawer. The menus are reloaded, the list is chosen by whether a session is
     * active, and a new adapter gets the current action bar state and client info.
     * onDrawerItemSelected indexes the same provider list by position, so the two must stay in
     * step.
     */
    public void refreshNavigationMenu()
    {
        menuProvider.loadAllMenus();
        AppMenuProvider.MenuType type = app.isSessionActive() ? AppMenuProvider.MenuType.PostLogin : AppMenuProvider.MenuType.PreLogin;

        menuItems = menuProvider.getMenuItems(type);
        navigationMenuAdapter = new NavigationMenuAdapter(this.getApplicationContext(), MainActivity.this, menuItems, actionBarState, app.getClientInfo(), false);
        drawerList.setAdapter(navigationMenuAdapter);
    }

    /**
     * Reloads the menus and applies them again through setupActionBar, using the state the current
     * adapter holds. Before any adapter exists, only the menus are reloaded.
     */
    public void reloadMenus()
    {
        menuProvider.loadAllMenus();
        if (navigationMenuAdapter != null) {
            setupActionBar(navigationMenuAdapter.getActionBarState());
        }
    }

    /**
     * Replaces the post-login menu with the given JSON before the drawer is rebuilt.
     */
    public void refreshPostLoginMenu(String menuJson) {
        menuProvider.refreshMenu(AppMenuProvider.MenuType.PostLogin, menuJson);
        // The adapter exists only after setupActionBar has run in Menu state (in a recreated
        // activity, once its home page has loaded), which shows the menu then.
        if (navigationMenuAdapter != null) {
            setupActionBar(navigationMenuAdapter.getActionBarState());
        }
    }

    /**
     * Puts the current toolbar actions aside and shows an empty set. supportInvalidateOptionsMenu
     * makes onCreateOptionsMenu run again with the empty list.
     */
    public void backupActionBarItems()
    {
        savedActionBarItems = actionBarItems;
        actionBarItems = new ArrayList<ActionBarItem>();
        supportInvalidateOptionsMenu();
    }

    /**
     * The saved set is handed back once and then forgotten. Restoring without a prior backup sets
     * actionBarItems to null, which shows no actions.
     */
    public void restoreActionBarItems()
    {
        actionBarItems = savedActionBarItems;
        savedActionBarItems = null;
        supportInvalidateOptionsMenu();
    }

    /**
     * Any existing list is emptied first and modalOpen is reset, so no item from the previous page
     * stays. A null JSON leaves no actions. Otherwise each data entry becomes one ActionBarItem in
     * order, and that order becomes the menu order read back when an item is tapped.
     */
    public void setActionBarItemsJson(String actionBarItemsJson)
    {
        if (actionBarItems != null) {
            actionBarItems.clear();
            modalOpen = false;
        }

        if (actionBarItemsJson != null) {
            if (actionBarItems == null){
                actionBarItems = new ArrayList<ActionBarItem>();
            }

            JsonData parameters = JsonData.fromJson(actionBarItemsJson);
            for (DataItem item : parameters.getData()) {
                ActionBarItem actionBarItem = new ActionBarItem(app, item);
                actionBarItems.add(actionBarItem);
            }
        }

        supportInvalidateOptionsMenu();
    }

    /**
     * Each action is added with its list index as both id and order, which
     * handleActionBarItemSelected reads back. An item with an icon name gets the drawable of that
     * name and shows in the bar when there is room; an item without one goes to the overflow menu.
     * A name with no matching drawable resolves to resource id 0.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add("_");
        menu.clear();

        if (actionBarItems != null)
        {
            for(int i = 0; i < actionBarItems.size(); i++)
            {
                ActionBarItem actionBarItem = actionBarItems.get(i);
                MenuItem item = menu.add(Menu.NONE, i, i, actionBarItem.getText());

                String iconName = actionBarItem.getIcon();
                if (iconName != null) {
                    MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    item.setIcon(getResources().getIdentifier(iconName, "drawable", getPackageName()));
                }
            }
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Finds the action by the tapped item's order. A URL wins over a callback: the URL opens as an
     * ajax web page, and a callback runs as JavaScript with the item's JSON as parameters. Returns
     * true for any tap while actions exist, and false when there are none, so the platform handles
     * the item.
     */
    protected boolean handleActionBarItemSelected(MenuItem item)
    {
        if (actionBarItems != null && actionBarItems.size() > 0)
        {
            int index = item.getOrder();
            ActionBarItem actionBarItem = actionBarItems.get(index);

            if (actionBarItem != null)
            {
                String url = actionBarItem.getUrl();
                String action = actionBarItem.getCallback();
                String parameters = actionBarItem.getJson();

                // Opens the web fragment's modal and records it in modalOpen, so back navigation
                // can close it.
                if (actionBarItem.getHideFloatingItem()) {
                    navigator.getWebFragment().openModal();

                    modalOpen = true;
                }

                if (!TextUtils.isEmpty(url))
                {
                    navigator.openUrl(url, AppNavigator.OpenAction.WebPageAjax);
                }
                else if (!TextUtils.isEmpty(action))
                {
                    navigator.loadUrl(action, AppNavigator.OpenAction.WebJs, parameters);
                }
                else
                {
                    AppLogger.info("Error! Dont know how to process menu item.");
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Empty hook. setupActionBar calls it after each state is applied, saying whether the title is
     * shown.
     */
    protected void configureActionBar(ActionBar actionBar, boolean showTitle)
    {

    }

    /**
     * In the Gone and Menu states the drawer toggle gets the tap first (the home icon). In the
     * Back state the up arrow has no title, so a tap on an untitled item counts as back. Any tap
     * not handled here is treated as a toolbar action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (actionBarState)
        {
            case Gone:
            case Menu:
                if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item))
                {
                    return true;
                }
                break;
            case Back:
                if (item.getTitle() == null || item.getTitle().toString().isEmpty())
                {
                    onBackPressed();
                    return true;
                }
                break;
            default:
                break;
        }

        return handleActionBarItemSelected(item);
    }

    /**
     * With forwardNextPage, the current page is left first through onBackPressed. The response
     * observer is attached only once, so repeated scans don't duplicate handling. The result
     * arrives in handleOpenPayResponse.
     */
    public void loadOpenPayQr(String qrJson, boolean forwardNextPage) {
        if (openPayViewModel == null) {
            openPayViewModel = new ViewModelProvider(this).get(OpenPayViewModel.class);
        }
        if (forwardNextPage) {
            onBackPressed();
        }
        if (!openPayViewModel.getPaymentInfo().hasObservers()) {
            openPayViewModel.getPaymentInfo().observe(this, this::handleOpenPayResponse);
        }
        openPayViewModel.fetchPaymentInfo(qrJson, forwardNextPage);
    }

    /**
     * On success the payment info becomes a JSON object through its hash map and is handed to the
     * web page. The web callback's message is shown in a snackbar, and when the QR data asks to
     * forward, its deep link opens as an ajax page. Errors and empty results close the progress
     * indicator before the error handler runs.
     */
    private void handleOpenPayResponse(CustomResponse response) {
        switch (response.getStatus()) {
            case LOADING:
                showProgress();
                break;
            case ERROR:
            case EMPTY:
                dismissProgress(false);
                errorHandler.handleErrorWithFlag(response.getError(), false);
                break;
            case SUCCESS:
                dismissProgress(false);
                OpenPayPaymentInfoResponse openPayResponse = (OpenPayPaymentInfoResponse) response.getData();
                String data = new JSONObject(openPayResponse.toHashMap()).toString();
                new DoOpenPayQrScanResult(this).sendWithCallback(data, (success, msg) -> {
                    Snackbar.make(findViewById(R.id.toolbar_view), msg, Snackbar.LENGTH_LONG).show();
                    if (openPayResponse.getQrData().getForwardNextPage()) {
                        getNavigator().openUrl(openPayResponse.getQrData().getDeepLink(), AppNavigator.OpenAction.WebPageAjax);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Stops the timer before logging out so no countdown fires during the logout. logout clears
     * logoutPending again as its first step.
     */
    public void stopTimerAndLogout()
    {
        stopSessionTimer();
        logoutPending = true;
        performLogout();
    }

    public void onLogoutWithReason(String logoutReason) {
        stopTimerAndLogout();
    }
    public void onLogoutHook() {

    }

    /**
     * confirmLogout, onResume and stopTimerAndLogout all log out through here.
     */
    public void performLogout()
    {
        this.logout();
    }

    public void setToolbarVisibility(final int visibility)
    {
        findViewById(R.id.toolbar_view).setVisibility(visibility);
    }

    public void onAfterCreateHookUnused()
    {
    }

    /**
     * Called on every page load and every state change. Each state sets the drawer lock and the
     * action bar's title, home and up flags. A null state (as in onCreate) or ClientSelector
     * matches no branch, so it only refreshes the view lookups and the toolbar listener. Only the
     * Menu state builds the drawer menu and a new drawer toggle.
     */
    public void setupActionBar(ActionBarState state)
    {
        actionBarState = state;

        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        onDrawerSetupHook();

        ActionBar actionBar = getSupportActionBar();
        // Gone: the drawer is locked closed and the bar shows nothing.
        if (ActionBarState.Gone.equals(state) && actionBar != null)
        {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);

            configureActionBar(actionBar, false);
        }
        else if (ActionBarState.Blank.equals(state) && actionBar != null)
        {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);

            configureActionBar(actionBar, true);
        }
        else if (ActionBarState.Menu.equals(state) && actionBar != null)
        {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);

            configureActionBar(actionBar, true);
            refreshNavigationMenu();

            drawerList.setOnItemClickListener(new DrawerItemClickListener());

            // Create ActionBarDrawerToggle, which ties together the the proper interactions
            // between the navigation drawer and the action bar app icon.
            int drawerOpenDescription = R.string.common_label_blank;
            int drawerCloseDescription = R.string.common_label_blank;

            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, drawerOpenDescription, drawerCloseDescription) {

                /**
                 * Called when a drawer has settled in a completely closed state.
                 */
                @Override
                public void onDrawerClosed(View drawerView)
                {
                    super.onDrawerClosed(drawerView);
                    // After the drawer closes, a focused text field gets its keyboard back.
                    invalidateOptionsMenu();
                    View currentFocus = getCurrentFocus();
                    if (currentFocus instanceof TextView)
                    {
                        InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imgr.showSoftInput(currentFocus, 0);
                    }
                }

                /**
                 * Called when a drawer has settled in a completely open state.
                 */
                @Override
                public void onDrawerOpened (View drawerView) {
                    super.onDrawerOpened(drawerView);

                    // Badge counts are fetched only with an active session and when the resource
                    // flag enables them.
                    if (app.isSessionActive() && getResources().getBoolean(R.bool.get_menu_badge_count)) {
                        new MenuBadgeCount(MainActivity.this).execute();
                    }
                    invalidateOptionsMenu();
                    // Any focused view loses the keyboard while the drawer is open.
                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null)
                    {
                        InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imgr.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }

                }
            };

            // Makes the toggle icon match the drawer's current open or closed state.
            drawerToggle.syncState();
            drawerLayout.setDrawerListener(drawerToggle);
        }
        else if (ActionBarState.Back.equals(state) && actionBar != null)
        {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setHomeAsUpIndicator(getBackIconRes());

            configureActionBar(actionBar, true);
        }

        View toolbarView = (Toolbar) findViewById(R.id.toolbar_view);
        // When the environment setting is on (its default), toolbar taps are counted. The count
        // restarts with each setup, so all ten taps must fall within one page.
        if (getApp().getSettings().getBoolean(AppSettings.PropertiesKeys.ENVIRONMENT_ENABLED, true)){
            toolbarView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    onToolbarTapped();
                }
            });
            toolbarTapCount = 0;
        }
    }

    /**
     * Unboxes the session lengths that onCreate reads, all in seconds.
     */
    public int getSessionDialogTime()
    {
        return sessionDialogTime;
    }

    public int getSessionDialogBufferTime()
    {
        return sessionDialogBufferTime;
    }

    public int getSessionTotalTime() {
        return sessionTotalTime;
    }

    public void onDrawerSetupHook()
    {

    }



    /**
     * The tenth tap opens the debug page and starts the count over.
     */
    protected void onToolbarTapped()
    {
        toolbarTapCount++;
        if (toolbarTapCount >= 10)
        {
            toolbarTapCount = 0;
            navigator.openFragment(DebugPageFragment.class);
        }
    }

    protected int getBackIconRes()
    {
        return R.drawable.ic_arrow_back_white;
    }

    /**
     * Keeps only the requested uiMode. Every other field is replaced by the base context's current
     * configuration, so the locale set in attachBaseContext stays in force.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Wraps the base context with the locale of the saved language, so resources resolve in that
     * language from creation on. A language change therefore takes effect in a recreated activity.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(HalContextWrapper.wrapWithLocale(base, toLocale(((HalApplication) base.getApplicationContext()).getSettings().getLanguages().getLanguageId())));
    }

    /**
     * "sr" maps to Serbian in Latin script for Serbia. Any other code becomes a language-only
     * locale: "de" gives Locale("de") with no region.
     */
    public Locale toLocale(String lang) {
        if (lang.equals("sr")) {
            Locale locale = new Locale.Builder().setLanguage("sr").setRegion("RS").setScript("Latn").build();
            return locale;
        }
        return new Locale(lang);
    }

    public void onPageChanged(String newContext)
    {
        // Override in implementation
    }

    /**
     * Only tab index 3 changes the action bar: to Back when the web side reported back history,
     * and to Menu otherwise.
     */
    public void onTabChanged(int newTab) {

        if (newTab == 3) {
            setupActionBar(hasBackHistory() ? ActionBarState.Back : ActionBarState.Menu);
        }
    }

    protected void navigateToItem(NavigationMenuItem menuItem)
    {
        navigator.navigateToMenuItem(menuItem);
        drawerLayout.closeDrawers();
    }

    /**
     * Two kinds of item don't navigate directly. The map first needs location permission: without
     * it, and unless just refused, a request is made and the item waits in pendingMenuItem for the
     * retry. The Flik home item starts the client information check for the current client, and
     * that answer decides the screen.
     */
    protected void selectNavigationItem(NavigationMenuItem menuItem)
    {
        pendingMenuItem = menuItem;

        if (menuItem.getNativeClass() == GeoLocatorMapFragment.class)
        {
            if (!hasLocationPermission() && !locationPermissionDenied)
            {
                ActivityCompat.requestPermissions(this,
                        new String[]{ "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"},
                        REQUEST_CODE_LOCATION);
                return;
            }
        }
        else if (menuItem.getNativeClass() == FlikHomeFragment.class)
        {
            startFlikAfterLogin(false, this.app.getClientInfo().getCurrentClientId());
            return;
        }

        navigateToItem(menuItem);
    }

    public boolean hasCameraPermission() {
        return checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Either coarse or fine access is enough.
     */
    public boolean hasLocationPermission()
    {
        int coarse = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION");
        int fine = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION");

        return coarse == PackageManager.PERMISSION_GRANTED ||
                fine == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // The drawer's restored lock is that of the screen before the recreation; the action bar's state decides.
        if (savedInstanceState != null) {
            setupActionBar(actionBarState);
        }
    }

    /**
     * Decides once per activity whether to redirect after login. checked records that the launch
     * intent has been consulted, and skipNext forces one extra positive answer. Example: launched
     * from the splash screen with EXTRA_NORMAL_APP_START true, the first shouldRedirect answers
     * false and so does every later call. Launched without extras, the first answer is true and
     * later ones are false. After setSkipNextCheck, the next answer is true regardless.
     */
    public class Redirect {
        boolean checked = false;
        boolean skipNext = false;
        public void setSkipNextCheck() {
            this.skipNext = true;
        }

        /**
         * What shouldRedirect would answer now, without using up the check.
         */
        public boolean isRedirectPending() {
            if (this.skipNext) {
                return true;
            }
            if (this.checked) {
                return false;
            }
            Intent intent = MainActivity.this.getIntent();
            Bundle bundle = intent != null ? intent.getExtras() : null;
            // Same rule as shouldRedirect for an unchecked state: no extras, or extras without the
            // normal-start flag, mean a redirect.
            return bundle == null || !bundle.getBoolean(SplashActivity.EXTRA_NORMAL_APP_START);
        }

        /**
         * No redirect is pending after this.
         */
        public void clear() {
            this.skipNext = false;
            this.checked = true;
        }

        /**
         * Consumes one pending answer. A forced answer clears skipNext; otherwise the intent is
         * read once and checked is set, so every later call answers false until setSkipNextCheck.
         */
        public boolean shouldRedirect() {
            if (this.skipNext) {
                this.skipNext = false;
                return true;
            }

            if (this.checked) {
                return false;
            }

            this.checked = true;

            Intent intent = MainActivity.this.getIntent();

            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    return !bundle.getBoolean(SplashActivity.EXTRA_NORMAL_APP_START);
                }
            }

            return true;
        }
    }

    public Redirect getAfterLoginRedirectState() {
        return redirect;
    }

    /**
     * Only successful contact picks are handled. The picked row's "data1" column, which
     * ContactsContract data rows use for both a phone number and an e-mail address, is sent to the
     * web page tagged "phone" or "email".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == OnOpenContactPicker.PHONE_REQUEST_CODE || requestCode == OnOpenContactPicker.EMAIL_REQUEST_CODE) {
                Uri contactUri = data.getData();
                Cursor cursor = getContentResolver().query(contactUri, null, null,
                        null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    if (requestCode == OnOpenContactPicker.PHONE_REQUEST_CODE) {
                        String phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
                        new DoSetContactData(this).send(DoSetContactData.buildContactDataJson(phoneNumber, "phone"));
                    }
                    if (requestCode == OnOpenContactPicker.EMAIL_REQUEST_CODE) {
                        String emailAddress = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
                        new DoSetContactData(this).send(DoSetContactData.buildContactDataJson(emailAddress, "email"));
                    }
                    cursor.close();
                }
            }
        }
    }
    /**
     * pGranted counts only for the startup request: a denial shows the exit dialog, and a grant
     * continues startup and then checks the root status. The location answer retries the pending
     * menu item 200 ms later. A web API answer goes to the waiting handler with the full arrays.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean pGranted = allPermissionsGranted(permissions, grantResults);
        switch (requestCode)
        {
            case REQUEST_CODE_GENERAL:
                if (!pGranted)
                {
                    this.showPermissionDeniedExit();
                }
                else
                {
                    this.initAfterPermissions();
                    this.checkRootStatus();
                }
                break;
            case REQUEST_CODE_LOCATION:
                locationPermissionDenied = !(hasLocationPermission());
                // The retry runs with locationPermissionDenied set from the answer, so
                // selectNavigationItem opens the item instead of asking again when access was
                // refused. The flag is cleared afterwards.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectNavigationItem(pendingMenuItem);
                        locationPermissionDenied = false;
                    }
                }, 200);
                break;
            case REQUEST_CODE_WEB_API:
                AbstractWebApi webEventHandler = this.getWebEventHandler();
                if (webEventHandler != null)
                {
                    // Cleared before the call, so a handler that asks for permission again can
                    // register itself anew.
                    setWebEventHandler(null);
                    webEventHandler.onPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            default: break;
        }
    }

    /**
     * Order matters here. The helpers must exist before the layout and navigation use them. The
     * content view must be set before setupActionBar looks up views. The session lengths must be
     * read before bindSessionService computes the timer duration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        app = (HalApplication) getApplication();
        errorHandler = new AppErrorHandler(this);
        navigator = new AppNavigator(this);
        // loadAllMenus returns the provider, so the loaded instance is what gets stored.
        menuProvider = new AppMenuProvider(app).loadAllMenus();
        javaScriptApi = new NativeJavaScriptAPI(this);

        webBackStack = null;
        paymentStep = 0;
        hasBackHistory = popupOpen = Boolean.FALSE;

        // Inflate layout with Toolbar and DrawerLayout
        setContentView(R.layout.activity_main);

        // Set the Toolbar view as custom action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_view);
        setSupportActionBar(toolbar);

        // A null state matches no branch of setupActionBar, so it only looks up the drawer views
        // and sets the toolbar tap listener. The page's real state follows in onPageLoaded.
        setupActionBar(null);

        // Always show overflow button AppCompat toolbar menu
        try
        {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Sets the platform's private permanent-menu-key flag to false through reflection. Any
            // reflection failure is logged and startup goes on.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null)
            {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            AppLogger.exception(ex);
        }

        // Navigate to initial activity
        navigateInitial();

        startProgressWatchdog();

        // Execute after onCreate processing
        onAfterCreateHook();
        requestRequiredPermissions();

        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        // The setting is on by default.
        if(getApp().getSettings().getBoolean("app.prevent_screenshots_and_background_view", true)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        timeSyncEnabled = getApp().getSettings().getBoolean("security.time_sync", true);
        sessionTerminationEnabled = getApp().getSettings().getBoolean("app.session_termination.enabled", true);
        // Defaults in seconds: 300 in total, 60 for the countdown dialog and 20 of buffer.
        sessionTotalTime = getApp().getSettings().getInt("sessionTermination.totalTime", 300);
        sessionDialogTime = getApp().getSettings().getInt("sessionTermination.dialogTime", 60);
        sessionDialogBufferTime = getApp().getSettings().getInt("sessionTermination.dialogBufferTime", 20);
        showExpiredBanner = getApp().getSettings().getBoolean("sessionTermination.expired.show_notification_banner", false);
        AppState.instance.setReactivationPending(getApp().getSettings().getBoolean(AppSettings.PreferencesKeys.QR_FILE_IMPORT, false));

        // handleNotificationData keeps a notification's target URL in EMPTY_VALUE and sets the
        // secure flag. Without that flag, a new activity starts with the value cleared.
        if (!getApp().isSecureFlag()) {
            AppSettings.PropertiesKeys.EMPTY_VALUE = "";
        }

        // Starts the session timer when enabled, listens for finished downloads until onDestroy,
        // and passes this activity to app.initIpqrInterface.
        bindSessionService();
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        app.initIpqrInterface(this);
    }

    /**
     * The web fragment is set up first in every case. Without a saved language, the first-run
     * language selection is shown instead of any home page.
     */
    private void navigateInitial()
    {
        navigator.initWebFragment();
        if (!app.getSettings().getLanguages().hasSavedLanguage()) {
            navigator.openFragment(FirstLanguageSelectFragment.class);
        } else {
            if (sessionTimerService != null) {
                stopSessionTimer();
            }
            // PSD2 and app link launches skip the home view here; initAfterPermissions opens their
            // target later. A session's home page waits for the web view, which the web fragment
            // makes once the activity has started (after a recreation such as a language change).
            if (!isPsd2Intent(getIntent()) && !isApplinkIntent(getIntent())) {
                if (app.isSessionActive()) {
                    new Handler().post(navigator::openHomeView);
                } else {
                    navigator.openHomeView();
                }
            }
        }
    }


    public void onServiceBound()
    {

    }

    private void bindSessionService()
    {
        // The binder hands over the service instance. Registering this activity lets the service
        // report expiry through onSessionTimerExpired.
        sessionServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                SessionTerminationTimerService.SessionTerminationTimerBinder binder = (SessionTerminationTimerService.SessionTerminationTimerBinder) service;
                sessionTimerService = binder.getService();
                serviceBound = true;
                sessionTimerService.registerCallbacks(MainActivity.this);

            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                serviceBound = false;
            }
        };
        // The service is started and bound only when session termination is enabled, so
        // sessionTimerService stays null otherwise. resetSessionTimer and stopSessionTimer check
        // the same flag before touching it; stopSessionTimer also skips a service not bound yet.
        if (isSessionTerminationEnabled()) {
            Intent intent = new Intent(MainActivity.this, SessionTerminationTimerService.class);
            // The duration extra is the total time minus the dialog and buffer times, in
            // milliseconds. With the defaults, (300 − 60 − 20) × 1000 = 220000.
            int duration = (getSessionTotalTime() - getSessionDialogTime() - getSessionDialogBufferTime()) * 1000;

            intent.putExtra("duration", duration);
            // The service is started as well as bound, so it keeps running apart from this
            // binding.
            startService(intent);
            bindService(intent, sessionServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void onAfterCreateHook() {

    }

    /**
     * A notification in the new intent is handled first, with onNewIntent true so a login page can
     * be started. getIntent() keeps returning the launch intent because setIntent isn't called, so
     * the Redirect state still reads the launch extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        handlePushIntent(intent, true);

        if (isPsd2Intent(intent)) {
            // Opens the page when there is no app or auth token yet, or when the user is
            // authenticated. Only a configured but unauthenticated token gets the not-provisioned
            // message.
            if (app == null || app.getAuthToken() == null || app.isAuthenticated()) {
                openPsd2Page(intent.getData().toString());
            } else {
                showInfoMessage(R.string.common_title_info, R.string.common_app_not_provisioned_message);
            }
        }

        if (isApplinkIntent(intent)) {
            if (app == null || app.getAuthToken() == null || app.isAuthenticated()) {
                // An authorized IPQR interface handles the link; otherwise the home view opens.
                if (app.getIpqrInterface().isAuthorized()) {
                    handleIpqrIntent(intent);
                } else {
                    getNavigator().openHomeView();
                }
            } else {
                showInfoMessage(R.string.common_title_info, R.string.common_app_not_provisioned_message);
            }
        }
    }

    /**
     * inBackground, set here, makes the countdown and clearSessionState leave their UI work to
     * onResume. app.recordActivityTime() is called first.
     */
    @Override
    protected void onPause() {
        app.recordActivityTime();
        inBackground = true;
        super.onPause();
    }

    /**
     * Handles the return to the foreground. An active session that expired, or whose countdown
     * ended in the background, is logged out after its timer and countdown dialog are stopped.
     * With logoutRequired, an active session returns to the home page in the Menu state; without a
     * session, the lock policy check runs and then the login page opens. The server time check
     * runs on every resume when enabled.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        inBackground = false;
        if (app.isAuthenticated()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        if (app.isSessionActive())
        {
            if (app.isSessionExpired() || logoutPending) {
                if (isSessionTerminationEnabled()) {
                    this.stopSessionTimer();
                    if (sessionTerminationDialog != null && sessionTerminationDialog.isShowing()) {
                        sessionTerminationDialog.getTimer().cancel();
                        sessionTerminationDialog.dismiss();
                    }
                }

                logoutPending = false;
                logoutDeferred = false;
                // Notifications are enabled again before logging out, as in the other countdown
                // logout paths.
                AppState.instance.setNotificationsEnabled(true);
                performLogout();
            }

            if (logoutRequired)
            {
                getNavigator().openUrl(HalApplication.homePath, AppNavigator.OpenAction.WebLoadUrl);
                setupActionBar(ActionBarState.Menu);
                setLogoutRequired(false);
            }
        }
        else
        {
            if (logoutRequired)
            {
                showLockPolicyDialog(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        if (dialog != null)
                        {
                            dialog.dismiss();
                        }

                        OpenLoginPageTask loginTask = new OpenLoginPageTask(MainActivity.this);
                        loginTask.execute();
                    }
                });
            }
        }

        if (timeSyncEnabled) {
            ServerTimeChecker.check(this);
        }
    }

    /**
     * Applies only when the intent carries data and the "app.allow.ipqr" setting, off by default,
     * permits it.
     */
    private void handleIpqrIntent(Intent intent) {
        if (intent.getData() != null && app.getSettings().getBoolean("app.allow.ipqr", false)) {
            app.getIpqrInterface().handleIntent(intent);
        }
    }

    /**
     * Reads the launch intent only; onNewIntent covers later intents.
     */
    private void handlePsd2Intent() {
        Intent intent = getIntent();
        if (isPsd2Intent(intent)) {
            psd2IntentHandled = true;
            if (app.isAuthenticated()) {
                openPsd2Page(intent.getData().toString());
            } else {
                getNavigator().openHomeView();
                showInfoMessage(R.string.common_title_info, R.string.common_app_not_provisioned_message);
            }
        }
    }

    private boolean isPsd2Intent(Intent intent) {
        return matchesIntentHost(intent, getApp().getSettings().getStringOrDefault("mobile.applinks.psd2.server.url", null));
    }

    private boolean isApplinkIntent(Intent intent) {
        return matchesIntentHost(intent, getApp().getSettings().getStringOrDefault("mobile.applinks.ips.server.url", null));
    }

    private boolean matchesIntentHost(Intent intent, String targetHostName) {
        Uri data = intent.getData();
        return data != null && targetHostName != null && data.toString().startsWith("https://" + targetHostName + "/");
    }

    /**
     * Follows the PSD2 case. For an authenticated user, an authorized IPQR interface handles the
     * link; otherwise the home view opens. An unauthenticated user goes home and also gets a
     * warning whose button does nothing further.
     */
    private void handleAppLinksIntent() {
        Intent intent = getIntent();
        if (isApplinkIntent(intent)) {
            DialogElementsWrapper dw = new DialogElementsWrapper(DialogType.Warning, new OneButtonClickListener() {
                @Override
                public void onClick() { }
            });
            applinkIntentHandled = true;
            if (app.isAuthenticated()) {
                if (!app.getIpqrInterface().isAuthorized()) {
                    getNavigator().openHomeView();
                } else {
                    handleIpqrIntent(intent);
                }
            } else {
                getNavigator().openHomeView();
                showWarningDialog(R.string.common_title_info, R.string.common_app_not_provisioned_message, dw);
            }
        }
    }

    /**
     * Drives the progress indicator from the request state; on success the indicator uses the
     * delayed dismiss before the answer is examined.
     */
    private void handleReactivationState(CustomResponse response) {
        switch (response.getStatus()) {
            case LOADING:
                showProgress();
                break;
            case ERROR:
            case EMPTY:
                dismissProgress(false);
                errorHandler.handleError(response.getError());
                break;
            case SUCCESS:
                dismissProgress(true);
                handleReactivationResponse((ResponseBody) response.getData());
                break;
            default:
                break;
        }
    }

    /**
     * Outcome table. No stored answers: the security-question setup opens and further checks stop.
     * Answers plus the auto-reset flag: a dialog asks whether to reset; yes opens the form's first
     * step with the check still enabled, and no clears the flag, stops checks and goes home.
     * Answers without the flag: checks just stop. An empty body counts as having answers, and a
     * failed read as having none.
     */
    private void handleReactivationResponse(ResponseBody data) {
        // Stays true when there is no body or the user already has security answers
        boolean hasAnswers = true;
        if (data != null) {
            try {
                // A ResponseBody can be read only once, so the text is taken here and parsed from
                // the string.
                String body = data.string();
                if (!TextUtils.isEmpty(body)) {
                    Gson gson = new Gson();
                    ArReactivationUserData userData = gson.fromJson(body, ArReactivationUserData.class);
                    if (userData == null || userData.getAnswerData() == null || userData.getAnswerData().isEmpty()) {
                        hasAnswers = false;
                    }
                }
            } catch (IOException e) {
                AppLogger.exception(e);
                hasAnswers = false;
            }
        }
        SharedPreferences sp = this.getApp().getSharedPreferences(HalApplication.preferencesFileName, Context.MODE_PRIVATE);
        boolean isAutoQuestionConfigReset = sp.getBoolean(ReactivationQuestionsFeatureFragment.companion.getAutoResetKey(), false);

        if (hasAnswers) {
            if (isAutoQuestionConfigReset) {
                DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        navigator.activity.getNavigator().openFragment(ReactivationFormStepOneFragment.class);
                    }
                };
                DialogInterface.OnClickListener negativeButtonListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean(ReactivationQuestionsFeatureFragment.companion.getAutoResetKey(), false);
                        editor.apply();
                        reactivationCheckEnabled = false;
                        navigator.activity.getNavigator().openHomeView();
                    }
                };
                navigator.activity.showModal(getString(R.string.common_label_info),
                        getString(R.string.reactivation_modal_reset_security_questions),
                        getString(R.string.common_button_yes),
                        positiveButtonListener,
                        getString(R.string.common_button_no),
                        negativeButtonListener,
                        new DialogElementsWrapper(DialogType.Native));
            } else {
                reactivationCheckEnabled = false;
            }
        } else {
            reactivationCheckEnabled = false;
            navigator.activity.getNavigator().openFragment(ReactivationQuestionsFeatureFragment.class);
        }
    }

    /**
     * Empty hook; showDatePicker calls it just before the picker is shown.
     */
    public void onDatePickerCreated(DatePickerDialog datePickerDialog)
    {
        // Override in implementation
    }

    /**
     * Runs only when an auth token exists and app.toggleConsumedFlag() returns true. On a rooted
     * device, the WARN policy (the default) shows a warning. With EXIT, both dialog variants
     * finish the activity and end the process from their button. Any other policy lets a rooted
     * device continue.
     */
    public void checkRootStatus()
    {
        // If authToken is not configured
        if (app.getAuthToken() == null) {
            AppLogger.info("Auth token is not configured!");
            return;
        }

       if (app.toggleConsumedFlag()) {
            Boolean rootStatus = app.getAuthToken().isRooted(this);
            String rootPolicy = app.getSettings().getStringOrDefault(AppSettings.PropertiesKeys.ROOTED_POLICY, "WARN");

            if (Boolean.TRUE.equals(rootStatus)) {
                if ("WARN".equals(rootPolicy)) {
                    showWarningDialog(R.string.common_label_warning,
                            R.string.common_label_error_rooted_warn_message,
                            new DialogElementsWrapper(DialogType.Warning));
                } else if ("EXIT".equals(rootPolicy)) {
                    showErrorDialog(R.string.common_label_error,
                            R.string.common_label_error_rooted_exit_message,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    finish();

                                    // Kill the process.
                                    System.exit(0);
                                }
                            }, new DialogElementsWrapper(DialogType.Error, new OneButtonClickListener() {
                        @Override
                        public void onClick() {
                            finish();

                            // Kill the process.
                            System.exit(0);
                        }
                    }));
                }
            }
        }
    }

    // ACTIVITY NAVIGATION
    // -------------------
    @Override
    public void onBackPressed()
    {
        String pageName = getPageName();
        if (pageName != null && pageName.startsWith("spa_"))
        {
            DoGoBack dgb = new DoGoBack(this);
            dgb.send(null);
            return;
        }

        if (pageName != null && pageName.trim().equals("prelogin"))
        {
            stopSessionTimer();
            System.exit(0);
        }
        else
        {
            if (isModalOpen())
            {
                navigator.getWebFragment().closeModal();
                setModalOpen(false);
            }

            if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START))
            {
                drawerLayout.closeDrawers();
                return;
            }

            if (!navigator.onBackPressed())
            {
                super.onBackPressed();
            }
        }
    }

    public boolean isKeepAliveSuppressed()
    {
        return keepAliveSuppressed;
    }

    public void setKeepAliveSuppressed(boolean keepAliveSuppressed)
    {
        this.keepAliveSuppressed = keepAliveSuppressed;
    }

    // PROGRESS AND WATCHDOG
    // ---------------------
    public void dismissProgress(boolean delayed)
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            if (!sessionExtendPending && !progressSuppressed)
            {
                if (delayed)
                {
                    long delay = computeWatchdogDelay();
                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    try {
                                        progressDialog.dismiss();
                                    } catch (IllegalArgumentException iae) {
                                        AppLogger.error("Not attached to window manager", iae);
                                    }
                                }
                            },
                            delay);
                }
                else
                {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Reuses a showing indicator; otherwise it builds a fresh non-cancelable dialog tinted with
     * the primary color. A BadTokenException, thrown when the activity's window can no longer take
     * dialogs, is logged. Every call marks watchdog activity, even when no dialog was created, so
     * repeated calls keep the watchdog from firing.
     */
    public void showProgress()
    {
        if (progressDialog == null || !progressDialog.isShowing())
        {
            if (!progressSuppressed)
            {
                progressDialog = new Dialog(this);

                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.dialog_progress);
                progressDialog.setCancelable(false);

                if (progressDialog.getWindow() != null)
                {
                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                ProgressBar bar = progressDialog.findViewById(R.id.progress);
                bar.getIndeterminateDrawable().setColorFilter(getPrimaryColorValue(), PorterDuff.Mode.MULTIPLY);

                try
                {
                    progressDialog.show();
                }
                catch (WindowManager.BadTokenException wme)
                {
                    AppLogger.error("Unable to add progress indicator window", wme);
                }
            }
        }

        if (watchdog != null)
        {
            watchdog.markActivity();
        }
    }

    /**
     * Divides 1200 ms by the processor count: 8 processors give 150 ms, 4 give 300 and 1 gives
     * 1200. A zero count is treated as one to avoid dividing by zero.
     */
    private long computeWatchdogDelay() {
        int cpuTotal = Runtime.getRuntime().availableProcessors();
        if (cpuTotal == 0) {
            AppLogger.info("A availableProcessors() returned zero.");
            cpuTotal = 1;
        }
        return 1200L / cpuTotal;
    }

    /**
     * Reads the static after-login redirect. The QR form starts Flik with no client id, the
     * archive form with its own client id, and the received-request form also marks the PIN as
     * set. Any other value, null included, answers false so the caller carries on. The redirect
     * stays stored; handleFlikClientInfo uses it.
     */
    private boolean redirectAfterLoginIfNeeded() {
        Integer clientId;
        AfterLoginRedirect afterLoginRedirect = AppSettings.PropertiesKeys.afterLoginRedirect;
        if (afterLoginRedirect instanceof AfterLoginRedirect.FlikQR) {
            clientId = null;
        } else if (afterLoginRedirect instanceof AfterLoginRedirect.FlikArchive) {
            clientId = ((AfterLoginRedirect.FlikArchive) afterLoginRedirect).getClientId();
        } else if (afterLoginRedirect instanceof AfterLoginRedirect.FlikReceivedReq) {
            AppState.instance.setPinSet(true);
            clientId = ((AfterLoginRedirect.FlikReceivedReq) AppSettings.PropertiesKeys.afterLoginRedirect).getClientId();
        } else {
            return false;
        }
        startFlikAfterLogin(true, clientId);

        return true;
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for an action NotificationAction lacks, and
     * Integer.parseInt throws NumberFormatException for a non-numeric client id. Only the two
     * payment request actions give a redirect; every other action answers null.
     */
    protected AfterLoginRedirect buildAfterLoginRedirect(final Notification notification) {
        NotificationAction notificationAction = NotificationAction.valueOf(notification.getAction().toUpperCase());
        if (notificationAction == NotificationAction.FLIK_PAYMENT_REQUEST_REJECTION) {
            return new AfterLoginRedirect.FlikArchive(
                    Integer.parseInt(notification.getClientId())
            );
        } else if (notificationAction == NotificationAction.FLIK_PAYMENT_REQUEST) {
            return new AfterLoginRedirect.FlikReceivedReq(
                    notification.paymentRequestId,
                    Integer.parseInt(notification.getClientId()),
                    notification.getDocId()
            );
        }
        return null;
    }

    /**
     * Runs every 10 s on the Timer thread. When the indicator is showing and the last showProgress
     * was longer ago than the WATCHDOG_TIMEOUT_MS setting (default 120000 ms), the indicator is
     * dismissed on the UI thread and an error code is reported. Example: shown once at 0 s, the
     * checks at 10 s through 120 s pass (120000 is not more than 120000), and the 130 s check
     * dismisses it.
     */
    class ProgressWatchdog extends TimerTask
    {
        private long lastActivityTime = 0;

        public void markActivity()
        {
            lastActivityTime = System.currentTimeMillis();
        }

        @Override
        public void run()
        {
            if (progressDialog != null && progressDialog.isShowing())
            {
                long now = System.currentTimeMillis();
                int timeout = app.getSettings().getInt(AppSettings.PropertiesKeys.WATCHDOG_TIMEOUT_MS, 120 * 1000);

                if (now - lastActivityTime > timeout)
                {
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            progressDialog.dismiss();
                            errorHandler.reportError(String.valueOf(-998));
                        }
                    });
                }
            }
        }
    }

    /**
     * The first check runs at once and then every 10000 ms; onDestroy cancels the timer.
     */
    private void startProgressWatchdog()
    {
        watchdog = new ProgressWatchdog();
        watchdogTimer = new Timer();
        watchdogTimer.schedule(watchdog, 0, 10000);
    }

    // HAL MODALS
    // -------------------

    public void onLogoutComplete()
    {
        clearSessionState(true);
    }

    /**
     * Goes home without a server call: the timer is stopped and a pending logout is dropped.
     */
    public void resetToLogin()
    {
        stopSessionTimer();
        logoutPending = false;

        navigator.openHomeView();
    }

    /**
     * Session data is cleared at once. The UI reset happens only in the foreground; otherwise
     * logoutDeferred records that it was skipped. On the UI thread the status bar is tinted, the
     * drawer is closed, the home view optionally opens and the indicator is dismissed with a
     * delay. The reactivation check is re-enabled for the next login.
     */
    public void clearSessionState(final boolean resetUi)
    {
        getApp().setSessionActive(false);
        reactivationCheckEnabled = true;
        // Without licences the next login's home page fetches them again.
        UserState.instance.setLicenses(null);
        UserState.instance.setUsername(null);

        if (inBackground)
        {
            logoutDeferred = true;
        }
        else
        {
            logoutDeferred = false;
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    applyStatusBarTint();
                    drawerLayout.closeDrawers();

                    if (resetUi)
                    {
                        navigator.openHomeView();
                    }

                    dismissProgress(true);
                }
            });
        }
    }

    public int getModalTextColor()
    {
        return ContextCompat.getColor(getApplicationContext(), R.color.colorTextModal);
    }


    public int getPrimaryColor()
    {
        return getPrimaryColorValue();
    }

    public int getPrimaryColorValue()
    {
        return ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryToOverride);
    }

    public int getKeyboardBackgroundColor() {
        return ContextCompat.getColor(getApplicationContext(), R.color.colorKeyboardBackground);
    }

    public void applyStatusBarTint()
    {
        // Passes the modal text color and 0.8 to Drawables.darken.
        setStatusBarColor(Drawables.darken(getModalTextColor(), 0.8));
    }

    /**
     * The platform draws the status bar color only when the window draws system bar backgrounds
     * and isn't translucent, so both flags are changed first.
     */
    public void setStatusBarColor(int color) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }

    public int getFabColor()
    {
        return ContextCompat.getColor(getApplicationContext(), R.color.colorFabButtonNormal);
    }
    public int getProgressColor()
    {
        return ContextCompat.getColor(getApplicationContext(), R.color.colorSessionDialogProgress);
    }

    public int getDatePickerStyle()
    {
        return R.style.HalDatePickerStyle;
    }

    public Class<? extends AbstractBaseFragment> getProvisionFragmentClass()
    {
        return OathProvisionStartFragment.class;
    }

    public Integer getCustomColor()
    {
        return null;
    }

    /**
     * Requires the setting (off by default) and notifications being allowed for the app. The
     * channel is created before any notification in the launch intent is handled, with onNewIntent
     * false.
     */
    private void setupPushNotifications() {
        if (((HalApplication) getApplication()).getSettings().getBoolean("mobile.pushnotifications.enabled", false)
                && NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            HalFirebaseMessagingService.createNotificationChannel(getApplicationContext());
            handlePushIntent(getIntent(), false);
        }
    }

    /**
     * Only intents whose extras hold the notification-data key are handled.
     */
    public void handlePushIntent(Intent intent, boolean onNewIntent) {
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }

        if (bundle != null && bundle.keySet().contains(AppSettings.PreferencesKeys.NOTIFICATION_DATA)) {
            handleNotificationData(bundle.getString(AppSettings.PreferencesKeys.NOTIFICATION_DATA), onNewIntent);
        }
    }

    /**
     * Payloads that arrive while the session is expired or a logout is pending are queued in
     * deferredPushData. Otherwise the JSON is parsed, and nothing happens without an action. A
     * target URL or a Flik redirect marks the notification handled, closes open dialogs and sets
     * the system id. With a session, the target opens at once (a URL as "/" + URL, otherwise the
     * redirect). Without one, the target is stored for after login and the login page may start.
     */
    public void handleNotificationData(String notificationData, boolean onNewIntent)
    {
        if (!TextUtils.isEmpty(notificationData)) {
            AppLogger.info("Push notification clicked. Data: " + notificationData);
            try {
                if (getApp().isSessionActive() && (getApp().isSessionExpired() || logoutPending)) {
                    deferredPushData.add(notificationData);
                    return;
                }
                Gson gson = new Gson();
                Notification notification = gson.fromJson(notificationData, Notification.class);
                if (notification.getAction() != null) {
                    String urlFromData = resolveNotificationUrl(notification);
                    AfterLoginRedirect afterLoginRedirect = buildAfterLoginRedirect(notification);

                    // resolveNotificationUrl returns "" when nothing matched and null for Flik
                    // actions; TextUtils.isEmpty treats both as no URL.
                    if (!TextUtils.isEmpty(urlFromData) || afterLoginRedirect != null) {
                        getApp().setSecureFlag(true);
                        pushNotificationHandled = true;
                        dismissCurrentDialogs();
                        AppState.instance.setSystemId(notification.clientId);

                        if (getApp().isSessionActive()) {
                            if (sessionTerminationDialog != null && sessionTerminationDialog.isShowing()) {
                                sessionTerminationDialog.getTimer().cancel();
                                sessionTerminationDialog.dismiss();
                            }
                            if (!TextUtils.isEmpty(urlFromData)) {
                                navigator.openUrl("/" + urlFromData, AppNavigator.OpenAction.WebPageAjax);
                                return;
                            } else {
                                AppSettings.PropertiesKeys.afterLoginRedirect = afterLoginRedirect;
                                redirectAfterLogin();
                                return;
                            }
                        } else if (afterLoginRedirect != null) {
                            AppSettings.PropertiesKeys.afterLoginRedirect = afterLoginRedirect;
                        } else {
                            AppSettings.PropertiesKeys.EMPTY_VALUE = urlFromData;
                        }
                    } else if (getApp().isSessionActive()) {
                        return;
                    }

                    startLoginPageIfNeeded(onNewIntent);
                }
            } catch (JsonSyntaxException jse) {
                AppLogger.error("Malformed notification data Json string", jse);
            }
        } else {
            AppLogger.info("Push notification clicked, but data was missing.");
        }
    }

    /**
     * Acts only for a notification delivered to the running activity; with onNewIntent false
     * nothing happens. sessionExtendPending keeps the progress indicator up, and logoutRequired
     * makes onResume send the session home afterwards.
     */
    public void startLoginPageIfNeeded(boolean onNewIntent) {
        if (onNewIntent) {
            sessionExtendPending = true;
            setLogoutRequired(true);
            OpenLoginPageTask loginTask = new OpenLoginPageTask(MainActivity.this);
            loginTask.execute();
        }
    }

    /**
     * Fills the action's URL template from the enum with the notification's fields. Each action
     * needs its fields present; when they are missing or the action isn't listed, the result is
     * "". Flik actions mark onboarding done and return null, since they redirect instead. Missing
     * optional ids become "NOT_PROVIDED". Example: an authorize-card-payment action with authzId
     * "A1" and no client id gives "mobile/payments/verify/viewFromNotification/A1".
     */
    protected String resolveNotificationUrl(Notification notification) {
        final String defaultId = "NOT_PROVIDED";
        NotificationAction notificationAction = NotificationAction.valueOf(notification.getAction().toUpperCase());

        switch (notificationAction) {
            case SIGN:
                if (!TextUtils.isEmpty(notification.getDocumentType()) && !TextUtils.isEmpty(notification.getDocId())) {
                    // Multibank systems use the template with document type and id; other systems
                    // use the id alone.
                    return  app.isMbnkSystem() ?
                            String.format(NotificationAction.SIGN_MULTIBANK.getRedirectUrl(),
                                    notification.getDocumentType(), notification.getDocId()) :
                            String.format(NotificationAction.SIGN.getRedirectUrl(), notification.getDocId());
                }
                break;
            case FLIK_PAYMENT_REQUEST:
            case FLIK_PAYMENT_REQUEST_REJECTION:
                AppState.instance.setOnboardingDone(true);
                return null;
            case CARD_PAYMENT:
            case ACCOUNT_INFLOW:
                if (!TextUtils.isEmpty(notification.getAccountId()) && !TextUtils.isEmpty(notification.getClientId())) {
                    String trExtenalId =
                            !TextUtils.isEmpty(notification.getTransactionExtId()) ?
                                    notification.getTransactionExtId() : defaultId;
                    // CARD_PAYMENT shares the ACCOUNT_INFLOW template. The upper-cased action is
                    // its first value, which keeps the two apart in the URL.
                    return String.format(NotificationAction.ACCOUNT_INFLOW.getRedirectUrl(),
                            notification.getAction().toUpperCase(), notification.getClientId(),
                            notification.getAccountId(), trExtenalId);
                }
                break;
            case MESSAGE_THREAD:
                if (!TextUtils.isEmpty(notification.getThreadId()) && !TextUtils.isEmpty(notification.getMessageId())) {
                    String clientIds =
                            !TextUtils.isEmpty(notification.getClientIds()) ?
                                    notification.getClientIds() : defaultId;
                    return String.format(NotificationAction.MESSAGE_THREAD.getRedirectUrl(),
                            notification.getThreadId(), notification.getMessageId(), clientIds);
                }
                break;
            case OPEN_EINVOICE:
                if (!TextUtils.isEmpty(notification.getDocId()) && !TextUtils.isEmpty(notification.getContractId())) {
                    return String.format(NotificationAction.OPEN_EINVOICE.getRedirectUrl(), notification.getContractId(), notification.getDocId());
                }
                break;
            case AUTHORIZE_CARD_PAYMENT:
                if (!TextUtils.isEmpty(notification.getAuthzId())) {
                    if(notification.getClientId() != null ) {
                        return String.format(NotificationAction.AUTHORIZE_CARD_PAYMENT.getRedirectUrl(), notification.getClientId(), notification.getAuthzId());
                    } else {
                        return String.format("mobile/payments/verify/viewFromNotification/%s", notification.getAuthzId());
                    }
                }
                break;
            default:
                break;
        }
        return "";
    }

    /**
     * Registered in onCreate for finished downloads and unregistered in onDestroy. A missing id
     * extra reads as -1.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            // The indicator is dismissed for every completed download, including ones started
            // elsewhere. Only the pending mail download is sent, as an e-mail attachment.
            dismissProgress(true);
            if (downloadId == id && downloadPending) {
                downloadPending = false;
                DownloadManager downloadManager = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
                Uri downloadedFileUri = downloadManager.getUriForDownloadedFile(downloadId);
                getNavigator().sendEmailWithAttachment(null, null, null, downloadFileName, null, downloadedFileUri);
                downloadFileName = "";
            }
        }
    };

    public boolean isModalOpen() {
        return modalOpen;
    }

    public void setModalOpen(boolean isModalOpen) {
        this.modalOpen = isModalOpen;
    }

    /**
     * The native alert is simply dismissed. A showing custom dialog is dismissed and replaced by
     * the next queued one, so one call can bring up a pending dialog. A custom dialog that is set
     * but not showing stays in place, and the queue keeps waiting.
     */
    public void dismissCurrentDialogs()
    {
        AppLogger.info("Current opened modal closed");

        if (alertDialog != null && alertDialog.isShowing())
        {
            alertDialog.dismiss();
        }

        if (this.currentHalDialog != null && this.currentHalDialog.isShowing())
        {
            this.currentHalDialog.dismiss();
            this.currentHalDialog = null;

            if (!pendingDialogs.isEmpty()) {
                this.currentHalDialog = pendingDialogs.remove();
                this.currentHalDialog.show();
            }
        }
    }

    /**
     * True when either the custom dialog or the native alert is showing.
     */
    public boolean isDialogShowing()
    {
        AppLogger.info("Current opened modal status");

        if (currentHalDialog == null || !currentHalDialog.isShowing())
        {
            if (alertDialog == null || !alertDialog.isShowing())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Toggles the keyboard for an EditText; any other view is ignored.
     */
    public void showKeyboard(View focusedView) {
        if (focusedView instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(focusedView.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public void hideKeyboard()
    {
        View v = getCurrentFocus();
        if (v != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * All of these helpers end in showAlert with a single OK button. A null wrapper always yields
     * the native dialog, because showModal needs a wrapper to use the custom one.
     */
    public void showInfoMessage(int title, int message) {
        showAlert(getString(title), getString(message), null, null);
    }

    public void showDialogMessage(String title, String message, DialogElementsWrapper dw) {
        showAlert(title, message, null, dw);
    }

    public void showWarningDialog(int title, int message, DialogElementsWrapper dw) {
        showAlert(getString(title), getString(message), null, dw);
    }

    // Other forms callers use for the dialogs above.
    public void showDialog(int title, int message, DialogElementsWrapper dw) {
        showWarningDialog(title, message, dw);
    }

    public void showMessageDialog(String title, String message, DialogElementsWrapper dw) {
        showDialogMessage(title, message, dw);
    }

    public void showAlert(String title, String message, final DialogInterface.OnClickListener listener, DialogElementsWrapper dw) {
        showModal(title, message, getString(R.string.common_button_ok), listener, null, null, dw);
    }

    public void showSnackbar(int message) {
        showSnackbarMessage(getString(message));
    }

    /**
     * The anchor is chosen on the calling thread. It is the map view when nothing has focus and
     * the map is shown, otherwise the focused view, the drawer layout or the window's root. The
     * snackbar itself is posted to the UI thread, so background threads may call this. Its
     * duration comes from an integer resource.
     */
    public void showSnackbarMessage(String message) {
        final View anchor;
        if (this.getCurrentFocus() == null && this.findViewById(R.id.geo_locator_map) != null) //geolocator fragment is shown
            anchor = this.findViewById(R.id.geo_locator_map);
        else if (this.getCurrentFocus() != null)
            anchor = this.getCurrentFocus();
        else if (this.drawerLayout != null)
            anchor = this.drawerLayout;
        else
            anchor = this.getWindow().getDecorView().getRootView();
        runOnUiThread(new Runnable() {
            public void run() {
                Snackbar.make(anchor, message, app.getApplicationContext().getResources().getInteger(R.integer.snackbar_default_duration))
                    .setAction("Action", null).show();
            }
        });
    }

    public void showErrorDialog(int title, int message, DialogInterface.OnClickListener listener, DialogElementsWrapper dw) {
        showAlert(getString(title), getString(message), listener, dw);
    }

    public void showErrorWithListener(int title, int message, DialogInterface.OnClickListener listener) {
        showAlert(getString(title), getString(message), listener, null);
    }

    public void showMessage(String title, String message) {
        showAlert(title, message, null, null);
    }

    /**
     * The first part runs on the calling thread, which must be the UI thread because it reads the
     * web view's settings and shows the indicator. A background thread then fetches a CSRF token
     * with a GET and posts it to the logout path. After any response, and after an exception,
     * onLogoutComplete clears the session. Only an empty token response reports error 401 instead
     * and leaves the session as it is.
     */
    public void logout()
    {
        AppLogger.info("onNativeLogout call");
        this.logoutPending = false;
        stopSessionTimer();
        dismissCurrentDialogs();

        final String userAgent = this.getPrimaryWebView().getSettings().getUserAgentString();
        showProgress();
        final MainActivity activity = this;

        new Thread() {
            @Override
            public void run() {
                try {
                    // Get CRSF token for logout request
                    String authTokenUrl = activity.getNavigator().buildUrl(HalApplication.csrfTokenPath);
                    // The token path's whole response text serves as the token, in both the header
                    // and the body.
                    String jsonResponse = new AppHttpConnection(activity).get(new URL(authTokenUrl));

                    if (!TextUtils.isEmpty(jsonResponse)) {
                        getApp().getSettings().getBoolean("mobile.development", false);
                        String url = activity.getNavigator().buildUrl(HalApplication.logoutPath);
                        OkHttpConnection okCon = new OkHttpConnection(activity);
                        Request request = buildLogoutRequest(url, jsonResponse, userAgent);
                        // A failure record with -999 is stored before the request and then
                        // replaced. A response other than 200 or 401 stores its own code, while
                        // 200, 401 or a null response clears the record.
                        logFailedLogout(-999);
                        Response response = okCon.executePost(url, request);
                        if (response != null && response.code() != 401 && response.code() != 200) {
                            logFailedLogout(response.code());
                        } else {
                            getApp().getPreferences().putString(AppSettings.PreferencesKeys.LOGOUT_FAILED_DATA, "");
                        }
                        onLogoutComplete();
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress(true);
                            }
                        });
                        drawerLayout.closeDrawers();
                        hideKeyboard();
                        activity.getErrorHandler().reportErrorCode(401);
                    }
                } catch (Exception e) {
                    AppLogger.error("Error when calling logout", e);
                    // The stored code tells an unavailable network (-100) apart from other
                    // failures (-900).
                    int statusCode = !getApp().isNetworkAvailable() ? -100 : -900;

                    logFailedLogout(statusCode);
                    onLogoutComplete();
                }
            }
        }.start();
    }

    /**
     * Keeps one record under LOGOUT_FAILED_DATA, overwritten by each call. It holds the time
     * formatted as "dd.MM.yyyy, HH:mm" in the default locale and time zone, the status code and
     * the session key. The "log.failedLogoutRequests" setting, on by default, can switch it off.
     */
    private void logFailedLogout(int statusCode) {
        if(getApp().getSettings().getBoolean("log.failedLogoutRequests", true)){
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
            String currentDateAndTime = sdf.format(new Date());
            LogoutFailedData logoutFailedData = new LogoutFailedData();
            logoutFailedData.setLogoutTimeStamp(currentDateAndTime);
            logoutFailedData.setStatusCode(statusCode);
            logoutFailedData.setLogSessionIdHash(getApp().getSessionKey());
            Gson gson = new Gson();
            getApp().getPreferences().putString(AppSettings.PreferencesKeys.LOGOUT_FAILED_DATA, gson.toJson(logoutFailedData));
        }
    }

    /**
     * Runs after every web page load. The one-off load listener runs, the action bar takes the
     * state the web fragment maps to the page name, and the indicator closes with a delay. The
     * home page also triggers the post-login work below.
     */
    public void onPageLoaded(String pageName)
    {
        // The load listener is cleared before it is notified, so it is called at most once per
        // load, and a listener that it sets for the next load stays.
        WebLoadListener loadListener = getPrimaryWebView().getLoadListener();
        getPrimaryWebView().setLoadListener(null);
        if (loadListener != null) {
            loadListener.onLoaded(null);
        }

        ActionBarState actionBarState = this.getNavigator().getWebFragment().useActionBarState(pageName);
        this.setupActionBar(actionBarState);
        dismissProgress(true);

        if ("home".equals(pageName))
        {
            // With the permission setting and a session, licences load first and the redirect
            // follows their answer. Otherwise the redirect is tried at once, and when one starts,
            // the remaining home checks wait for a later home load.
            boolean permissionEnabled = app.getSettings().getBoolean("mobile.permissions", false);
            if (permissionEnabled && getApp().isSessionActive()) {
                loadHomeData();
            } else if (redirectAfterLoginIfNeeded()) {
                return;
            }

            if (ReactivationQuestionsFeatureFragment.companion.isFeatureEnabled(getApp()) && reactivationCheckEnabled) {
                if (reactivationViewModel == null) {
                    reactivationViewModel = new ViewModelProvider(this).get(ReactivationViewModel.class);
                }
                reactivationViewModel.requestTrusteeSecurityData(AppState.instance.getContractOwnerId());
                // The observer is attached only once, so repeated home loads don't multiply
                // handleReactivationState calls.
                if (!reactivationViewModel.getTrusteeSecurityData().hasActiveObservers()) {
                    reactivationViewModel.getTrusteeSecurityData().observe(this.navigator.activity, this::handleReactivationState);
                }
            }

            IPQRMobileInterface ipqrInterface = app.getIpqrInterface();
            if (ipqrInterface != null) {
                // A ready but unregistered IPQR interface is released before the reset.
                if (ipqrInterface.isReady() && !ipqrInterface.isRegistered()) {
                    ipqrInterface.release();
                }
                ipqrInterface.reset();
            }
        }
    }

    /**
     * The observer is attached together with the view model's creation, so only once per activity.
     */
    private void loadHomeData() {
        if (this.homeViewModel == null) {
            this.homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
            this.homeViewModel.getLicenses().observe(this, this::handleHomeResponse);
        }
        // Permissions are fetched only while the licences are unknown; otherwise the redirect runs
        // directly.
        if (UserState.instance.getLicenses() == null) {
            this.homeViewModel.getAndSetupPermissions();
        } else {
            redirectAfterLoginIfNeeded();
        }
    }

    /**
     * Success stores the licences and then tries the redirect. An empty answer tries the redirect
     * without storing anything, so the next home load asks again. An error reports its network
     * code and stops, and loading only shows the indicator.
     */
    private void handleHomeResponse(CustomResponse response) {
        switch (response.getStatus()) {
            case SUCCESS:
                dismissProgress(false);
                UserState.instance.setLicenses((List) response.getData());
                break;
            case ERROR:
                dismissProgress(false);
                AppLogger.debug("HTTPS Client Error", response.getError().toString());
                this.getErrorHandler().reportErrorCode(((com.dratarel.mobile.hybrid.model.common.Error.NetworkError) response.getError()).getCode());
                return;
            case EMPTY:
                dismissProgress(false);
                break;
            case LOADING:
                showProgress();
                return;
            default:
                return;
        }
        redirectAfterLoginIfNeeded();
    }

    /**
     * Runs on the UI thread, so any thread may call it. The previous native alert is replaced, and
     * the new one can't be cancelled by back or by an outside tap. "[br/]" markers become line
     * breaks: "Done[br/]Thanks" shows as two lines. A button without a listener just closes the
     * dialog.
     */
    public void showNativeDialog(final MainActivity activity, final String title, final String message, final String positiveButtonText,
                                 final DialogInterface.OnClickListener positiveButtonListener, final String negativeButtonText, final DialogInterface.OnClickListener negativeButtonListener, final DialogElementsWrapper dw) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (alertDialog != null && alertDialog.isShowing()) {
                    AppLogger.info("Current opened modal closed");
                    alertDialog.dismiss();
                }

                alertDialog = new AlertDialog.Builder(activity).create();

                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);

                alertDialog.setMessage(message.replaceAll("(\\[br\\/\\])", "\n"));

                if(title != null) {
                    alertDialog.setTitle(title);
                }

                if (positiveButtonText != null) {
                    DialogInterface.OnClickListener listenerPositive = positiveButtonListener;
                    if (listenerPositive == null) {
                        listenerPositive = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        };
                    }

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonText, listenerPositive);
                }

                if (negativeButtonText != null) {
                    DialogInterface.OnClickListener listenerNegative = negativeButtonListener;
                    if (listenerNegative == null) {
                        listenerNegative = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        };
                        // When the negative button has no listener, an open web modal is closed as
                        // the dialog is built, not when the button is pressed.
                        if (isModalOpen()) {
                            navigator.getWebFragment().closeModal();
                            setModalOpen(false);
                        }
                    }

                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButtonText, listenerNegative);
                }
                alertDialog.show();
                // The buttons exist only after show, so their color is set afterwards.
                if (positiveButtonText != null) {
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getModalTextColor());
                }
                if (negativeButtonText != null) {
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getModalTextColor());
                }
            }
        });
    }

    /**
     * Runs on the UI thread. The CheckAccount type gets its own dialog class, and a one-button
     * listener takes precedence over a two-button one. Nothing is shown for a finishing or
     * destroyed activity. Only one custom dialog shows at a time; later ones wait in
     * pendingDialogs until dismissCurrentDialogs brings them up.
     */
    public void showCustomDialog(final MainActivity activity, final DialogElementsWrapper dw, final String title,
                                 final String message, final String positiveButtonText, final String negativeButtonText) {
        runOnUiThread(new Runnable() {
            public void run() {
                HalDialogInterface dialog;

                if (DialogType.CheckAccount.equals(dw.type)) {
                    dialog = CheckAccountDialog.newInstance(MainActivity.this, activity);
                } else {
                    dialog = CustomDialog.newInstance(MainActivity.this, activity);
                }
                if (dw.oneButtonListener != null) {
                    dialog.setOneButtonListener(dw.oneButtonListener);
                } else if (dw.twoButtonListener != null) {
                    dialog.setTwoButtonListener(dw.twoButtonListener);
                }

                if (!isActivityFinished(activity))
                {
                    dialog.setDialogType(dw.type)
                            .setMessage(message)
                            .setTitle(title)
                            .setPositiveText(positiveButtonText)
                            .setNegativeText(negativeButtonText)
                            .setElements(dw);

                    if (currentHalDialog == null) {
                        currentHalDialog = dialog;
                        currentHalDialog.show();
                    } else { // There is already one hal dialog, wait for it to be destroyed.
                        pendingDialogs.add(dialog);
                    }
                }
            }
        });
    }

    private boolean isActivityFinished(MainActivity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * The custom dialog is used only when the resource flag is set and a non-Native wrapper is
     * given. It takes its actions from the wrapper's listeners, so the DialogInterface listeners
     * apply to the native dialog alone. Callers therefore pass both kinds, as confirmLogout does.
     */
    public void showModal(String title, String message, String positiveButtonText, final DialogInterface.OnClickListener positiveButtonListener,
                          String negativeButtonText, final DialogInterface.OnClickListener negativeButtonListener, DialogElementsWrapper dw) {
        if (getResources().getBoolean(R.bool.should_use_custom_modal) && dw != null && dw.type != DialogType.Native) {
            showCustomDialog(this, dw, title, message, positiveButtonText, negativeButtonText);
        } else {
            showNativeDialog(this, title, message, positiveButtonText, positiveButtonListener, negativeButtonText, negativeButtonListener, dw);
        }
    }

    /**
     * Buttons come from the web side as maps with "text" and "buttonAction", and nothing is shown
     * while AppState blocks dialogs. With custom modals, one button answers with its action and an
     * empty value. Two buttons answer with the value filled in from the input field. Any other
     * count shows the dialog without buttons or listeners. Without custom modals the legacy native
     * modal is used.
     */
    public void showModalFromWeb(List<LinkedTreeMap> buttons, final List<LinkedTreeMap> input, String title, String message, DialogType dialogType)
    {
        if (AppState.instance.isDialogsBlocked()) {
            return;
        }

        if (getResources().getBoolean(R.bool.should_use_custom_modal)) {
            final MainActivity activity = this;
            if (buttons.size() == 1) {
                final Map firstButton = buttons.get(0);
                String positiveButtonText = String.valueOf(firstButton.get("text"));
                DialogElementsWrapper dw = new DialogElementsWrapper(dialogType, new OneButtonClickListener() {
                    @Override
                    public void onClick() {
                        new DoModalResponse(activity)
                                .send(DoModalResponse.buildModalResponseArgs(String.valueOf(firstButton.get("buttonAction")), input, ""));
                    }
                });
                dw.setInputData(input);
                showModal(title, message, positiveButtonText, null, null, null, dw);
            } else {
                String positiveButtonText;
                String negativeButtonText;
                DialogElementsWrapper dw;
                if (buttons.size() == 2) {
                    final Map firstButton = buttons.get(0);
                    final Map secondButton = buttons.get(1);
                    positiveButtonText = String.valueOf(firstButton.get("text"));
                    negativeButtonText = String.valueOf(secondButton.get("text"));
                    dw = new DialogElementsWrapper(dialogType, new TwoButtonClickListener() {
                        // Filled in by name from the dialog's input field
                        @Keep
                        private String value = "";

                        @Override
                        public void onPositiveClick() {
                            new DoModalResponse(activity)
                                    .send(DoModalResponse.buildModalResponseArgs(String.valueOf(firstButton.get("buttonAction")), input, value));
                        }

                        @Override
                        public void onNegativeClick() {
                            // The negative button sends a response only when it has a non-empty
                            // action.
                            String buttonAction = (String) secondButton.get("buttonAction");
                            if (!TextUtils.isEmpty(buttonAction)) {
                                new DoModalResponse(activity)
                                        .send(DoModalResponse.buildModalResponseArgs(String.valueOf(buttonAction), input, value));
                            }
                        }
                    });
                    dw.setInputData(input);
                } else {
                    positiveButtonText = null;
                    negativeButtonText = null;
                    dw = new DialogElementsWrapper(dialogType);
                }
                showModal(title, message, positiveButtonText, null, negativeButtonText, null, dw);
            }
        } else {
            showLegacyModal(this, buttons, input, title, message, dialogType);
        }
    }

    /**
     * Builds a native dialog from the first non-hidden input and up to three buttons, mapped in
     * order to positive, negative and neutral; further buttons are ignored. The input gets the
     * placeholder as hint, the preset value, an optional length limit and an optional mandatory
     * check. Dismissing the dialog closes an open web modal.
     */
    private void showLegacyModal(final MainActivity activity, List<LinkedTreeMap> buttons, List<LinkedTreeMap> input, String title, String message, final DialogType dialogType)
    {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.modal_window, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        formValidator = new FormValidator(getApp());

        String inputLabel = "";
        String inputValue = "";
        int maxLength = 0;
        boolean hasInput = false;
        String mandatory = null;

        if(input != null){
            // Hidden inputs are skipped and the first visible one wins; the whole input list still
            // goes back with the response.
            for (LinkedTreeMap inputData : input) {
                //check if input is hidden
                String hidden = (String) inputData.get("hidden");
                if (hidden != null && hidden.equalsIgnoreCase("true")) {
                    continue;
                }
                inputLabel = (String) inputData.get("inputFieldPlaceholder");
                inputValue = (String) inputData.get("value");

                if (inputData.get("maxLength")!= null) {
                    // maxLength arrives as text, and a non-numeric value makes Integer.parseInt
                    // throw NumberFormatException. A value of zero means no limit.
                    maxLength = Integer.parseInt((String) Objects.requireNonNull(inputData.get("maxLength")));
                }
                if (inputData.get("mandatory")!= null) {
                    mandatory = (String) inputData.get("mandatory");
                }
                hasInput = true;
                break;
            }
        }

        // Looked up in every case, because each button listener reads its text even when the input
        // isn't part of the dialog.
        final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
        if (hasInput) {
            alertDialogBuilder.setView(promptsView);
            userInput.setVisibility(View.VISIBLE);
            userInput.setHint(inputLabel);
            userInput.setText(inputValue);

            if(maxLength != 0){
                userInput.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(maxLength) });
            }

            if("true".equalsIgnoreCase(mandatory)) {
                formValidator.addValidation(userInput, R.string.setting_mandatory_regex, getString(R.string.common_label_error_mandatory));
            }
        }

        boolean hasButton1 = false;
        boolean hasButton2 = false;
        boolean hasButton3 = false;

        if (title != null && title.length() > 0) {
            alertDialogBuilder.setTitle(title);
        }

        if (message != null && message.length() > 0) {
            alertDialogBuilder.setMessage(message);
        }

        for(int i = 0; i < buttons.size(); i++) {
            String buttonText = (String) buttons.get(i).get("text");
            String buttonAction = (String) buttons.get(i).get("buttonAction");

            if (i == 0) {
                hasButton1 = true;
                alertDialogBuilder.setPositiveButton(buttonText, createModalButtonListener(activity, buttonAction, input, userInput));
            } else if (i == 1) {
                hasButton2 = true;
                alertDialogBuilder.setNegativeButton(buttonText, createModalButtonListener(activity, buttonAction, input, userInput));
            } else if (i == 2) {
                hasButton3 = true;
                alertDialogBuilder.setNeutralButton(buttonText, createModalButtonListener(activity, buttonAction, input, userInput));
            }
        }

        // Replaces any native alert still showing.
        if (alertDialog != null && alertDialog.isShowing()) {
            AppLogger.info("Current opened modal closed");
            alertDialog.dismiss();
        }

        alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isModalOpen()) {
                    if (navigator.getWebFragment().hasOpenModal()) {
                        navigator.getWebFragment().closeModal();
                    }
                    setModalOpen(false);
                }
            }
        });
        alertDialog.show();

        // The window exists only after show; with an input, the keyboard is forced up.
        if (hasInput && alertDialog.getWindow() != null) {
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        if (hasButton1) {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getModalTextColor());
        }
        if (hasButton2) {
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getModalTextColor());
        }
        if (hasButton3) {
            alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getModalTextColor());
        }
        // A builder's button closes the dialog after any listener: the buttons run theirs alone, which close it once the input passes.
        for (int i = 0; i < Math.min(buttons.size(), 3); i++) {
            // Index 0 maps to the positive button, 1 to the negative and 2 to the neutral, the
            // same mapping the builder used above.
            final int which = i == 0 ? AlertDialog.BUTTON_POSITIVE : i == 1 ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
            final DialogInterface.OnClickListener listener = createModalButtonListener(activity, (String) buttons.get(i).get("buttonAction"), input, userInput);
            alertDialog.getButton(which).setOnClickListener(v -> listener.onClick(alertDialog, which));
        }
    }


    /**
     * Closes the dialog and answers only when the action is null or empty, or when formValidator
     * accepts the input; formValidator is the one from the latest legacy modal. The response
     * carries the action, the original inputs and the typed text.
     */
    private DialogInterface.OnClickListener createModalButtonListener(final MainActivity activity, final String buttonAction, final List<LinkedTreeMap> input, final EditText userInput) {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (buttonAction == null || "".equals(buttonAction) || formValidator.validate()) {
                    activity.hideKeyboard();
                    alertDialog.dismiss();

                    DoModalResponse doModalResponse = new DoModalResponse(activity);
                    doModalResponse.send(DoModalResponse.buildModalResponseArgs(buttonAction, input, userInput.getText().toString()));
                }
            }
        };
    }

    /**
     * Can be cancelled by back or by an outside tap, and has no buttons.
     */
    public void showErrorModal(final int message) {
        final MainActivity activity = this;
        runOnUiThread(new Runnable() {
            public void run() {
                if (alertDialog != null && alertDialog.isShowing()) {
                    AppLogger.info("Current opened modal closed");
                    alertDialog.dismiss();
                }

                alertDialog = new AlertDialog.Builder(activity, R.style.CustomAlertDialog).create();
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.setMessage(getString(message));
                alertDialog.show();
            }
        });
    }

    /**
     * Has no buttons and can't be cancelled, so it stays until code dismisses alertDialog, for
     * example dismissCurrentDialogs or another dialog built here.
     */
    public void showInfoModal(final int message) {
        final MainActivity activity = this;
        runOnUiThread(new Runnable() {
            public void run() {
                if (alertDialog != null && alertDialog.isShowing()) {
                    AppLogger.info("Current opened modal closed");
                    alertDialog.dismiss();
                }

                alertDialog = new AlertDialog.Builder(activity, R.style.CustomAlertInfoDialog).create();
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setMessage(getString(message));
                alertDialog.show();
            }
        });
    }

    /**
     * A null date starts at the current time, and the month-year picker passes 0 for a missing
     * bound. The full picker is built only when none is showing. A failure to set the min or max
     * is logged and the picker shows without that bound. The title is blanked, and
     * onDatePickerCreated can adjust the dialog before it is shown.
     */
    public void showDatePicker(Date date, Long maxDate, Long minDate, DatePickerDialog.OnDateSetListener listener, boolean monthYearOnly, String title)
    {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(date == null ? System.currentTimeMillis() : date.getTime());

        if (datePickerDialog == null || !datePickerDialog.isShowing()) {
            if (monthYearOnly) {
                DialogFragment fragment = new MonthYearPickerDialog(title, minDate == null ? 0L : minDate.longValue(),
                        maxDate == null ? 0L : maxDate.longValue(), calendar, listener);
                fragment.show(getSupportFragmentManager(), "MonthYearPickerDialog");
            } else {
                datePickerDialog = new DatePickerDialog(this, getDatePickerStyle(), listener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                if (maxDate != null) {
                    try {
                        datePickerDialog.getDatePicker().setMaxDate(maxDate);
                    } catch (Exception e) {
                        AppLogger.exception(e);
                    }
                }
                if (minDate != null) {
                    try {
                        datePickerDialog.getDatePicker().setMinDate(minDate);
                    } catch (Exception e) {
                        AppLogger.exception(e);
                    }
                }
                datePickerDialog.getDatePicker().setCalendarViewShown(false);
                datePickerDialog.getDatePicker().setSpinnersShown(false);
                datePickerDialog.setTitle("");
                onDatePickerCreated(datePickerDialog);
                datePickerDialog.show();
            }
        }
    }

    /**
     * The native dialog uses the DialogInterface listeners and the custom dialog uses the
     * wrapper's, so yes leads to performLogout either way.
     */
    public void confirmLogout()
    {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                performLogout();
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        };
        DialogElementsWrapper dw = new DialogElementsWrapper(DialogType.Warning, new TwoButtonClickListener() {
            @Override
            public void onPositiveClick() {
                performLogout();
            }

            @Override
            public void onNegativeClick() {
            }
        });
        showModal(getString(R.string.common_message_logout_title), getString(R.string.common_message_logout),
                getString(R.string.common_button_yes), positiveListener,
                getString(R.string.common_button_no), negativeListener, dw);
    }

    // HTML PAGES
    // ----------
    public void openPsd2Page(String url)
    {
        JsonData args = new JsonData();
        DataItem arg = new DataItem();
        arg.setString("PSD2Url", url);
        args.add(arg);

        navigator.openFragmentWithData(WebFragmentPSD2.class, args);
    }

    /**
     * A null or empty URL is ignored; any other URL goes to whichever app handles viewing that
     * URI.
     */
    public void openExternalUrl(String url) {
        if (url != null && !url.isEmpty()) {
            Uri uri = Uri.parse(url);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(browserIntent);
        }
    }

    /**
     * Closes the drawer before loading the client selector as an ajax page.
     */
    public void onClientSelectorClicked(View view) {
        drawerLayout.closeDrawers();
        navigator.openUrl("/mobile/client_selector", AppNavigator.OpenAction.WebPageAjax);
    }

    /**
     * Dialogs and the indicator close before the activity is destroyed. unregisterReceiver pairs
     * with the registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        this.dismissCurrentDialogs();

        this.dismissProgress(false);
        // The watchdog's timer thread ends with the activity whose indicator it watches.
        watchdogTimer.cancel();
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    /**
     * Forwards the tapped position to onDrawerItemSelected.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onDrawerItemSelected(position);
        }
    }

    /**
     * The item is taken by position from the provider's list for the current session state, the
     * same list refreshNavigationMenu gave the adapter. A title item opens the debug page when the
     * environment setting is on. During payment steps a data-loss warning comes first: its native
     * yes navigates directly, while the custom yes goes through selectNavigationItem. Without a
     * session, items listed in menuRedirectPages pass the lock policy check first.
     */
    private void onDrawerItemSelected(int position)
    {
        AppMenuProvider.MenuType type = app.isSessionActive() ? AppMenuProvider.MenuType.PostLogin : AppMenuProvider.MenuType.PreLogin;
        final NavigationMenuItem item = (NavigationMenuItem) menuProvider.getMenuItems(type).get(position);

        if (item.getType().equals(NativeMenuItemType.Title) && getApp().getSettings().getBoolean(AppSettings.PropertiesKeys.ENVIRONMENT_ENABLED, true)) {
            navigator.navigateToView(DebugPageFragment.class, null, getNavigator().getCurrentFragment());
        } else if (shouldWarnOnNavigate(Boolean.TRUE)) {
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    navigator.navigateToMenuItem(item);
                    dialog.dismiss();
                    drawerLayout.closeDrawers();
                }
            };
            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    drawerLayout.closeDrawers();
                }
            };
            DialogElementsWrapper dw = new DialogElementsWrapper(DialogType.Warning, new TwoButtonClickListener() {
                @Override
                public void onPositiveClick() {
                    selectNavigationItem(item);
                }

                @Override
                public void onNegativeClick() {
                    drawerLayout.closeDrawers();
                }
            });
            showModal(getString(R.string.payments_warning_data_loss_title),
                    getString(R.string.payments_warning_data_loss_subtitle), getString(R.string.common_button_yes), positiveListener,
                    getString(R.string.common_button_no), negativeListener, dw);
        } else {
            boolean lockCheckShown = false;
            if (!getApp().isSessionActive()) {
                for (String page : menuRedirectPages) {
                    // Matches either the item's native class name or its URL; && binds tighter
                    // than ||.
                    if (item.getNativeClass() != null && page.equals(item.getNativeClass().getName())
                            || item.getUrl() != null && page.equals(item.getUrl())) {
                        showLockPolicyDialog(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                selectNavigationItem(item);
                            }
                        });
                        lockCheckShown = true;
                    }
                }
            }
            if (!lockCheckShown) {
                selectNavigationItem(item);
            }
        }
    }

    /**
     * Builds an empty POST with the CSRF token, the ajax headers and the web view's cookies for
     * the URL, so the server sees the same session as the web pages. Any exception is logged and
     * null is returned, which executePost then receives.
     */
    private Request buildExtendSessionRequest(String url, String csrfToken, String userAgent) {
        try {
            Headers.Builder headers = new Headers.Builder();

            headers.add("User-Agent", userAgent);
            headers.add("Content-Type", "application/json; charset=utf-8");
            headers.add("X-CSRF-Token", csrfToken);
            headers.add("X-Requested-With", "XMLHttpRequest");

            String cookies = CookieManager.getInstance().getCookie(url);
            headers.add("Cookie", cookies);

            Request request = new Request.Builder()
                    .headers(headers.build())
                    .url(url)
                    .post(RequestBody.create(null, new byte[0]))
                    .build();

            return request;
        } catch (Exception e) {
            AppLogger.error("Error creating request for extend session request", e);
            return null;
        }

    }
    /**
     * Uses the same headers as the extend request, and also sends the token in a JSON body as
     * "_csrf_token".
     */
    private Request buildLogoutRequest(String url, String csrfToken, String userAgent) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("_csrf_token", csrfToken);
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, jsonObj.toString());

            Headers.Builder headers = new Headers.Builder();

            headers.add("User-Agent", userAgent);
            headers.add("Content-Type", "application/json; charset=utf-8");
            headers.add("X-CSRF-Token", csrfToken);
            headers.add("X-Requested-With", "XMLHttpRequest");

            String cookies = CookieManager.getInstance().getCookie(url);
            headers.add("Cookie", cookies);

            Request request = new Request.Builder()
                    .headers(headers.build())
                    .url(url)
                    .post(body)
                    .build();

            return request;
        } catch (Exception e) {
            AppLogger.error("Error creating request for logout request", e);
            return null;
        }

    }

    /**
     * An unsecured device with any policy other than NONE gets a dialog. WARN lets the user
     * continue through listener or open the screen-lock settings. EXIT offers only dismiss or
     * settings, so listener doesn't run, and an unknown policy shows nothing and doesn't call it
     * either. A device not reported as unsecured, or the NONE policy, calls listener at once with
     * a null dialog, which is why the listeners here check for null.
     */
    public void showLockPolicyDialog(final DialogInterface.OnClickListener listener)
    {
        Boolean isDeviceSecured = LockPolicyChecker.isDeviceSecured(app.getBaseContext());
        String lockedPolicy = app.getSettings().getStringOrDefault(AppSettings.PropertiesKeys.LOCKED_POLICY, "NONE");
        if (Boolean.FALSE.equals(isDeviceSecured) && !"NONE".equals(lockedPolicy))
        {
            final DialogInterface.OnClickListener settingsListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (dialog != null)
                    {
                        dialog.dismiss();
                    }

                    // Opens the platform's set-new-password screen, the DevicePolicyManager
                    // action.
                    startActivityForResult(new Intent("android.app.action.SET_NEW_PASSWORD"), 0);
                }
            };

            String title, message, positiveButton, negativeButton;
            DialogInterface.OnClickListener positiveListener;
            DialogElementsWrapper dw;

            if ("WARN".equals(lockedPolicy))
            {

                title = getString(R.string.common_label_info);
                message = getString(R.string.common_label_error_lock_policy_warn_message);
                positiveButton = getString(R.string.common_label_warning_understand_the_risk);
                negativeButton = getString(R.string.common_button_settings);
                positiveListener = listener;

                dw = new DialogElementsWrapper(DialogType.Warning, new TwoButtonClickListener() {
                    @Override
                    public void onPositiveClick() {
                        listener.onClick(null, 0);
                    }

                    @Override
                    public void onNegativeClick() {
                        settingsListener.onClick(null, 0);
                    }
                });
            }
            else if ("EXIT".equals(lockedPolicy))
            {
                title = getString(R.string.common_label_error);
                message = getString(R.string.common_label_error_lock_policy_exit_message);
                positiveButton = getString(R.string.common_button_ok);
                negativeButton = getString(R.string.common_button_settings);
                final DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (dialog != null)
                        {
                            dialog.dismiss();
                        }
                    }
                };
                positiveListener = dismissListener;

                dw = new DialogElementsWrapper(DialogType.Warning, new TwoButtonClickListener() {
                    @Override
                    public void onPositiveClick() {
                        dismissListener.onClick(null, 0);
                    }

                    @Override
                    public void onNegativeClick() {
                        settingsListener.onClick(null, 0);
                    }
                });
            }
            else
            {
                return;
            }
            this.showModal(title, message,
                    positiveButton, positiveListener,
                    negativeButton, settingsListener, dw);
        }
        else
        {
            listener.onClick(null, 0);
        }
    }

    /**
     * When called from the UI thread, runOnUiThread runs the user-agent lookup at once, so the map
     * is filled before the thread starts. The thread posts to the extend path with a fresh CSRF
     * token. A 200 or 401 restarts the session timer and any other answer logs out. An empty token
     * reports 401, and an exception only closes the indicator.
     */
    public void extendSession()
    {
        AppLogger.info("onNativeExtendSession call");

        final MainActivity activity = this;
        final Map<String, String> userAgentMap = new HashMap<>();

        runOnUiThread(new Runnable() {
            public void run() {
                userAgentMap.put("userAgent", activity.getPrimaryWebView().getSettings().getUserAgentString());
            }
        });

        showProgress();

        new Thread() {
            @Override
            public void run() {
                try {
                    // Get CRSF token for extend session request
                    String authTokenUrl = activity.getNavigator().buildUrl(HalApplication.csrfTokenPath);
                    String jsonResponse = new AppHttpConnection(activity).get(new URL(authTokenUrl));

                    if (!TextUtils.isEmpty(jsonResponse)) {
                        getApp().getSettings().getBoolean("mobile.development", false);

                        String url = activity.getNavigator().buildUrl(HalApplication.extendSessionPath);
                        Response response = new OkHttpConnection(activity)
                                .executePost(url, buildExtendSessionRequest(url, jsonResponse, userAgentMap.get("userAgent")));

                        if (response != null && (response.code() == 401 || response.code() == 200)) {
                            resetSessionTimer();
                            dismissProgress(false);
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress(false);
                                    if (sessionTerminationDialog != null) {
                                        sessionTerminationDialog.dismiss();
                                    }
                                    logout();
                                    AppState.instance.setNotificationsEnabled(true);
                                }
                            });
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress(true);
                            }
                        });
                        drawerLayout.closeDrawers();
                        activity.getErrorHandler().reportErrorCode(401);
                    }
                } catch (Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress(false);
                        }
                    });

                    AppLogger.error("Error when calling logout", e);
                }
            }
        }.start();
    }

    /**
     * Returns without a dialog when the app is in the background with an expired active session,
     * since onResume logs it out. Otherwise any open dialogs close, and the countdown dialog shows
     * when termination is enabled with an active session, or when forced. Its bar counts down from
     * the dialog time in 50 ms ticks. When it ends, the session is logged out, or marked with
     * logoutPending if in the background.
     */
    @Override
    public void onSessionTimerExpired(final boolean forced)
    {
        if (inBackground && app.isSessionExpired() && app.isSessionActive()) {
            return;
        }
        dismissCurrentDialogs();

        // && binds tighter than ||, so forced shows the dialog even with termination disabled or
        // no session.
        if (isSessionTerminationEnabled() && app.isSessionActive() || forced) {
            View dialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog_session_termination_timer, null, false);
            final ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.progress);
            progressBar.getProgressDrawable().setColorFilter(getProgressColor(), PorterDuff.Mode.SRC_IN);
            // Example: a 60 s dialog time gives a bar maximum of 60000. With 12340 ms left, the
            // bar shows 12340 and the label shows ceil(12.34) = 13.
            int dialogMillis = getSessionDialogTime() * 1000;
            progressBar.setMax(dialogMillis);
            final TextView secondsView = (TextView) dialogView.findViewById(R.id.progress_seconds);

            // Logout countdown over the buffer time; created but never started
            new CountDownTimer(getSessionDialogBufferTime() * 1000, 1000L) {
                @Override
                public void onFinish() {
                    if (inBackground) {
                        logoutPending = true;
                    } else {
                        sessionTerminationDialog.dismiss();
                        stopTimerAndLogout();
                        showSessionExpiredMessage();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    AppLogger.info("doing logout in " + millisUntilFinished / 1000L);
                }
            };

            final CountDownTimer timer = new CountDownTimer(dialogMillis, 50L) {
                @Override
                public void onFinish() {
                    // In the background only logoutPending is set; onResume performs the logout
                    // when the user returns.
                    if (inBackground) {
                        logoutPending = true;
                    } else {
                        sessionTerminationDialog.dismiss();
                        logout();
                        AppState.instance.setNotificationsEnabled(true);
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    progressBar.setProgress((int) millisUntilFinished);
                    int seconds = (int) Math.ceil(millisUntilFinished / 1000.0);
                    secondsView.setText(String.valueOf(seconds));
                }
            };
            timer.start();

            ((Button) dialogView.findViewById(R.id.dialogSessionTerminationContinue)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timer.cancel();
                    sessionTerminationDialog.dismiss();
                    // In forced mode both buttons only close the dialog; neither extends the
                    // session nor logs out.
                    if (!forced) {
                        extendSession();
                    }
                }
            });
            ((Button) dialogView.findViewById(R.id.dialogSessionTerminationLogout)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timer.cancel();
                    sessionTerminationDialog.dismiss();
                    if (!forced) {
                        logout();
                    }
                }
            });

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // The dialog keeps the countdown, so onResume and handleNotificationData can cancel it
            // through getTimer before dismissing.
            sessionTerminationDialog = new AutomaticSessionTerminationDialog(this, timer);
            sessionTerminationDialog.setCancelable(false);
            sessionTerminationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sessionTerminationDialog.setContentView(dialogView);

            Window window = sessionTerminationDialog.getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setGravity(Gravity.CENTER);
            }

            // Looked up after setContentView so the header from the inflated layout is found; its
            // background gets the warning tint.
            View headerView = sessionTerminationDialog.findViewById(R.id.customDialogHeaderLayout);
            if (headerView != null) {
                Drawable headerBackground = DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.dr_dialog_custom_modal_header, null));
                DrawableCompat.setTint(headerBackground,
                        ResourcesCompat.getColor(getResources(), R.color.colorModalHeaderWarning, null));
                headerView.setBackground(headerBackground);
            }
            sessionTerminationDialog.show();
        }
    }

    /**
     * Error or empty clears onboarding and the stored redirect. On success the answered client
     * becomes current, and the first matching case wins. A client change goes home. No client with
     * Flik permission shows a warning and clears the redirect. A non-activated user gets
     * activation. An activated user is marked logged in and routed by the stored redirect: QR
     * opens the home fragment in QR mode, archive and received request open their screens and
     * clear it, and none opens the home fragment.
     */
    private void handleFlikClientInfo(CustomResponse<FlikClientInformation> response)
    {
        switch (response.getStatus())
        {
            case ERROR:
            case EMPTY:
                AppState.instance.setOnboardingDone(false);
                AppSettings.PropertiesKeys.afterLoginRedirect = null;
                dismissProgress(false);
                errorHandler.handleError(response.getError());
                break;
            case LOADING:
                showProgress();
                break;
            case SUCCESS:
                dismissProgress(false);
                // The answer names the client Flik runs for, which is the current client from now on.
                if (response.getData().getClientId() != null) {
                    app.getClientInfo().setClientId(response.getData().getClientId().toString());
                }
                if (response.getData().getWasClientChanged())
                {
                    navigator.openHomeView();
                }
                else if (response.getData().getNoClientWithFlikPermissionsFound())
                {
                    AppState.instance.setOnboardingDone(false);
                    AppSettings.PropertiesKeys.afterLoginRedirect = null;
                    showWarningDialog(R.string.common_label_warning,
                            R.string.flik_dialog_warning_message,
                            new DialogElementsWrapper(DialogType.Warning));
                }
                else if (!response.getData().isFlikActivated())
                {
                    getNavigator().openFragmentWithData(FlikActivateFragment.class, null);
                }
                else if (response.getData().isFlikActivated())
                {
                    AppState.instance.setLoggedIn(true);
                    UserState.instance.setUsername(response.getData().getContractNumber());

                    AfterLoginRedirect afterLoginRedirect = AppSettings.PropertiesKeys.afterLoginRedirect;

                    if (afterLoginRedirect instanceof AfterLoginRedirect.FlikQR) {
                        JsonData data = new JsonData();
                        data.setString("QR_TYPE", "QR_FLIK_TYPE");
                        AppState.instance.setOnboardingDone(true);
                        getNavigator().openFragmentWithData(FlikHomeFragment.class, data);
                    } else if (afterLoginRedirect instanceof AfterLoginRedirect.FlikArchive) {
                        // The archive opens with a new home fragment given as the screen beneath
                        // it.
                        getNavigator().navigateToView(
                                FlikArchiveFragment.class,
                                null,
                                new FlikHomeFragment()
                        );
                        AppSettings.PropertiesKeys.afterLoginRedirect = null;
                    } else if (afterLoginRedirect instanceof AfterLoginRedirect.FlikReceivedReq) {
                        AppState.instance.setOnboardingDone(false);
                        openDocumentPage(((AfterLoginRedirect.FlikReceivedReq) AppSettings.PropertiesKeys.afterLoginRedirect).getDocId());
                        AppSettings.PropertiesKeys.afterLoginRedirect = null;
                    } else {
                        getNavigator().openFragmentWithData(FlikHomeFragment.class, null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The observer is attached once; the answer opens the payment document page in
     * handleFlikPaymentDocResponse.
     */
    public void requestFlikPaymentDocId(String paymentRequestId) {
        if (flikViewModel == null) {
            flikViewModel = new ViewModelProvider(this).get(FlikViewModel.class);
        }
        if (!flikViewModel.getPaymentDocId().hasActiveObservers()) {
            flikViewModel.getPaymentDocId().observe(this, this::handleFlikPaymentDocResponse);
        }
        flikViewModel.loadPaymentDocId(app.getClientInfo().getCurrentClientId(), paymentRequestId);
    }

    private void handleFlikPaymentDocResponse(CustomResponse response)
    {
        switch (response.getStatus())
        {
            case ERROR:
            case EMPTY:
                dismissProgress(false);
                errorHandler.handleError(response.getError());
                break;
            case LOADING:
                showProgress();
                break;
            case SUCCESS:
                openDocumentPage(((FlikPaymentDocId) response.getData()).getPaymentId());
                dismissProgress(false);
                break;
            default:
                break;
        }
    }

    /**
     * Needs flikViewModel to exist already; startFlikAfterLogin or requestFlikPaymentDocId create
     * it. The answer arrives in handleFlikRejectResponse.
     */
    public void rejectFlikRequest(final String paymentRequestId) {
        if (!flikViewModel.getRejectResult().hasActiveObservers()) {
            flikViewModel.getRejectResult().observe(this, this::handleFlikRejectResponse);
        }
        flikViewModel.rejectPaymentRequest(app.getClientInfo().getCurrentClientId(), paymentRequestId);
    }

    /**
     * After a successful rejection, the received-requests list opens over a new home fragment when
     * the PIN is set, and the home fragment opens otherwise. Both receive FLIK_REJECT_SUCCESS set
     * to "TRUE".
     */
    private void handleFlikRejectResponse(CustomResponse<ReceivedRequestItem> response)
    {
        switch (response.getStatus())
        {
            case ERROR:
            case EMPTY:
                dismissProgress(false);
                errorHandler.handleError(response.getError());
                break;
            case LOADING:
                showProgress();
                break;
            case SUCCESS:
                dismissProgress(false);
                JsonData jsonData = new JsonData();
                jsonData.setString("FLIK_REJECT_SUCCESS", "TRUE");

                if (AppState.instance.isPinSet()) {
                    navigator.navigateToView(FlikReceivedFragment.class, jsonData, new FlikHomeFragment());
                } else {
                    navigator.openFragmentWithData(FlikHomeFragment.class, jsonData);
                }
                break;
            default:
                break;
        }
    }

    public void startFlikAfterLogin(boolean fromRedirect, Integer clientId)
    {
        if (flikViewModel == null) {
            flikViewModel = new ViewModelProvider(this).get(FlikViewModel.class);
        }
        if (!flikViewModel.getClientInformation().hasActiveObservers()) {
            flikViewModel.getClientInformation().observe(this, this::handleFlikClientInfo);
        }
        // The first argument tells the view model whether an after-login redirect is stored.
        flikViewModel.loadClientInformation(AppSettings.PropertiesKeys.afterLoginRedirect != null, clientId);
    }

    public AppErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * Precondition: with termination enabled, the service must already be bound.
     */
    public void resetSessionTimer() {
        if (isSessionTerminationEnabled()) {
            AppLogger.info("sessionTerminationResetTimer");
            sessionTimerService.resetTimer();
        }
    }

    public void stopSessionTimer() {
        // Until the service is bound (onResume can come first) no timer runs, so there is nothing to stop.
        if (isSessionTerminationEnabled() && sessionTimerService != null) {
            AppLogger.info("sessionTerminationStopTimer");
            sessionTimerService.stopTimer();
        }
    }

    /**
     * Discards whether a redirect started.
     */
    private void redirectAfterLogin() {
        redirectAfterLoginIfNeeded();
    }

    /**
     * Shown only when the resource flag allows it: a snackbar when the banner setting is on, and
     * an Info dialog otherwise.
     */
    public void showSessionExpiredMessage(){
        if(app.getApplicationContext().getResources().getBoolean(R.bool.sessionTermination_expired_modal_show)) {
            if(showExpiredBanner){
                showSnackbar(R.string.common_label_error_server_session_expired_automatically);
            }else{
                showWarningDialog(R.string.common_label_info, R.string.common_label_error_server_session_expired_automatically, new DialogElementsWrapper(DialogType.Info));
            }
        }
    }

    /**
     * Example: id "77" opens the Flik payment request path with "?docId=77" appended, as an ajax
     * page.
     */
    private void openDocumentPage(String transactionId) {
        navigator.openUrl(HalApplication.flikPaymentRequestPath + "?docId=" + transactionId, AppNavigator.OpenAction.WebPageAjax);
    }

    /**
     * ClientSelector has no branch in setupActionBar, so that state keeps the bar's current flags.
     */
    public enum ActionBarState {
        Menu,
        Gone,
        Back,
        Blank,
        ClientSelector
    }
}
