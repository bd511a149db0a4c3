package com.dratarel.mobile.hybrid.dialog.implementations;

import com.dratarel.mobile.hybrid.activity.MainActivity;

/**
 * The dialog for DialogType.CheckAccount; it behaves as the custom dialog.
 */
public class CheckAccountDialog extends CustomDialog {

    protected CheckAccountDialog(MainActivity host, MainActivity activity) {
        super(host, activity);
    }

    public static CheckAccountDialog newInstance(MainActivity host, MainActivity activity) {
        return new CheckAccountDialog(host, activity);
    }
}
