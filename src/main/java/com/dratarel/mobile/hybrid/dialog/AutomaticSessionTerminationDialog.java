package com.dratarel.mobile.hybrid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;

/**
 * The dialog that counts down to the automatic end of the session; it holds its countdown so
 * whoever closes the dialog can cancel it.
 */
public class AutomaticSessionTerminationDialog extends Dialog {
    private final CountDownTimer timer;

    public AutomaticSessionTerminationDialog(Context context, CountDownTimer timer) {
        super(context);
        this.timer = timer;
    }

    public CountDownTimer getTimer() {
        return timer;
    }
}
