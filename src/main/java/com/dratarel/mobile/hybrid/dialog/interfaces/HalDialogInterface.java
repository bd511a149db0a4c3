package com.dratarel.mobile.hybrid.dialog.interfaces;

import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;

/**
 * Common dialog contract. The setters return the dialog so calls can be chained before show().
 * Each subinterface narrows the listener setter that fits its button count.
 */
public interface HalDialogInterface {

    /**
     * Sets the title of dialog;
     *
     * @param title the title of a dialog
     */
    HalDialogInterface setTitle(String title);

    /**
     * Sets the message of dialog;
     *
     * @param message the message of a dialog
     */
    HalDialogInterface setMessage(String message);

    /**
     * Sets the positive text;
     *
     * @param text the positive text of a dialog
     */
    HalDialogInterface setPositiveText(String text);

    /**
     * Sets the negative text;
     *
     * @param text the negative text of a dialog
     */
    HalDialogInterface setNegativeText(String text);

    /**
     * Sets a TwoButtonListener
     */
    HalDialogInterface setTwoButtonListener(TwoButtonClickListener listener);

    /**
     * Sets a OneButtonListener
     */
    HalDialogInterface setOneButtonListener(OneButtonClickListener listener);

    /**
     * Shows the dialog
     */
    void show();

    /**
     * Dismisses the dialog
     */
    void dismiss();

    /**
     * Hides the dialog
     */
    void hide();

    /**
     * Sets the DialogElementsWrapper
     */
    HalDialogInterface setElements(DialogElementsWrapper elementsWrapper);

    /**
     * True while the dialog is on screen.
     */
    boolean isShowing();

    /**
     * Chainable, like the other setters.
     */
    HalDialogInterface setDialogType(DialogType dialogType);
}
