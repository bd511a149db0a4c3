/*
 * Callback interface passed to setTwoButtonListener, with separate handlers for positive and
 * negative buttons.
 */
package com.dratarel.mobile.hybrid.dialog.interfaces;

public interface TwoButtonClickListener {

    void onPositiveClick();

    void onNegativeClick();
}
