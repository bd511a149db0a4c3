package com.dratarel.mobile.hybrid.dialog.interfaces;

/**
 * Narrows the return type so chained calls keep the one-button type.
 */
public interface DialogOneButtonInterface extends HalDialogInterface{

    /**
     * Sets OneButtonClick listener.
     *
     * @param buttonListener the dialog button click listener
     */
    @Override
    DialogOneButtonInterface setOneButtonListener(OneButtonClickListener buttonListener);
}
