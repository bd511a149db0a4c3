/*
 * Callback interface passed to setOneButtonListener; its single onClick method handles the button.
 */
package com.dratarel.mobile.hybrid.dialog.interfaces;

public interface OneButtonClickListener {

    void onClick();
}
