/*
 * Builds navigation menus from JSON assets: a map from view name to fragment class name, plus one
 * NavigationMenuItem list per MenuType. loadAllMenus fills the map and five lists; PostLogin is
 * filled only through refreshMenu, and InstantPayment by neither. Items are filtered by login
 * state, allowed client types, fingerprint availability, translation and language at load time, so
 * each list reflects the session state of its last load or refresh. getMenuItems hands out the
 * same list objects that reloads clear and refill in place.
 */
package com.dratarel.mobile.hybrid.activity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.hybrid.menu.NavigationMenuItem;
import com.dratarel.mobile.model.DataItem;
import com.dratarel.mobile.model.JsonData;
import com.dratarel.mobile.model.web.ClientType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppMenuProvider {
    /**
     * View name to fully qualified fragment class name from the view mapper asset; a repeated view
     * keeps its last entry.
     */
    HashMap<String, String> viewFragments = new HashMap<>();
    ArrayList<NavigationMenuItem> preLoginItems = new ArrayList<>();
    ArrayList<NavigationMenuItem> postLoginItems = new ArrayList<>();
    ArrayList<NavigationMenuItem> dashItems = new ArrayList<>();
    ArrayList<NavigationMenuItem> settingsItems = new ArrayList<>();
    ArrayList<NavigationMenuItem> infoAndShareItems = new ArrayList<>();
    ArrayList<NavigationMenuItem> otpGeneratorsItems = new ArrayList<>();
    ArrayList<NavigationMenuItem> instantPaymentItems = new ArrayList<>();

    private HalApplication app;

    public AppMenuProvider(HalApplication app) {
        this.app = app;
    }

    private void loadMenuItems(JsonData inputForMenu, List<NavigationMenuItem> list) {
        // Cleared first, so a null input leaves the list empty rather than stale.
        list.clear();

        if (inputForMenu == null) {
            return;
        }

        for (DataItem item : inputForMenu.getData()) {
            String type = item.getString("type");
            String rowType = item.getString("rowType");
            String drawable = item.getString("icon");
            String text = item.getString("text");
            String view = item.getString("view");
            String strShow = item.getString("show");
            String strDisabled = item.getString("disabled");
            String languageId = item.getString("languageId");
            String allowedUserTypeId = item.getString("allowedUserTypeId");

            // Comma-separated ClientType names, e.g. "A,B" gives ["A", "B"]; a name that is not an
            // enum constant, including one with spaces, makes ClientType.valueOf throw and stops
            // the whole load.
            String[] allowedUsers = allowedUserTypeId != null ? allowedUserTypeId.split(",") : null;

            boolean isActive = app.isSessionActive();

            // Visible when show is absent, PostLoginOnly with an active session, or PreLoginOnly
            // without one, compared case-insensitively; any other show value hides the item, as
            // does shouldHideView.
            if ((strShow == null || (isActive && strShow.equalsIgnoreCase(JsonData.Show.PostLoginOnly.name())) || (!isActive && strShow.equalsIgnoreCase(JsonData.Show.PreLoginOnly.name()))) && !shouldHideView(view)) {
                // The user-type restriction applies only once the client type is known; otherwise
                // the item passes.
                if (allowedUsers != null && app.getClientInfo().getClientType() != null) {
                    boolean permitted = false;
                    for (String id : allowedUsers) {
                        if (app.getClientInfo().getClientType() == ClientType.valueOf(id)) {
                            permitted = true;
                        }
                    }

                    if (!permitted) {
                        continue;
                    }
                }

                NavigationMenuItem menuItem = new NavigationMenuItem(app, this).configure(type, drawable, text, view, strShow, strDisabled, rowType, languageId);
                String language = app.getSettings().getLanguages().getLanguageId();

                // A text key with no translation (title id 0) drops the item; otherwise it is kept
                // only if it names no language or matches the current one.
                if (text != null && menuItem.getTitleId() == 0) {
                    AppLogger.logInfo("AppMenuProvider.java: Hiding NavigationMenuItem with text key <" + text + "> since there are no available translations.");
                } else if (languageId == null || language.equals(languageId)) {
                    list.add(menuItem);
                }
            }
        }
    }

    /**
     * Hides FingerPrintFeature menu item if selected device doesn't support fingerprint or disabled
     * feature throught app settings.
     */
    private boolean shouldHideView(String view) {
        // Views other than the fingerprint one are never hidden here; a missing fingerprint
        // setting counts as false and hides it.
        return view != null
                && view.equalsIgnoreCase(NavigationMenuItem.PhoneSupportedViews.FingerprintFeature.toString())
                && (!app.getSettings().getBoolean("app.allow.fingerprint", false)
                    || !BaseNativeFragment.isFingerPrintSupported(app.getApplicationContext())
                );
    }

    /**
     * Failures are logged, leaving the map with whatever was put before the failure.
     */
    private void loadViewFragments(String fromFile, HashMap<String, String> list) {
        try {
            StringBuffer stringBuffer = app.readAsset(fromFile);
            JsonData inputForMenu = new Gson().fromJson(stringBuffer.toString(), JsonData.class);

            for (DataItem item : inputForMenu.getData()) {
                String view = item.getString("view");
                String fragmentClass = item.getString("fragment");

                list.put(view, fragmentClass);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Exceptions from reading or filtering are logged, so the list may end up partly filled.
     */
    private void loadMenu(String fromFile, List<NavigationMenuItem> list) {
        try {
            JsonData inputForMenu = app.readAssetJson(fromFile);
            loadMenuItems(inputForMenu, list);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public ArrayList<NavigationMenuItem> getMenuItems(AppMenuProvider.MenuType type) {
        switch (type) {
            case PreLogin: {
                return preLoginItems;
            }

            case PostLogin: {
                return postLoginItems;
            }

            case Dash: {
                return dashItems;
            }

            case Settings: {
                return settingsItems;
            }

            case InfoAndShare: {
                return infoAndShareItems;
            }

            case OtpGenerators: {
                return otpGeneratorsItems;
            }

            case InstantPayment: {
                return instantPaymentItems;
            }
        }

        return null;
    }

    /**
     * An unknown view gives a null class name, Class.forName throws, and the method logs and
     * returns null.
     */
    public Class getFragmentClass(String viewName) {
        try {
            return Class.forName(viewFragments.get(viewName));
        } catch (Exception e) {
            AppLogger.logException(e);
        }

        return null;
    }

    /**
     * The mapper is loaded before the menus; returns this so it can be chained after construction.
     */
    public AppMenuProvider loadAllMenus() {
        loadViewFragments(AppSettings.AssetsFiles.NATIVE_VIEW_MAPPER_MENU, viewFragments);
        loadMenu(AppSettings.AssetsFiles.PRELOGIN_MENU, preLoginItems);
        loadMenu(AppSettings.AssetsFiles.DASH_MENU, dashItems);
        loadMenu(AppSettings.AssetsFiles.SETTINGS_MENU, settingsItems);
        loadMenu(AppSettings.AssetsFiles.INFO_AND_SHARE_MENU, infoAndShareItems);
        loadMenu(AppSettings.AssetsFiles.OTP_GENERATORS_MENU, otpGeneratorsItems);
        return this;
    }

    public void refreshMenu(MenuType menuType, String menuData) {
        // Empty or null data clears the list. Only PreLogin, PostLogin, Dash and Settings can be
        // refreshed; other types leave list null and change nothing. Exceptions from filtering,
        // such as an unknown client type, are not caught here.
        JsonData inputForMenu = TextUtils.isEmpty(menuData) ? null : JsonData.fromJson(menuData);
        List<NavigationMenuItem> list = null;

        switch (menuType) {
            case PreLogin : list = preLoginItems; break;
            case PostLogin: list = postLoginItems; break;
            case Dash: list = dashItems; break;
            case Settings: list = settingsItems; break;
        };

        if (list != null) {
            loadMenuItems(inputForMenu, list);
        }
    }

    public static enum MenuType {
        PreLogin,
        Dash,
        PostLogin,
        Settings,
        InfoAndShare,
        OtpGenerators,
        InstantPayment
    }
}
