package com.dratarel.mobile.model.menu;

/**
 * The "type" of a menu item in the menu assets: a web page loaded by ajax or by URL, a native
 * screen, an action (Rate, Share, IPScan, IPShow), an action that opens a web link, the drawer's
 * header and client info rows, or a title row.
 */
public enum NativeMenuItemType {
    WebViewAjax,
    WebViewLoad,
    Native,
    Action,
    ActionOpenWeb,
    NativeHeader,
    NativeClientInfo,
    Title
}
