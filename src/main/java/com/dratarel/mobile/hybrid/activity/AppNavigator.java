package com.dratarel.mobile.hybrid.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.AppState;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.dialog.interfaces.TwoButtonClickListener;
import com.dratarel.mobile.hybrid.fragment.AbstractBaseFragment;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.hybrid.fragment.FirstLanguageSelectFragment;
import com.dratarel.mobile.hybrid.fragment.FlikActivateFragment;
import com.dratarel.mobile.hybrid.fragment.FlikHomeFragment;
import com.dratarel.mobile.hybrid.fragment.FlikReceivedFragment;
import com.dratarel.mobile.hybrid.fragment.InfoAndShareFragment;
import com.dratarel.mobile.hybrid.fragment.OpenPayMainFragment;
import com.dratarel.mobile.hybrid.fragment.OpenPayManualInputFormFragment;
import com.dratarel.mobile.hybrid.fragment.PreloginFragment;
import com.dratarel.mobile.hybrid.fragment.SettingsFragment;
import com.dratarel.mobile.hybrid.fragment.WebFragment;
import com.dratarel.mobile.hybrid.fragment.WebFragmentPSD2;
import com.dratarel.mobile.hybrid.fragment.asyncTask.OpenLoginPageTask;
import com.dratarel.mobile.hybrid.fragment.otp.OathChangePinFragment;
import com.dratarel.mobile.hybrid.fragment.otp.OathOtpLoginPinFragment;
import com.dratarel.mobile.hybrid.fragment.otp.OathOtpSignDocumentPinFragment;
import com.dratarel.mobile.hybrid.menu.NavigationMenuItem;
import com.dratarel.mobile.hybrid.utils.AfterLoginRedirect;
import com.dratarel.mobile.hybrid.utils.NavigateTo;
import com.dratarel.mobile.hybrid.web.WebLoadListener;
import com.dratarel.mobile.hybrid.web.api.AbstractDoWebAction;
import com.dratarel.mobile.hybrid.web.api.AbstractWebApi;
import com.dratarel.mobile.hybrid.web.api.DoClearHistory;
import com.dratarel.mobile.hybrid.web.api.DoClickMe;
import com.dratarel.mobile.hybrid.web.api.DoGoBack;
import com.dratarel.mobile.hybrid.web.api.DoNavigate;
import com.dratarel.mobile.hybrid.web.api.DoReloadPage;
import com.dratarel.mobile.model.JsonData;

import kotlin.Pair;

public class AppNavigator {

    private static final String LOG_TAG = "AppNavigator";

    HalApplication app;
    MainActivity activity;

    /**
     * The single web view fragment, found or created by initWebFragment; it stays null until that
     * call, and it is shown or hidden but never removed here.
     */
    WebFragment webFragment = null;
    /**
     * Fragment currently placed in content_native_frame. showFragment sets it for fragments that
     * do not use the keep-alive frame, and it is reset to null whenever the web fragment or a
     * keep-alive fragment takes the front.
     */
    BaseNativeFragment nativeFragment = null;
    /**
     * Last fragment placed in content_native_frame_keep_alive. Other screens only hide it, so
     * showing this same instance again just unhides it with its state; a different keep-alive
     * fragment replaces it in the frame.
     */
    BaseNativeFragment keepAliveFragment = null;

    /**
     * Snackbar text waiting for the next fragment switch or web fragment init. Only the latest
     * value set is kept, and sendPendingMessage clears it once it is shown.
     */
    private String pendingMessage;

    /**
     * How loadUrl reaches a page: WebPageAjax through DoNavigate, WebLoadUrl by a full load in the
     * primary web view, WebOpenOnly shows the current page without loading, WebJs calls a named
     * JavaScript function, WebBack and WebReload go through DoGoBack and DoReloadPage, and Native
     * does nothing there.
     */
    public enum OpenAction {
        WebPageAjax,
        WebLoadUrl,
        WebOpenOnly,
        WebJs,
        WebBack,
        WebReload,
        Native
    }

    public AppNavigator(MainActivity activity) {
        this.activity = activity;
        this.app = activity.getApp();
    }

    /**
     * Checks the slots in the order native, keep-alive, then web, and tests isVisible so that a
     * fragment still held in a field but hidden or detached is skipped. Returns null when none is
     * visible, for example before initWebFragment has run.
     */
    public AbstractBaseFragment getCurrentFragment() {

        if (nativeFragment != null && nativeFragment.isVisible()) {
            return nativeFragment;
        } else if (keepAliveFragment != null && keepAliveFragment.isVisible()) {
            return keepAliveFragment;
        } else if (webFragment != null && webFragment.isVisible()){
            return webFragment;
        } else {
            return null;
        }
    }

    public AbstractBaseFragment getNativeFragment(){return nativeFragment;}

    public WebFragment getWebFragment(){return webFragment;}

    /**
     * Finds the web fragment in its frame or adds a new one.
     */
    public AppNavigator initWebFragment() {

        // Reusing a fragment already in the frame, such as one the FragmentManager restored with
        // the activity, avoids adding a second web fragment on top of it.
        if(this.activity.getSupportFragmentManager().findFragmentById(R.id.content_web_frame) != null ) {

            webFragment = (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_web_frame);

        } else {

            webFragment = new WebFragment();

            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content_web_frame, webFragment);
            // commit is asynchronous, so the new fragment is not yet attached or visible when this
            // method returns.
            transaction.commit();
        }

        // Init is one of the points where a stored message gets shown, alongside
        // showLoadedWebFragment and a successful showFragment.
        sendPendingMessage();

        AppLogger.logInfoWithTag(LOG_TAG, "initialized");

        return this;

    }

    private void sendPendingMessage() {
        if (pendingMessage != null) {
            activity.showSnackbarMessage(pendingMessage);
            pendingMessage = null;
        }
    }

    /**
     * Starts the intent directly, without a chooser; when no app resolves it, an error dialog is
     * shown instead.
     */
    private void startIntent(Intent intent) {
        startActivitySafely(intent, false, null);
    }

    public void openWeb(String url) {

        AppLogger.logInfoWithTag(LOG_TAG, "openWeb " + url);

        String webUrl = url;
        if (!url.startsWith("http://") &&
                !url.startsWith("https://")) {
            webUrl = "http://" + url;
        }

        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        webIntent.setData(Uri.parse(webUrl));
        startIntent(webIntent);
    }

    public void updateTitleAndBar(){

        // Both classes are looked up by name at runtime. When a class is absent, the exception is
        // logged and its reference stays null, which turns the matching isInstance test below off.
        Class<?> photoPayFragment = null;
        Class<?> amountKeyboardFragment = null;

        try {

            photoPayFragment = Class.forName("com.dratarel.mobile.hybrid.photopay.PhotoPayFragment");

        } catch (Exception e) {
            AppLogger.logException(e);
        }

        try {

            amountKeyboardFragment = Class.forName("com.dratarel.mobile.hybrid.fragment.AmountKeyboardFragment");

        } catch (Exception e) {
            AppLogger.logException(e);
        }

        // The web fragment's saved page name and title are applied only when the front fragment is
        // none of the excluded screens and the app is not the mbnk system. A null current fragment
        // passes: null instanceof anything is false and isInstance(null) is false, so the saved
        // web values are used.
        if ( ( ! (getCurrentFragment() instanceof BaseNativeFragment) ||
                ! (((BaseNativeFragment) getCurrentFragment()).getCalleeFragment() instanceof FlikHomeFragment ) ) &&
                !( getCurrentFragment() instanceof OpenPayMainFragment ) &&
                !( getCurrentFragment() instanceof OpenPayManualInputFormFragment ) &&
                !( HalApplication.getInstance().isMbnkSystem() ) &&
                !( photoPayFragment != null && photoPayFragment.isInstance( getCurrentFragment() ) ) ) {

            // The amount keyboard gets a fixed page name and keeps whatever title is already
            // shown.
            if (amountKeyboardFragment != null && amountKeyboardFragment.isInstance(getCurrentFragment())) {

                activity.setPageName("amount_keyboard");

            } else {

                // An empty saved value leaves the current page name or title untouched rather than
                // blanking it.
                if (!TextUtils.isEmpty(webFragment.lastPageName)) {
                    activity.setPageName(webFragment.lastPageName);
                }
                if ( !TextUtils.isEmpty(webFragment.titleText) ) {
                    activity.setTitle(webFragment.titleText);
                }

            }
        }

    }

    /**
     * Brings the web fragment to the front once a page has loaded, hiding the keep-alive fragment
     * and detaching any native one. With Dratarel ONE enabled, the login page is never shown and
     * only the native reference is cleared.
     */
    public void showLoadedWebFragment(final String url) {

        // For the login path with the IS_ENABLED flag set, the method returns before any
        // transaction. nativeFragment is cleared, but no fragment is shown, hidden or detached.
        if (app.getSettings().getBoolean(AppSettings.DratarelOneKeys.IS_ENABLED, false) && HalApplication.loginPath.equals(url)) {
            // with Dratarel ONE enabled the login page is not shown
            nativeFragment = null;
            return;
        }

        try {
            AppLogger.logInfoWithTag(LOG_TAG, "Loading is complete, swap fragment into view.");

            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.show(webFragment);

            // With enable_last_known set, the title, action bar items, action bar state and page
            // name saved on the web fragment are restored. The url-based action bar state is used
            // only when no state was saved. Without the flag, only the url-based state applies.
            if (webFragment.getContext().getResources().getBoolean(R.bool.enable_last_known)) {

                if (!TextUtils.isEmpty(webFragment.titleText)) {
                    activity.setTitle(webFragment.titleText);
                }
                if (!TextUtils.isEmpty(webFragment.subtitleText)) {
                    activity.setActionBarItemsJson(webFragment.subtitleText);
                }
                if (webFragment.currentActionBarState != null) {
                    activity.setupActionBar(webFragment.currentActionBarState);
                } else {
                    // no last known state, use the one for the url
                    activity.setupActionBar(webFragment.useActionBarState(url));
                }
                if (webFragment.lastPageName != null) {
                    activity.setPageName(webFragment.lastPageName);
                }
            } else {
                activity.setupActionBar(webFragment.useActionBarState(url));
            }

            // detach destroys the native fragment's view, while the keep-alive fragment is only
            // hidden so that its view and state survive for a later show.
            if (nativeFragment != null) {
                transaction.detach(nativeFragment);
            }

            if (keepAliveFragment != null) {
                transaction.hide(keepAliveFragment);
            }

            transaction.commit();

            // Cleared after commit so that onBackPressed and getCurrentFragment treat the web view
            // as the front screen.
            nativeFragment = null;

            sendPendingMessage();

        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * resolveActivity returning null means no installed app handles the intent, so the error
     * dialog is shown instead of letting startActivity throw. With isOpenWith set, the intent is
     * wrapped in a chooser titled with extraOpenWithText.
     */
    public void startActivitySafely(Intent intent, boolean isOpenWith, String extraOpenWithText) {
        // check if any activity will handle the intent
        if (intent.resolveActivity(activity.getPackageManager()) != null) {

            if (isOpenWith) {
                intent = Intent.createChooser(intent, extraOpenWithText);
                activity.startActivity(intent);
            } else {
                activity.startActivity(intent);
            }

        } else {
            activity.showWarningDialog(R.string.common_label_error, R.string.common_label_error_no_app, new DialogElementsWrapper(DialogType.Error));
        }
    }

    /**
     * Delegates to the application's IPQR interface startScan; reached through the IPScan menu
     * action.
     */
    public void refreshWebCache() {
        app.getIpqrInterface().startScan();
    }

    /**
     * Delegates to the application's IPQR interface showCode; reached through the IPShow menu
     * action.
     */
    public void clearWebCache() {
        app.getIpqrInterface().showCode();
    }

    public void openNavigation(Uri gmmIntentUri) {

        AppLogger.logInfoWithTag(LOG_TAG, "openNavigation " + gmmIntentUri.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        startIntent(intent);

    }

    public void dialPhone(String phoneString) {

        String phone = phoneString;
        // contains matches "tel:" anywhere in the string, so "123" becomes "tel:123" and "tel:123"
        // is kept as it is. ACTION_DIAL only opens the dialer with the number filled in; the user
        // still places the call.
        if (!phoneString.contains("tel:")) {
            phone = "tel:" + phoneString;
        }

        Uri phoneUri = Uri.parse(phone);
        Intent dialerIntent = new Intent(Intent.ACTION_DIAL, phoneUri);
        startIntent(dialerIntent);
    }

    /**
     * Add pending message to be displayed after loading take place
     */
    public AppNavigator setPendingMessage(String message) {

        AppLogger.logInfoWithTag(LOG_TAG, "addMessage " + message);

        pendingMessage = message;

        return this;
    }

    /**
     * Same as sendEmailWithAttachment with no attachment, so the plain mailto intent is started.
     */
    public void sendEmail(String recipient, String linkText, String actionUrl, String subject, String message) {

        sendEmailWithAttachment(recipient, linkText, actionUrl, subject, message, null);
    }

    public void sendEmailWithAttachment(String recipient, String linkText, String actionUrl,
                                        String subject, String message, Uri uri) {

        // ACTION_SENDTO with a bare mailto: URI restricts the handlers to email apps; the
        // recipient, subject and body go in extras.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        if (!TextUtils.isEmpty(recipient)) {
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        }
        if (!TextUtils.isEmpty(subject)) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        if (!TextUtils.isEmpty(message)) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        }

        // putExtra with the same EXTRA_TEXT key replaces the message set above, so with an
        // actionUrl only the HTML link is sent. linkText and actionUrl are inserted into the
        // markup unchanged.
        if (!TextUtils.isEmpty(actionUrl)) {
            emailIntent.putExtra(Intent.EXTRA_TEXT,
                    Html.fromHtml("<br/><a href=\"" + actionUrl + "\">" + linkText + "</a>"));
        }

        // With an attachment, an ACTION_SEND intent carries the stream, and the mailto intent is
        // set as its selector to limit the handlers to email apps. Only the subject is copied onto
        // the send intent; the recipient and body extras stay on the selector.
        if (uri != null) {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setSelector(emailIntent);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            if (!TextUtils.isEmpty(subject)) {
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }

            startIntent(shareIntent);

        } else {

            startIntent(emailIntent);
        }

    }

    /**
     * Returns false only when a visible prelogin or first-language fragment is in the native slot,
     * leaving the caller to apply its default back handling. Every other path returns true after
     * it has navigated, shown a dialog or done nothing.
     */
    public boolean onBackPressed() {

        // the native fragment in front, else the keep alive one
        BaseNativeFragment frontFragment = nativeFragment;
        if (frontFragment == null) {
            frontFragment = keepAliveFragment;
        }
        // True when a native or keep-alive fragment is on screen, meaning the back key should not
        // reach the web view.
        boolean outsideWebView = frontFragment != null && frontFragment.isVisible();

        // check if user is logged in
        boolean shouldShowLogOutMessage = app.isSessionActive();

        // the PSD2 web view skips the navigate-to handling
        boolean isNotOwnCertWebView = !(frontFragment != null && frontFragment instanceof WebFragmentPSD2);

        // The NavigateTo flags mark a screen to return to. They are checked in the order settings,
        // info and share, then payment pages, and only the first flag that is set acts.
        if (activity.navigateTo.isAnyEnabled() && isNotOwnCertWebView) {

            // back to the settings view
            if (activity.navigateTo.getSettings()) {
                // On confirm, showDataLossWarning opens the target and replaces the whole
                // NavigateTo, clearing every flag instead of only the settings one.
                if(activity.shouldWarnOnNavigate(false)) {
                    showDataLossWarning(SettingsFragment.class);
                } else {
                    // The change-PIN screen handles back itself, and the settings flag stays set,
                    // so a later back press still returns to settings.
                    if(frontFragment instanceof OathChangePinFragment){
                        frontFragment.useBackPressed();
                        return true;
                    } else {
                        activity.navigator.openFragment(SettingsFragment.class);
                        activity.navigateTo.setSettings(false);
                    }
                }
                return true;
            }

            // back to the info and share view
            if (activity.navigateTo.getInfoAndShare()) {
                if (activity.shouldWarnOnNavigate(false)) {
                    showDataLossWarning(InfoAndShareFragment.class);
                } else {
                    activity.navigator.openFragment(InfoAndShareFragment.class);
                    activity.navigateTo.setInfoAndShare(false);
                }
                return true;
            }

            // back to any of the payment views
            if (activity.navigateTo.getFlikHomePage() ||
                    activity.navigateTo.getOpenPayMainPage() ||
                    (Boolean) activity.navigateTo.getOpenPayManualInputFormPage().getFirst()) {

                // frontFragment is non-null in both cases, since outsideWebView and instanceof
                // each require it. The flags stay set while a native screen consumes the press.
                if (outsideWebView || frontFragment instanceof OathOtpSignDocumentPinFragment) {
                    frontFragment.useBackPressed();
                    return true;
                }

                // On the second payment step, the web page's edit button is clicked and the flags
                // are kept, so the next back press lands here again until the step changes.
                if (activity.getPaymentStep() == 2) {
                    // for payment step 2
                    new DoClickMe(activity).execute("buttonEdit");

                } else if (activity.navigateTo.getFlikHomePage()) {
                    // navigate to the flik home fragment
                    activity.navigator.openFragment(FlikHomeFragment.class);
                    activity.navigateTo.setFlikHomePage(false);

                } else if (activity.navigateTo.getOpenPayMainPage()) {
                    // navigate to the openpay home fragment
                    activity.navigator.openFragment(OpenPayMainFragment.class);
                    activity.navigateTo.setOpenPayMainPage(false);

                } else if ((Boolean) activity.navigateTo.getOpenPayManualInputFormPage().getFirst()) {
                    // navigate to the openpay manual input form fragment
                    activity.navigator.openFragmentWithData(OpenPayManualInputFormFragment.class,
                            (JsonData) activity.navigateTo.getOpenPayManualInputFormPage().getSecond());
                    activity.navigateTo.setOpenPayManualInputFormPage(new Pair<>(false, null));
                }
                return true;
            }
        }

        // Fingerprint scanning is cancelled before the native screen gets the press, so a scanner
        // started by that screen does not outlive it.
        if (outsideWebView) {

            //cancel fingerprint scanner
            activity.getApp().getAuthToken().cancelFingerprintScanner();

            // back on the prelogin or first language page leaves the app
            if ((nativeFragment instanceof PreloginFragment) || (nativeFragment instanceof FirstLanguageSelectFragment)) {
                return false;
            }
            // When the fragment does not consume the press, the home view opens instead.
            boolean success = frontFragment.useBackPressed();
            if (success) {
                return true;
            }

            openHomeView();
            return true;
        }

        //check if web should go back
        Integer webBackStack = activity.getWebBackStack();

        if (webBackStack != null) {

            // on the second payment step back goes to edit
            if (activity.getResources().getBoolean(R.bool.click_edit_on_second_step_back) &&
                    activity.getPaymentStep() == 2) {

                AppState appState = AppState.instance;
                if (!appState.isPinSet()) {

                    String pageName = activity.getPageName();

                    if (("payment_new".equals(pageName) ||
                            "base_generic_request_step_1".equals(pageName)) &&
                            !"poflikpos".equalsIgnoreCase(appState.getAuthToken())) {
                        new DoClickMe(activity).execute("buttonEdit");
                        return true;
                    }
                }
            }

            // Both listener forms below perform the same go-back action, and the negative ones
            // only dismiss; the web back happens only after the user confirms.
            if (activity.shouldWarnOnNavigate(false)) {

                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openUrl(null, OpenAction.WebBack);
                        dialog.dismiss();
                    }
                };

                DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };

                DialogElementsWrapper dialogElementsWrapper = new DialogElementsWrapper(DialogType.Warning, new TwoButtonClickListener() {
                    @Override
                    public void onPositiveClick() {
                        openUrl(null, OpenAction.WebBack);
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });

                activity.showModal(activity.getString(R.string.payments_warning_data_loss_title),
                        activity.getString(R.string.payments_warning_data_loss_subtitle),
                        activity.getString(R.string.common_button_yes), positiveListener,
                        activity.getString(R.string.common_button_no),
                        negativeListener,
                        dialogElementsWrapper
                );

            } else {

                // While a popup is open or keep-alive is suppressed, the special pages are skipped
                // and a plain web back is done.
                if (!activity.getPopupOpen() && !activity.isKeepAliveSuppressed()) {

                    if (handleFlikNavigation()) {
                        AppLogger.logInfo("Handled on back navigation from Flik pages");
                        return true;
                    }

                    // handling back on Gdpr settings wizard view
                    if ("gdpr_settings_wizzard".equals(activity.getPageName())) {
                        new DoGoBack(activity).execute(null, null);
                        return true;
                    }

                    // A stack of 1 opens the home view instead of going back. With 3, a WebBack
                    // runs, and its listener lowers the stack to 2 once the page has loaded.
                    if (webBackStack == 1) {

                        openHomeView();
                        return true;
                    }
                }

                openUrl(null, OpenAction.WebBack);
            }

            return true;
        }

        // Reached only with nothing native in front and no web back stack: an active session asks
        // to confirm logout, and otherwise the home view opens.
        if (shouldShowLogOutMessage) {

            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    activity.performLogout();
                }
            };

            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            };

            DialogElementsWrapper dialogElementsWrapper = new DialogElementsWrapper(DialogType.Warning, new TwoButtonClickListener() {
                @Override
                public void onPositiveClick() {
                    activity.performLogout();
                }

                @Override
                public void onNegativeClick() {

                }
            });

            activity.showModal(activity.getString(R.string.common_message_logout_title),
                    activity.getString(R.string.common_message_logout),
                    activity.getString(R.string.common_button_yes), positiveListener,
                    activity.getString(R.string.common_button_no),
                    negativeListener,
                    dialogElementsWrapper
            );

            return true;
        }

        openHomeView();
        return true;
    }

    /**
     * Goes back as the back key does.
     */
    public void navigateBack() {
        // The result of onBackPressed is dropped, so in the prelogin or first-language case, where
        // it returns false, nothing happens.
        onBackPressed();
    }

    /**
     * Shows again the fragment a native screen was opened from.
     */
    public void returnToFragment(AbstractBaseFragment fragment) {
        showFragment(fragment);
    }

    /**
     * An active session loads the home path in the web view with a progress indicator; without a
     * session, the native prelogin screen opens.
     */
    public void openHomeView() {

        if (app.isSessionActive()) {
            AppLogger.logInfoWithTag(LOG_TAG, "openHomeView for logged in");
            activity.showProgress();
            openUrl(HalApplication.homePath, OpenAction.WebLoadUrl);

        } else {
            AppLogger.logInfoWithTag(LOG_TAG, "openHomeView for anonymous");
            openFragment(PreloginFragment.class);
        }
    }

    /**
     * The market: scheme opens the store app when one resolves it; otherwise the same listing is
     * opened as a web page through startIntent.
     */
    public void rateApp() {
        String appPackageName = app.getPackageName();
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));

        if (marketIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(marketIntent);
        } else {
            startIntent(webIntent);
        }
    }

    public void shareApp() {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        // The asset's "text" value is a string resource name. Its "url" value is used as it is
        // when it starts with "http", and is otherwise looked up as a resource name too. A missing
        // asset or key throws here, with nothing to catch it.
        JsonData assetShareData = activity.getApp().readAssetJson(AppSettings.AssetsFiles.SHARE_APP_DATA);

        String subject = activity.getString(app.getStringId(assetShareData.getString("text")));
        String data = assetShareData.getString("url");
        if (!data.startsWith("http")) {
            data = activity.getString(app.getStringId(data));
        }

        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, data);
        startActivitySafely(share, true, activity.getString(R.string.shareapp_details_label_share_action));
    }

    public void showFragment(AbstractBaseFragment fragment) {

        try {

            // check based on config to override view
            Class<?> classToRedirect = fragment.shouldOverrideView(activity, fragment.getClass().getName());
            if (classToRedirect != null) {
                fragment = (BaseNativeFragment) classToRedirect.newInstance();
            }

            // append the page name from the fragment to the activity.
            activity.setPageName(fragment.pageName());

            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

            if (fragment instanceof WebFragment) {

                // Show web page
                transaction.show(webFragment);

                // On the mbnk system the title is set even when it is empty, which blanks the
                // previous title.
                if (!TextUtils.isEmpty(webFragment.titleText) || (app.isMbnkSystem())) {
                    activity.setTitle(webFragment.titleText);
                }
                if (!TextUtils.isEmpty(webFragment.subtitleText)) {
                    activity.setActionBarItemsJson(webFragment.subtitleText);
                }
                if (webFragment.currentActionBarState != null) {
                    activity.setupActionBar(webFragment.currentActionBarState);
                }
                if (webFragment.lastPageName != null) {
                    activity.setPageName(webFragment.lastPageName);
                }

                if (nativeFragment != null) {
                    transaction.detach(nativeFragment);
                }

                if (keepAliveFragment != null) {
                    transaction.hide(keepAliveFragment);
                }

                nativeFragment = null;

            } else {

                // Native screens get their own action bar state, with the web page's extra action
                // bar items cleared, and the web fragment is hidden so that it keeps its page.
                activity.setupActionBar(fragment.useActionBarState(null));
                activity.setActionBarItemsJson(null);
                transaction.hide(webFragment);

                if (((BaseNativeFragment) fragment).useKeepAliveFrame()) {
                    // createFragment always builds a new instance, so this branch is reached only
                    // when an existing keep-alive instance is passed back in, for example through
                    // returnToFragment.
                    if (keepAliveFragment != null && keepAliveFragment == fragment) {


                        transaction.show(keepAliveFragment);

                        if (nativeFragment != null) {
                            // The previous native fragment is removed, not detached, so its state
                            // is lost, unlike that of a hidden keep-alive fragment.
                            transaction.remove(nativeFragment);
                        }

                    } else {

                        transaction.replace(R.id.content_native_frame_keep_alive, fragment);

                        if (nativeFragment != null) {
                            transaction.remove(nativeFragment);
                        }
                    }

                    nativeFragment = null;
                    keepAliveFragment = (BaseNativeFragment) fragment;
                } else {
                    // replace removes whatever fragment the native frame held; the keep-alive
                    // fragment is only hidden, so it can be shown again later.
                    transaction.replace(R.id.content_native_frame, fragment);

                    if (keepAliveFragment != null) {
                        transaction.hide(keepAliveFragment);
                    }

                    nativeFragment = (BaseNativeFragment) fragment;
                }
            }

            // commitAllowingStateLoss lets the switch go through even after the activity has saved
            // its state, at the cost of this change being lost if that saved state is restored.
            transaction.commitAllowingStateLoss();

            //hide keyboard after transaction
            activity.hideKeyboard();

            sendPendingMessage();

        } catch (IllegalStateException e) {
            AppLogger.logException(e);

            if (fragment.pageName().equalsIgnoreCase(OathOtpLoginPinFragment.loginPageName)) {
                activity.setLogoutRequired(true);
            }

        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public void navigateToMenuItem(NavigationMenuItem menuItem) {
        openMenuItem(menuItem, null, null);
    }

    public void openMenuItem(NavigationMenuItem menuItem, JsonData data, AbstractBaseFragment calleeFragment) {

        AppLogger.logInfoWithTag(LOG_TAG, "openView");

        // With the should_clear_history resource set, every menu item clears the web history
        // first, including native and action items.
        if (activity.getApplicationContext().getResources().getBoolean(R.bool.should_clear_history)) {

            new DoClearHistory(activity).execute(null, null);
        }

        String lastUrl;
        OpenAction openAction;
        switch (menuItem.getType()) {
            case WebViewAjax:
                AppLogger.logInfoWithTag(LOG_TAG, "WebViewAjax ");
                lastUrl = menuItem.getUrl();
                openAction = OpenAction.WebPageAjax;
                break;
            case WebViewLoad:
                AppLogger.logInfoWithTag(LOG_TAG, "WebViewLoad ");

                // The login path goes through OpenLoginPageTask instead of a direct load, and
                // returns without calling openUrl.
                if (menuItem.getUrl().equals(HalApplication.loginPath)) {
                    OpenLoginPageTask task = new OpenLoginPageTask(activity);
                    task.execute();
                    return;
                }

                lastUrl = menuItem.getUrl();
                openAction = OpenAction.WebLoadUrl;
                break;
            case Native:
                AppLogger.logInfoWithTag(LOG_TAG, "Native " + (calleeFragment != null ? calleeFragment.getClass().getSimpleName() : "Fragment is null."));
                navigateToView(menuItem.getNativeClass(), data, calleeFragment);
                return;
            case Action:
                AppLogger.logInfoWithTag(LOG_TAG, "Action ");
                // The menu item's url holds an ActionView constant name; valueOf is case-sensitive
                // and throws IllegalArgumentException for any other string.
                handleActionView(ActionView.valueOf(menuItem.getUrl()));
                return;
            case ActionOpenWeb:
                String url = menuItem.getUrl();
                activity.getNavigator().openWeb(url);
                AppLogger.logInfoWithTag(LOG_TAG, "ActionOpenWeb " + url);
                return;
            default:
                return;
        }

        openUrl(lastUrl, openAction);
    }

    public void openFragment(Class<?> fragmentClass) {

        navigateToView(fragmentClass, null, null);
    }

    public void openFragmentWithData(Class<?> fragmentClass, JsonData data) {

        navigateToView(fragmentClass, data, null);
    }

    // Other names the screens use for the navigation above.
    public void openFragment(Class<?> fragmentClass, JsonData data) { openFragmentWithData(fragmentClass, data); }

    public void openFragment(Class<?> fragmentClass, JsonData data, AbstractBaseFragment calleeFragment) {
        navigateToView(fragmentClass, data, calleeFragment);
    }

    /**
     * These aliases and backTo all build a new fragment instance; backTo neither reuses an earlier
     * fragment nor pops a back stack.
     */
    public void navigateTo(Class<?> fragmentClass) { openFragment(fragmentClass); }

    public void navigateTo(Class<?> fragmentClass, JsonData data) { openFragmentWithData(fragmentClass, data); }

    public void navigateToWithData(Class<?> fragmentClass, JsonData data) { openFragmentWithData(fragmentClass, data); }

    public void backTo(Class<?> fragmentClass) { openFragment(fragmentClass); }

    /**
     * Same as navigateToView; the only link back is the callee set on the new fragment.
     */
    public void navigateToForResult(Class<?> fragmentClass, JsonData data, AbstractBaseFragment calleeFragment) {
        navigateToView(fragmentClass, data, calleeFragment);
    }

    public void navigateToFromFragment(Class<?> fragmentClass, JsonData data, AbstractBaseFragment calleeFragment) {
        navigateToView(fragmentClass, data, calleeFragment);
    }

    public void goBack() { navigateBack(); }

    public void navigateHome() { openHomeView(); }

    public void callPhone(String phone) { dialPhone(phone); }

    public void openDirections(Uri directions) { openNavigation(directions); }

    public void openWebLink(String url) { openWeb(url); }

    /**
     * Loads the page at path in the web view; without a path the page already there is shown.
     */
    public void openPath(String path) {
        openUrl(path, path == null ? OpenAction.WebOpenOnly : OpenAction.WebLoadUrl);
    }

    public void loadPage(String path) { openPath(path); }

    /**
     * A null class is ignored. Fragment classes are created, given the callee and data, and shown.
     * Any activity class starts DemoActivity in a new task, whichever activity was requested, and
     * other classes are ignored.
     */
    public void navigateToView(Class<?> fragmentClass, JsonData data, AbstractBaseFragment calleeFragment) {

        if (fragmentClass != null) {
            if (Fragment.class.isAssignableFrom(fragmentClass)) {

                try {

                    // A Fragment class that is not a BaseNativeFragment, or one without a public
                    // no-arg constructor, throws here; the exception is logged and nothing changes
                    // on screen.
                    BaseNativeFragment fragment = createFragment(fragmentClass);
                    fragment.setCalleeFragment(calleeFragment);
                    fragment.setJsonData(data);
                    showFragment(fragment);

                } catch (Exception e) {

                    AppLogger.logException(e);
                }

            } else if (AppCompatActivity.class.isAssignableFrom(fragmentClass)) {

                Intent i = new Intent(activity, DemoActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIntent(i);
            }
        }
    }

    /**
     * Same as loadUrl without a script argument, which only the WebJs action uses.
     */
    public void openUrl(String url, OpenAction openAction) {

        loadUrl(url, openAction, null);
    }

    public void loadUrl(final String url, final OpenAction openAction, final String js) {

        // check based on config to override view
        try {
            // When the configuration maps this url to a native class, that fragment opens and no
            // web load happens. A null webFragment throws here, is logged, and the load still
            // proceeds.
            Class<?> classToRedirect = webFragment.shouldOverrideView(activity, url);
            if (classToRedirect != null) {

                openFragment(classToRedirect);
                return;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }

        WebLoadListener webLoadListener = new WebLoadListener() {

            @Override
            public synchronized void onLoaded(String errorMessage) {

                // The url's action bar state is applied even when loading failed, before the error
                // is reported.
                activity.setupActionBar(webFragment.useActionBarState(url));

                if (errorMessage != null) {

                    activity.getErrorHandler().reportError(errorMessage);

                } else {

                    // On the mbnk system the login page loads but is never swapped into view.
                    if (!app.isMbnkSystem() || !HalApplication.loginPath.equals(url)) {
                        //don't show the login page on the m-bank variant
                        showLoadedWebFragment(url);
                    }

                    // Only a successful WebBack lowers the stored back stack, for example from 3
                    // to 2; failed loads and other actions leave it unchanged.
                    if (OpenAction.WebBack.equals(openAction)) {
                        Integer webBackStack = activity.getWebBackStack();
                        if (webBackStack != null) {
                            activity.setWebBackStack(webBackStack - 1);
                        }
                    }
                }

                activity.getPrimaryWebView().setVisibility(View.VISIBLE);

                // No keyboard when loading new page
                activity.hideKeyboard();

                //stopping the session timer for login page
                if (HalApplication.loginPath.equals(url)) {
                    if (activity.sessionTimerService != null) {
                        activity.stopSessionTimer();
                    }
                } else {
                    //reset the session timer every time a page is loaded
                    activity.resetSessionTimer();
                }
            }
        };

        // on each page load, page name is reset, listener will retrieve page name later
        activity.setPageName(null);

        AbstractWebApi webApi = null;

        switch (openAction) {
            case WebPageAjax:
                new DoNavigate(activity).execute(buildUrl(url), webLoadListener);
                break;
            case WebLoadUrl:

                // a blank web view with the forex prelogin url is shown right away
                if (activity.getPrimaryWebView().getUrl().equals("about:blank")) {
                    // we are in forex prelogin view
                    if (url.equals("/forex/prelogin")) {
                        showLoadedWebFragment(url);
                        activity.getPrimaryWebView().setVisibility(View.VISIBLE);
                    }
                }

                activity.getPrimaryWebView().loadUrlWithListener(buildUrl(url), webLoadListener);
                break;

            // No load happens: the saved title and page name are applied and onLoaded runs at once
            // with a null url, so the fragment is shown and the session timer is reset.
            case WebOpenOnly:
                updateTitleAndBar();
                webLoadListener.onLoaded(null);
                break;

            case WebJs:

                // For WebJs, url holds the function name and js holds the argument. Single quotes
                // in the argument become double quotes, so "f" with "{'a':1}" runs f({"a":1}); and
                // a null argument runs f();. No listener is passed, so the action bar, visibility
                // and session timer are not updated.
                final String functionName = url;

                new AbstractDoWebAction(activity) {

                    @Override
                    public String buildScript(String param) {

                        if (param != null) {
                            param = param.replaceAll("'", "\"");
                        }

                        String js = functionName + "(" + (param == null ? "" : param) + ");";

                        return js;
                    }
                }.execute(js, null);

                break;
            case WebBack:
                webApi = new DoGoBack(activity);
                webApi.execute(null, webLoadListener);
                break;

            case WebReload:
                webApi = new DoReloadPage(activity);
                webApi.execute(null, webLoadListener);
                break;

            case Native:
                break;
        }
    }

    /**
     * An empty or null path gives "". Otherwise the base URL is prefixed, and a few known paths
     * get query parameters: the home path with language "en" becomes base + home + "?lang=en".
     * Because "?" is always added, a path that already carries a query gets a second "?".
     */
    public String buildUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String fullUrl = app.getBaseUrl() + url;
        String lang = app.getSettings().getLanguages().getLanguageId();

        if (HalApplication.homePath.equals(url) ||
                HalApplication.loginPath.equals(url) ||
                HalApplication.forexPreloginPath.equals(url)) {

            fullUrl = fullUrl + "?lang=" + lang;
            // The login page also gets "&dratarelOneAuth=true" when Dratarel ONE is enabled.
            if (app.getSettings().getBoolean(AppSettings.DratarelOneKeys.IS_ENABLED, false) &&
                    HalApplication.loginPath.equals(url)) {
                fullUrl = fullUrl + "&dratarelOneAuth=true";
            }

        } else if (HalApplication.versionSupportedPath.equals(url) ||
                HalApplication.preloginInformationPath.equals(url)) {

            // The version and prelogin-information paths use a different language key, langId, and
            // carry the base version too.
            String base = app.getBaseVersion();

            fullUrl = fullUrl + "?version=" + base + "&langId=" + lang;
        }

        return fullUrl;
    }

    /**
     * Confirming opens the given screen and replaces NavigateTo with a fresh one, which clears
     * every return flag; declining only closes the dialog.
     */
    private void showDataLossWarning(final Class<?> fragmentClass) {

        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                activity.navigator.openFragment(fragmentClass);
                activity.navigateTo = new NavigateTo();
                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        };

        DialogElementsWrapper dialogElementsWrapper = new DialogElementsWrapper(DialogType.Warning, new TwoButtonClickListener() {
            @Override
            public void onPositiveClick() {
                activity.navigator.openFragment(fragmentClass);
                activity.navigateTo = new NavigateTo();
            }

            @Override
            public void onNegativeClick() {

            }
        });

        activity.showModal(activity.getString(R.string.payments_warning_data_loss_title),
                activity.getString(R.string.payments_warning_data_loss_subtitle),
                activity.getString(R.string.common_button_yes), positiveListener,
                activity.getString(R.string.common_button_no),
                negativeListener,
                dialogElementsWrapper
        );
    }

    /**
     * Looks for a variant class named after the base class plus the configured value in upper
     * case, for example a.b.SettingsFragment with value "x" gives a.b.SettingsFragmentX. The
     * variant is used if it loads, and the base class otherwise. Either needs a public no-arg
     * constructor.
     */
    private BaseNativeFragment createFragment(Class<?> fragmentClass) throws Exception {

        String fragmentName = fragmentClass.getName() + (activity.getApp().getConfiguredValue().toUpperCase());

        Class<?> fragment;
        try {

            fragment = Class.forName(fragmentName);

        } catch (Exception e) {

            fragment = fragmentClass;
        }

        return (BaseNativeFragment) fragment.getConstructor().newInstance();
    }

    /**
     * Handles the back navigation from Flik pages
     *
     * @return true, if the back press was handled
     */
    private boolean handleFlikNavigation() {
        // On the settings page, a logged-in state starts the flow after login, and an active
        // session opens home and clears the logged-in flag. Otherwise the activate screen opens
        // and returns early, leaving the settings-opened flag set.
        if ("flik_settings".equals(activity.getPageName()) ) {

            if (AppState.instance.getLoggedIn()) {

                activity.startFlikAfterLogin(false, activity.app.getClientInfo().getCurrentClientId());

            } else if (AppState.instance.getSessionActive() || AppState.instance.getLoggedIn()) {

                openHomeView();
                AppState.instance.setLoggedIn(false);

            } else {

                openFragment(FlikActivateFragment.class);
                return true;
            }

            AppState.instance.setFlikSettingsOpened(false);
            return true;
        }

        // On the new-payment page with the "poflik" token: demo mode clears the history and opens
        // the received screen with a new home fragment as its callee. Otherwise, existing web
        // history returns false so the caller does a normal web back, and none clears the history
        // and opens the home screen.
        if ("payment_new".equals(activity.getPageName()) && "poflik".equals(AppState.instance.getAuthToken())) {

            if (AppState.instance.getDemoMode()) {

                new DoClearHistory(activity).execute(null, null);
                navigateToView(FlikReceivedFragment.class, null, new FlikHomeFragment());

                return true;

            } else {

                if (activity.hasBackHistory()) {

                    return false;

                } else {

                    new DoClearHistory(activity).execute(null, null);
                    openFragment(FlikHomeFragment.class);

                    return true;
                }
            }
        }

        // The "poflikpos" token is handled on any page; the history is cleared before the home
        // screen opens.
        if ("poflikpos".equals(AppState.instance.getAuthToken())) {

            new DoClearHistory(activity).execute(null, null);

            // On step 2, a static after-login redirect is set and QR_TYPE is passed in the JSON
            // data, so the home screen opens in its QR mode.
            if (activity.getPaymentStep() == 2) {
                // redirect to the Flik QR view with the QR type set
                AppSettings.PropertiesKeys.afterLoginRedirect = new AfterLoginRedirect.FlikQR();
                JsonData jsonData = new JsonData();
                jsonData.setString("QR_TYPE", "QR_FLIK_TYPE");
                openFragmentWithData(FlikHomeFragment.class, jsonData);
            } else {

                openFragment(FlikHomeFragment.class);
            }


            return true;
        }

        // The request page always returns to the home screen with a cleared history.
        if ("flik_request".equals(activity.getPageName())) {

            new DoClearHistory(activity).execute(null, null);
            openFragment(FlikHomeFragment.class);
            return true;
        }

        return false;
    }

    /**
     * Each action goes through the activity's navigator, not this instance, so it uses whatever
     * navigator the activity holds.
     */
    private void handleActionView(ActionView actionView) {
        switch (actionView) {
            case Rate:
                activity.getNavigator().rateApp();
                break;
            case Share:
                activity.getNavigator().shareApp();
                break;
            case IPScan:
                activity.getNavigator().refreshWebCache();
                break;
            case IPShow:
                activity.getNavigator().clearWebCache();
                break;
        }
    }

    /**
     * Constant names are matched against the menu item's url string by valueOf in openMenuItem, so
     * renaming a constant breaks the menu entries that use that name.
     */
    public enum ActionView {
        Rate,
        Share,
        IPScan,
        IPShow
    }
}
