/*
 * Menu entry parsed from strings by configure, which turns type, row style, icon, title, target,
 * visibility and disabled flag into typed fields that NavigationMenuAdapter reads when drawing
 * rows. Icon and title names become resource ids through the application. Native items resolve a
 * fragment class through the menu provider instead of keeping a URL.
 */
package com.dratarel.mobile.hybrid.menu;

import android.text.TextUtils;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.AppMenuProvider;
import com.dratarel.mobile.model.JsonData;
import com.dratarel.mobile.model.menu.NativeMenuItemType;

public class NavigationMenuItem {

    public enum PhoneSupportedViews {
        FingerprintFeature,
    }

    private NativeMenuItemType type;
    private int iconId = 0;
    private int titleId = 0;
    private RowType rowType = RowType.SETTINGS;
    private JsonData.Show show = null;
    private boolean disabled = false;
    /**
     * Set only for Native items, whose url stays null.
     */
    private Class nativeClass = null;
    private String url = null;
    private String description;

    HalApplication application;
    AppMenuProvider menuProvider;

    public NavigationMenuItem(HalApplication application, AppMenuProvider menuProvider) {
        this.application = application;
        this.menuProvider = menuProvider;
    }

    public NavigationMenuItem configure(
            String type,
            String icon,
            String titleStr,
            String url,
            String show,
            String disabled,
            String rowType,
            String helpText
    ) {

        // Any failure is logged and still returns this with the fields set before it. An unknown
        // type fails first, leaving every field at its default, including titleId 0.
        try {
            this.type = NativeMenuItemType.valueOf(type);
            if (rowType != null) {
                // Case-insensitive: "image" becomes IMAGE.
                this.rowType = RowType.valueOf(rowType.toUpperCase());
            }
            if (!TextUtils.isEmpty(icon)) {
                this.iconId = this.application.getDrawableId(icon);
            }

            if (!TextUtils.isEmpty(titleStr)) {
                this.titleId = this.application.lookupStringId(titleStr, false);
            } else {
                // An empty title falls back to the blank label rather than 0.
                this.titleId = R.string.common_label_blank;
            }

            if (!TextUtils.isEmpty(helpText)) {
                this.description = helpText;
            }

            // The url argument is a fragment key for Native and a link for the four URL types;
            // other types ignore it.
            switch (this.type) {
                case Native:
                    nativeClass = this.menuProvider.getFragmentClass(url);
                    break;
                case Action:
                case ActionOpenWeb:
                case WebViewAjax:
                case WebViewLoad:
                    this.url = url;
                    break;
            }

            if (show != null) {
                this.show = JsonData.Show.valueOf(show);
            }

            if (disabled != null) {
                // True only for "true" in any letter case.
                this.disabled = Boolean.valueOf(disabled);
            }
        } catch (Exception x) {
            AppLogger.logExceptionWithTag("Error building menu item: " + titleStr + ".", x);
            return this;
        }

        return this;
    }

    public int getIconId() {
        return iconId;
    }

    public String getDescription() { return description; }

    public Class getNativeClass() {
        return nativeClass;
    }

    /**
     * SETTINGS uses row_settings; SWITCH and IMAGE both use row_settings_image.
     */
    public int getRowLayoutId() {
        if (rowType.equals(RowType.SETTINGS))
            return R.layout.row_settings;
        else
            return R.layout.row_settings_image;
    }

    public RowType getRowType() {
        return rowType;
    }

    public JsonData.Show getShow() {
        return show;
    }

    public int getTitleId() {
        return titleId;
    }

    public NativeMenuItemType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
