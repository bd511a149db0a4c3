/*
 * Action bar entry built from one DataItem row, holding its text, target URL, callback, JSON
 * payload, icon, side and floating-item flag. The URL is stored relative to the application's base
 * URL. Order is not read from the row and stays 0 until setOrder.
 */
package com.dratarel.mobile.hybrid.menu;

import android.text.TextUtils;

import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.model.DataItem;

public class ActionBarItem {
    private int order;
    private String text;
    private String url;
    private String callback;
    private String json;
    private String icon;
    private String side;
    private Boolean hideFloatingItem;

    public ActionBarItem(HalApplication halApplication, DataItem row) {
        this.text = row.getString("text");
        this.url = row.getString("url");
        this.callback = row.getString("callback");
        this.json = row.getString("json");
        this.icon = row.getString("icon");
        this.side = row.getString("side");
        // Boolean.valueOf is true only for "true" in any letter case; a missing or other value
        // gives false.
        this.hideFloatingItem = Boolean.valueOf(row.getString("hideFloatingItem"));
        // Strips the base URL prefix, with or without a leading slash: with base "portal/", both
        // "portal/home" and "/portal/home" become "home", and other URLs stay as given.
        if (!TextUtils.isEmpty(this.url)) {
            String baseUrl = halApplication.getBaseUrls().baseUrl;
            if (this.url.startsWith(baseUrl)) {
                this.url = this.url.substring(baseUrl.length());
            } else if (this.url.startsWith("/" + baseUrl)) {
                this.url = this.url.substring(baseUrl.length() + 1);
            }
        }

        // Empty string instead of null, so callers can compare side without a null check.
        if (this.side == null) {
            this.side = "";
        }
    }

    public String getCallback() {
        return callback;
    }

    public Boolean getHideFloatingItem() {
        return hideFloatingItem;
    }

    public String getIcon() {
        return icon;
    }

    public int getOrder() {
        return order;
    }

    public String getJson() {
        return json;
    }

    public String getSide() {
        return side;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
