/*
 * Row styles for menu items; only SETTINGS gets its own layout.
 */
package com.dratarel.mobile.hybrid.menu;

public enum RowType {
    SWITCH,
    SETTINGS,
    IMAGE
}
