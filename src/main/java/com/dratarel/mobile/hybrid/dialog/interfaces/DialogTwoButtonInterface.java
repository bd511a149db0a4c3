package com.dratarel.mobile.hybrid.dialog.interfaces;

/**
 * Narrows the return type so chained calls keep the two-button type.
 */
public interface DialogTwoButtonInterface extends HalDialogInterface {

    /**
     * Sets TwoButtonClick listener.
     *
     * @param buttonListener the dialog button click listener
     */
    @Override
    DialogTwoButtonInterface setTwoButtonListener(TwoButtonClickListener buttonListener);
}
