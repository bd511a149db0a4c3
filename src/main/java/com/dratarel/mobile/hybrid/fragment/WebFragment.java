/*
 * Hosts the app's primary web view together with the native controls around it. onCreateView
 * configures the view, wires console, alert, file-chooser and download handling, exposes the
 * activity's JavaScript API as WebAPI, starts on about:blank and fills the per-page action bar
 * table from an asset. For each page name, shouldOverrideView can send the user to provisioning or
 * fingerprint setup instead, and useActionBarState picks the action bar mode. loadFloatingButtons
 * builds the floating menu from page data; each button calls back through DoClickMe, and openModal
 * and closeModal hide and restore the menu. File picks flow from onShowFileChooser through
 * fileChooserLauncher back to the saved filePathCallback.
 */
package com.dratarel.mobile.hybrid.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.fragment.otp.FingerprintFeatureFragment;
import com.dratarel.mobile.hybrid.fragment.otp.OathProvisionStartFragment;
import com.dratarel.mobile.hybrid.web.HalWebView;
import com.dratarel.mobile.hybrid.web.HalWebViewClient;
import com.dratarel.mobile.hybrid.web.api.DoClickMe;
import com.dratarel.mobile.model.DataItem;
import com.dratarel.mobile.model.JsonData;

import java.util.HashMap;

public class WebFragment extends AbstractBaseFragment {
    private static final String TAG = "WebFragment";
    public static final String ABOUT_BLANK_URL = "about:blank";
    public static final String LOGIN_PAGE = "login";
    public static final String LOGOUT_PAGE = "logout";
    public static final String OATH_OTP_LOGIN_PAGE = "oath_otp_login";
    public static final String OATH_OTP_PIN_PAGE = "oath_otp_pin";
    public static final String HOME_PAGE = "home";
    public static final String PAYMENT_NEW_PAGE = "payment_new";
    public static final String COMMUNICATION_CENTER_MESSAGES_PAGE = "communicationcenter_messages";
    public static final String CLIENT_SELECTOR_PAGE = "client_selector";

    HalWebView webView;
    FloatingActionMenu floatingMenu;
    /**
     * Page name to action bar state, filled once in onCreateView from the asset file;
     * useActionBarState falls back to Back for any name missing here.
     */
    HashMap<String, MainActivity.ActionBarState> actionBarStates = new HashMap<>();
    public String titleText;
    public String subtitleText;
    public MainActivity.ActionBarState currentActionBarState;
    public String lastPageName;

    /**
     * True only when at least one item after the first became a button; closeModal reads it so a
     * page without actions never gets the menu shown again.
     */
    boolean floatingActionsAdded;
    private boolean modalOpen;
    /**
     * Set by onShowFileChooser and answered either by the launcher result or by
     * clearFilePathCallback, then nulled so a later result cannot reach a callback that was
     * already answered.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Registered in a field initializer because the Activity Result API needs registration before
     * the fragment reaches STARTED; launching later reuses this one launcher.
     */
    private ActivityResultLauncher<Intent> fileChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // With uploads disabled, the page gets null even if the user picked a file.
                    if (getHalApplication().isFileUploadDisabled()) {
                        clearFilePathCallback();
                        return;
                    }

                    Uri[] results = null;
                    int resultCode = result.getResultCode();
                    // Cancel answers null at once; OK wraps the single returned URI; any other
                    // result code leaves results null, so the page still gets an answer below.
                    if (resultCode == Activity.RESULT_CANCELED) {
                        clearFilePathCallback();
                        return;
                    } else if (resultCode == Activity.RESULT_OK) {
                        // Only one file is passed back, for example a content URI taken from the
                        // returned intent's data string as a one-element array.
                        results = new Uri[] { Uri.parse(result.getData().getDataString()) };
                    }

                    if (filePathCallback != null)
                        filePathCallback.onReceiveValue(results);
                    filePathCallback = null;
                }
            });

    /**
     * True only when the DratarelOne flag is off, the auth token is missing or not provisioned,
     * and the page is the login or home path.
     */
    private boolean shouldRedirectToProvisioning(MainActivity activity, String pageName) {
        // In case is DratarelOne flow, then don't even bother redirecting to provisioning
        if (getHalApplication().getSettings().getBoolean(AppSettings.DratarelOneKeys.IS_ENABLED, false)) {
            return false;
        }

        // The path match ignores case, so with a null token both "HOME" and "home" redirect when
        // homePath is "home".
        if (((activity.getHalApp().getAuthToken() == null || !activity.getHalApp().getAuthToken().isProvisioningCompleted())
                && (HalApplication.loginPath.equalsIgnoreCase(pageName)
                || HalApplication.homePath.equalsIgnoreCase(pageName)))) {
            AppLogger.logInfoWithTag(TAG, "redirectToProvisioning");
            return true;
        } else {
            AppLogger.logInfoWithTag(TAG, "don't redirectToProvisioning");
            return false;
        }
    }

    private void clearFilePathCallback() {
        if (filePathCallback != null)
            filePathCallback.onReceiveValue(null);
        filePathCallback = null;
    }

    public boolean hasFloatingActions() {
        return floatingActionsAdded;
    }

    public void hideFloatingMenu() {
        floatingMenu.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the menu from scratch on every call, so buttons from a previous page never survive;
     * null data or a parse failure just leaves the menu empty or partly filled and sets visibility
     * from floatingActionsAdded.
     */
    public void loadFloatingButtons(String data) {
        AppLogger.logInfoWithTag(TAG, "loadFloatingButtonActions");
        floatingActionsAdded = false;
        floatingMenu.removeAllMenuButtons();
        floatingMenu.setMenuButtonColorNormal(activity.getFabColor());

        if (data == null) {
            // do not add fab button, there are no actions
        } else {
            try {
                final JsonData jsonData = JsonData.fromJson(data);
                // A list with a single item only sets the main icon and adds no button, so the
                // menu stays hidden; two items give one mini button.
                for (int i = 0; i < jsonData.getData().size(); i++) {
                    final DataItem item = jsonData.get(i);
                    if (i == 0) {
                        // the first item sets the icon of the main menu button
                        String iconName = item.getString("icon");
                        int iconId = getHalApplication().getDrawableId(iconName);
                        floatingMenu.getMenuIconView().setImageResource(iconId);
                        floatingMenu.setIconAnimated(false);
                    } else {
                        String iconName = item.getString("icon");
                        String text = item.getString("text");
                        final String buttonId = item.getString("id");
                        FloatingActionButton fab_action = new FloatingActionButton(activity);
                        fab_action.setButtonSize(FloatingActionButton.SIZE_MINI);
                        fab_action.setLabelText(text);
                        fab_action.setColorNormal(activity.getFabColor());
                        fab_action.setColorPressedResId(R.color.colorFabButtonRipple);
                        fab_action.setEnabled(true);

                        // An empty icon name falls back to the arrow drawable instead of a lookup.
                        int iconId = TextUtils.isEmpty(iconName) ? R.drawable.ic_floating_button_action_arrow : getHalApplication().getDrawableId(iconName);
                        fab_action.setImageResource(iconId);
                        fab_action.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The menu closes before the action runs; DoClickMe gets the
                                // button id from the page data.
                                floatingMenu.close(true);
                                DoClickMe clickMe = new DoClickMe(activity);
                                clickMe.execute(buttonId, null);
                            }
                        });
                        floatingMenu.addMenuButton(fab_action);
                        ((TextView) fab_action.getTag(R.id.fab_label)).setClipToOutline(false);
                        // Tapping outside the open menu closes it once at least one button is
                        // present.
                        floatingMenu.setClosedOnTouchOutside(true);
                        floatingActionsAdded = true;
                    }
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }

        // Any exception in the loop keeps the buttons added so far, and the menu shows if at least
        // one was added.
        if (floatingActionsAdded) {
            floatingMenu.setVisibility(View.VISIBLE);
        } else {
            floatingMenu.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean isNetworkRequired() {
        return true;
    }

    /**
     * Only a GONE menu is made visible; other visibility states are left as they are.
     */
    public void showFloatingMenu() {
        if (floatingMenu.getVisibility() == View.GONE) {
            floatingMenu.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        floatingMenu = (FloatingActionMenu)view.findViewById(R.id.web_app_webview_fab_menu);
        final HalWebViewClient client = new HalWebViewClient(activity);
        webView = (HalWebView)view.findViewById(R.id.web_app_webview);
        Context context = activity;
        // The activity keeps this view as its primary web view, and other components reach it
        // through the activity.
        activity.setPrimaryWebView(webView);
        webView.attachActivity(activity);
        // DOM storage follows the "app.dom.storage.enabled" setting and is off when the setting is
        // absent.
        boolean isDomStorageEnabled = activity.getHalApp().getSettings().getBoolean("app.dom.storage.enabled", false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(isDomStorageEnabled);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setAllowFileAccess(true);
        webView.setWebViewClient(client);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                final String message = consoleMessage.message();
                final ConsoleMessage.MessageLevel level = consoleMessage.messageLevel();
                AppLogger.logInfo("Javascript Console: " + message);
                // Every console message is logged, and only ERROR-level messages also report error
                // code -700 to the activity's error handler.
                if (ConsoleMessage.MessageLevel.ERROR.equals(level)) {
                    activity.getErrorHandler().reportErrorCode(-700);
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Built on the activity context; the page's message is inserted into HTML and
                // shown in black, so markup in the message is rendered rather than shown as text.
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle(Html.fromHtml("<font color='black'>Javascript dialog</font>"))
                        .setMessage(Html.fromHtml("<font color='black'>" + message + "</font>"))
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Confirming releases the page's blocked alert() call; the
                                        // dialog is not cancelable, so OK is the only way out.
                                        result.confirm();
                                    }
                                }).setCancelable(false).create();
                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getPrimaryColorValue());
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getPrimaryColorValue());
                // Returning true tells WebView this dialog replaces its own alert.
                return true;
            }
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    AppLogger.logInfo("Load complete!");
                }
            }
            // Saves the callback and opens a chooser for any MIME type; if no app can take
            // ACTION_GET_CONTENT, the page gets null and an error dialog shows. Returning true in
            // both cases tells WebView the callback will be answered.
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                WebFragment.this.filePathCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");

                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    fileChooserLauncher.launch(Intent.createChooser(intent, ""));
                } else {
                    clearFilePathCallback();
                    activity.showWarningDialog(R.string.common_label_error, R.string.common_label_error_no_app, new DialogElementsWrapper(DialogType.Error));

                }
                return true;
            }
        });
        // Pages call native code through the global WebAPI object; the PSD2 fragment registers its
        // bridge under the same name.
        webView.addJavascriptInterface(activity.getJavaScriptApi(), "WebAPI");
        // History, form data and the cache (including disk files) are cleared so each newly
        // created view starts empty.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        String originalUserAgent = webView.getSettings().getUserAgentString();
        // The server sees the default agent with " MOBAND" appended, for example "<default agent>
        // MOBAND".
        String newUserAgent = originalUserAgent + " MOBAND";
        webView.getSettings().setUserAgentString(newUserAgent);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Direct download links are always refused with this error dialog; nothing is
                // downloaded.
                activity.showDialogMessage(getString(R.string.common_label_error), "Do not use url link directly to download file on native applications. Use 'native_file_download' macro for file download.", new DialogElementsWrapper(DialogType.Error));
            }
        });


        // The view starts on about:blank; nothing from a server is loaded here.
        webView.loadUrl(ABOUT_BLANK_URL);
        // A web view made again in a session (the activity recreated) keeps the session's cookies.
        if (!activity.getHalApp().isSessionActive()) {
            // Cookies are cleared only when no session is active, so a recreated view keeps a live
            // session.
            activity.getHalApp().clearCookies();
        }


        loadWebViewActionBarStates(actionBarStates);


        AppLogger.logInfoWithTag(TAG, "WebFragment initialized");
        return view;
    }

    /**
     * Reads an asset JSON list of items with "view" and "state". valueOf needs the exact enum
     * constant name, so a misspelled or differently cased state is logged and only that entry is
     * skipped; a read or parse failure logs and keeps whatever was added before it.
     */
    private void loadWebViewActionBarStates(HashMap<String, MainActivity.ActionBarState> actionBarMap) {
        AppLogger.logInfoWithTag(TAG, "loadWebViewActionBarStates");
        try {
            String filePath = AppSettings.AssetsFiles.SETTINGS_WEBVIEW_ACTION_BAR_STATE;
            StringBuffer jsonData = activity.getHalApp().readAsset(filePath);
            Gson gson = new Gson();
            JsonData data = gson.fromJson(jsonData.toString(), JsonData.class);
            for (DataItem item : data.getData()) {
                String view = item.getString("view");
                String state = item.getString("state");
                try {
                    MainActivity.ActionBarState actionBarState = MainActivity.ActionBarState.valueOf(state);
                    actionBarMap.put(view, actionBarState);
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    @Override
    public String pageName() {
        return activity.getPageName();
    }
    @Override
    public Class<? extends AbstractBaseFragment> shouldOverrideView(MainActivity activity, String pageName) {
        AppLogger.logInfoWithTag(TAG, "shouldOverrideView?");
        // The other-banks path is never overridden and stays in the web view.
        if (HalApplication.otherBanksPath.equalsIgnoreCase(pageName)) {
            return null;
        } else {
            // Provisioning takes priority over the fingerprint check and clears the activity's
            // pending session extension before redirecting.
            if (shouldRedirectToProvisioning(activity, pageName)) {
                activity.sessionExtendPending = false;
                return OathProvisionStartFragment.class;
            } else if (FingerprintFeatureFragment.isFingerprintFeatureEnabled(getContext(), getHalApplication()) && !getHalApplication().getSettings().getBoolean(AppSettings.DratarelOneKeys.IS_ENABLED, false)) {
                AppLogger.logInfoWithTag(TAG, "fingerprint login");
                // An empty fingerprint preference means no choice has been stored yet, so the user
                // goes to fingerprint setup; any stored value keeps this fragment, as does
                // returning null.
                String fingerprintSetting = getHalApplication().getPreferences().getString(AppSettings.PreferencesKeys.FINGERPRINT, "");
                if (fingerprintSetting.isEmpty()) {
                    activity.sessionExtendPending = false;
                    AppLogger.logInfoWithTag(TAG, "fingerprintSetting is empty");
                    return FingerprintFeatureFragment.class;  // redirect to fingerprint settings window
                }
            }
            return null;
        }
    }
    @Override
    public MainActivity.ActionBarState useActionBarState(String pageName) {
        // An unknown page name gets Back; the chosen state is also stored in
        // currentActionBarState.
        MainActivity.ActionBarState actionBarState = actionBarStates.get(pageName);
        if (actionBarState == null) actionBarState = MainActivity.ActionBarState.Back;
        currentActionBarState = actionBarState;
        return actionBarState;

    }
    @Override
    public int useFragmentLayoutId() {
        return R.layout.fragment_web;
    }

    /**
     * A page modal opened from the action bar hides the floating button until it is closed.
     */
    public void openModal() {
        modalOpen = true;
        if (floatingMenu != null) {
            // Hidden without animation; modalOpen records the state for hasOpenModal.
            floatingMenu.hideMenu(false);
        }
    }

    /**
     * The menu comes back only if the current page added buttons, so closing a modal never shows
     * an empty menu.
     */
    public void closeModal() {
        modalOpen = false;
        if (floatingMenu != null && floatingActionsAdded) {
            floatingMenu.showMenu(false);
        }
    }

    public boolean hasOpenModal() {
        return modalOpen;
    }
}
