/*
 * Extends the main hybrid activity with per-page toolbar colours and calls into the
 * TasApi/TasFacade risk SDK. Page loads re-style the toolbar, and page changes register the page
 * id with the SDK. setupActionBar hands one request page to a GdprWizardStateAsyncTask while
 * gdprWizardDone is false, and onClientSelectorClicked clears that flag again. Risk lookups follow
 * one sequence: get an object handle with queryObjectRef, read an item, close the handle, then
 * turn a non-zero status into a logged exception and a fallback result. currentTheme carries the
 * last chosen theme between styleToolbar calls.
 */
package com.dratarel.mobile.hybrid.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.fragment.asyncTask.GdprWizardStateAsyncTask;
import com.dratarel.mobile.hybrid.skbasi2x.R;
import com.talratia.tas.TAS_CLIENT_INFO;
import com.talratia.tas.TAS_DRA_ITEM_INFO;
import com.talratia.tas.TAS_LONG_REF;
import com.talratia.tas.TAS_OBJECT_REF;
import com.talratia.tas.TAS_STRING_REF;
import com.talratia.tas.TasApi;
import com.talratia.tas.TasFacade;

/**
 * Layers page-based toolbar theming and the risk SDK calls on top of MainActivity. The create,
 * after-create and destroy hooks run the SDK only when the "ibmTalratia.enabled" setting is true,
 * which defaults to false.
 */
public class MainActivitySKBASI2X extends MainActivity {
    private static final String VENDOR_ID = "YOUR_VENDOR_ID";
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String CLIENT_KEY = "YOUR_CLIENT_KEY";

    /**
     * Item name that getCompletedPaymentStep looks up to get the total risk score.
     */
    private static final String TOTAL_RISK_ITEM_NAME = "total.risk.generic";

    private enum Theme {
        White,
        Red,
        Transparent
    }

    /**
     * While false, setupActionBar on "base_generic_request_step_1" goes through the async task
     * instead of styling directly.
     */
    public boolean gdprWizardDone = false;

    /**
     * Kept between calls, so when getPageName returns null the toolbar is re-styled with the
     * previous theme.
     */
    Theme currentTheme = Theme.White;


    private void styleToolbar(ActionBarState state) {
        //# action bar styling -> styles based on current page
        String page = getPageName();
        // A null page leaves currentTheme unchanged; for example "home" gives White, "login" gives
        // Transparent and any other named page gives Red.
        if (page != null) {
            switch (page) {
                case "logout":
                case "first_language_select":
                case "prelogin":
                case "home":
                case "oath_generator_select":
                    currentTheme = Theme.White;
                    break;
                case "login":
                case "oath_otp_pin":
                case "oath_otp_login":
                    currentTheme = Theme.Transparent;
                    break;
                default:
                    currentTheme = Theme.Red;
            }
        }
        // Assumes the current layout contains toolbar_view; a null result would fail on the first
        // setter below.
        Toolbar toolbar = findViewById(R.id.toolbar_view);
        switch (currentTheme) {
            case White:
                toolbar.setTitleTextColor(Color.parseColor("#000000"));
                toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
                toolbar.setBackground(new ColorDrawable(Color.parseColor("#ffffff")));
                if (ActionBarState.Back.equals(state)) {
                    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
                } else if (ActionBarState.Menu.equals(state)) {
                    toolbar.setNavigationIcon(R.drawable.ic_menu_black);
                }
                break;
            case Transparent:
                toolbar.setTitleTextColor(Color.parseColor("#000000"));
                toolbar.setBackgroundColor(Color.parseColor("#00000000"));
                toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                if (ActionBarState.Back.equals(state)) {
                    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
                } else if (ActionBarState.Menu.equals(state)) {
                    toolbar.setNavigationIcon(R.drawable.ic_menu_black);
                }
                break;
            // Red theme: colours come from the colorControlNormal resource, with white title and
            // white icons for contrast.
            default:
                toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
                toolbar.setBackgroundColor(this.getResources().getColor(R.color.colorControlNormal));
                toolbar.setBackground(new ColorDrawable(this.getResources().getColor(R.color.colorControlNormal)));
                if (ActionBarState.Back.equals(state)) {
                    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
                } else if (ActionBarState.Menu.equals(state)) {
                    toolbar.setNavigationIcon(R.drawable.ic_menu_white);
                }
                break;
        }

        toolbar.invalidate(); //force refresh

        //# logo setup at home
        if ("home".equals(page)) {
            int logoResId = getApp().getDrawableId("dr_action_bar_logo");      // drawable id looked up by name
            toolbar.setTitle(null);
            // Runs after the theme switch, so on "home" this background replaces the White theme
            // background.
            toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextBackgroundNormal));
            // A drawable id of 0 is treated as no drawable and clears the logo.
            toolbar.setLogo(logoResId != 0 ? ContextCompat.getDrawable(this, logoResId) : null);
        } else {
            toolbar.setLogo(null);
        }
    }


    /**
     * Initialize talratia SDK
     */
    private boolean initTalratia() {
        try {
            TAS_CLIENT_INFO clientInfo = new TAS_CLIENT_INFO();
            clientInfo.setVendorId(VENDOR_ID);
            clientInfo.setClientId(CLIENT_ID);
            clientInfo.setClientKey(CLIENT_KEY);

            // A non-zero result is only logged, so the method still returns true; it returns false
            // only when an exception is thrown.
            int nReturn = TasFacade.initialize(this, clientInfo, 32);
            if (nReturn != 0) {
                AppLogger.logInfo("atas.TasInitialize fail");
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            return false;
        }
        return true;
    }


    @Override
    public void onLogoutHook() {
        try {
            TAS_OBJECT_REF pObjectRef = new TAS_OBJECT_REF();
            TAS_STRING_REF value = new TAS_STRING_REF();
            TAS_LONG_REF timeRef = new TAS_LONG_REF();
            // This value is passed as the third argument of the string read below.
            timeRef.set_value(10000);

            TasApi.queryObjectRef(pObjectRef);

            // closeObject gets the handle before the status is checked, so it runs whatever the status. On
            // success the string is shown as a long toast; failures are only logged.
            int status = TasApi.readObjectStringLength(pObjectRef.get_value(), value, timeRef);
            TasApi.closeObject(pObjectRef.get_value());
            if (status != 0) {
                throw new Exception("error getting TasDraGetDraString");
            } else {
                Toast.makeText(this, value.get_value(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }


    @Override
    public void applyStatusBarTint() {
        // Tints the status bar from the statusBarColor resource.
        setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.statusBarColor));
    }


    /**
     * Same as the general branch of setupActionBar, but it never checks for the GDPR request page.
     */
    public void applyActionBarState(ActionBarState state) {
        super.setupActionBar(state);
        styleToolbar(state);
    }


    /**
     * Exceptions from stopping the SDK are logged and not rethrown, so onDestroy always completes.
     */
    public void shutdownTalratia() {
        try {
            TasApi.stop();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     *  Gives info about status of talratia and its current value
     */
    public void logTalratiaStatus() {
        try {
            TAS_OBJECT_REF pObjectRef = new TAS_OBJECT_REF();
            TAS_STRING_REF value = new TAS_STRING_REF();
            TAS_LONG_REF timeRef = new TAS_LONG_REF();
            timeRef.set_value(10000);

            String valueName = "Status(Zero is success): ";
            int status;
            // The status is not checked, so a failed read still logs its code with whatever the
            // value reference holds.
            status = TasApi.readGlobalString(value, timeRef);
            AppLogger.logInfoWithTag("Talratia ID: ", ""+valueName+ status + " Value: "+ value.get_value());
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }


    @Override
    public void onAfterCreateHook() {
        // The SDK is initialised only when the setting is true, so with the default of false no
        // TasFacade call is made here.
        if(getApp().getSettings().getBoolean("ibmTalratia.enabled", false)){
            initTalratia();
        }
    }


    @Override
    public void setupActionBar(ActionBarState state) {
        String page = getPageName();
        //# following is special case, in which we apply overridden action bar setup, via ActionBarState state parameter
        // in most cases super method is used
        if (page != null && page.equals("base_generic_request_step_1") && !gdprWizardDone) {
            GdprWizardStateAsyncTask gestureWorkflowState = new GdprWizardStateAsyncTask(this, state);
            gestureWorkflowState.execute();
        } else {
            super.setupActionBar(state);
            styleToolbar(state);
        }
    }


    /**
     *  Reads the total risk score from talratia
     */
    @Override
    public Integer getCompletedPaymentStep() {
        try {
            TAS_OBJECT_REF pObjectRef = new TAS_OBJECT_REF();
            TAS_DRA_ITEM_INFO itemInfo = new TAS_DRA_ITEM_INFO();

            TasApi.queryObjectRef(pObjectRef);
            int status = TasApi.setDraItemByName(pObjectRef.get_value(), TOTAL_RISK_ITEM_NAME, itemInfo);
            // The handle is closed before the status is checked, so it is released on both success
            // and failure.
            TasApi.closeObject(pObjectRef.get_value());

            if (status != 0) {
                throw new Exception("IBMTalratia error getting total risk score");
            }

            // Returns the item's value; any failure returns null instead, so callers must handle
            // null.
            return itemInfo.getItemValue();

        } catch (Exception e) {
            AppLogger.logException(e);
            return null;
        }
    }


    @Override
    public Boolean isDialogAllowed(String itemName) {
        try {
            TAS_OBJECT_REF pObjectRef = new TAS_OBJECT_REF();
            TAS_DRA_ITEM_INFO itemInfo = new TAS_DRA_ITEM_INFO();

            TasApi.queryObjectRef(pObjectRef);
            int status = TasApi.setDraItemByName(pObjectRef.get_value(), itemName, itemInfo);
            TasApi.closeObject(pObjectRef.get_value());

            if (status != 0) {
                throw new Exception("IBMTalratia error getting total risk score for root check");
            }

            int result = itemInfo.getItemValue();
            // True only when the item value is exactly 1000; any other value, a non-zero status or
            // an exception gives false.
            return result == 1000;

        } catch (Exception e) {
            AppLogger.logException(e);
            return false;
        }
    }

    @Override
    public void onPageLoaded(String pageName) {
        // Styling uses the stored actionBarState and the page from getPageName, not the pageName
        // argument, and runs before the base class handles the page.
        styleToolbar(actionBarState);
        super.onPageLoaded(pageName);
    }

    @Override
    public void onClientSelectorClicked(View view) {
        super.onClientSelectorClicked(view);
        // Clearing the flag makes the next visit to the GDPR request page go through the async
        // task again.
        gdprWizardDone = false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getApp().getSettings().getBoolean("ibmTalratia.enabled", false)){
            logTalratiaStatus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(getApp().getSettings().getBoolean("ibmTalratia.enabled", false)){
            shutdownTalratia();
        }
    }

    @Override
    public void onPageChanged(String pageId) {
        try {
            super.onPageChanged(pageId);
            // Runs after the base handling; a non-zero status becomes an exception that is only
            // logged, so page changes never fail here.
            int status = TasApi.registerName(pageId);
            if (status != 0) {
                throw new Exception("TasSetUserId failed with code " + status);
            }

        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }
}
