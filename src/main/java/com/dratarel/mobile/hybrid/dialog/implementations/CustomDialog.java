package com.dratarel.mobile.hybrid.dialog.implementations;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.dialog.interfaces.DialogOneButtonInterface;
import com.dratarel.mobile.hybrid.dialog.interfaces.DialogTwoButtonInterface;
import com.dratarel.mobile.hybrid.dialog.interfaces.HalDialogInterface;
import com.dratarel.mobile.hybrid.dialog.interfaces.OneButtonClickListener;
import com.dratarel.mobile.hybrid.dialog.interfaces.TwoButtonClickListener;

/**
 * The app's own dialog (used when R.bool.should_use_custom_modal is set): title, message and one
 * or two buttons. A button press closes it through the activity, which then shows the next queued
 * dialog, and runs the matching listener.
 */
public class CustomDialog implements DialogOneButtonInterface, DialogTwoButtonInterface {
    protected final MainActivity host;
    protected final MainActivity activity;
    protected AlertDialog dialog;
    protected String title;
    protected String message;
    protected String positiveText;
    protected String negativeText;
    protected DialogType dialogType;
    protected DialogElementsWrapper elements;
    protected OneButtonClickListener oneButtonListener;
    protected TwoButtonClickListener twoButtonListener;

    protected CustomDialog(MainActivity host, MainActivity activity) {
        this.host = host;
        this.activity = activity;
    }

    public static CustomDialog newInstance(MainActivity host, MainActivity activity) {
        return new CustomDialog(host, activity);
    }

    @Override
    public HalDialogInterface setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public HalDialogInterface setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public HalDialogInterface setPositiveText(String text) {
        this.positiveText = text;
        return this;
    }

    @Override
    public HalDialogInterface setNegativeText(String text) {
        this.negativeText = text;
        return this;
    }

    @Override
    public DialogTwoButtonInterface setTwoButtonListener(TwoButtonClickListener listener) {
        this.twoButtonListener = listener;
        return this;
    }

    @Override
    public DialogOneButtonInterface setOneButtonListener(OneButtonClickListener listener) {
        this.oneButtonListener = listener;
        return this;
    }

    @Override
    public HalDialogInterface setElements(DialogElementsWrapper elementsWrapper) {
        this.elements = elementsWrapper;
        return this;
    }

    @Override
    public HalDialogInterface setDialogType(DialogType dialogType) {
        this.dialogType = dialogType;
        return this;
    }

    @Override
    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            // The web markup "[br/]" becomes a line break, as in the native dialog.
            builder.setMessage(message.replaceAll("(\\[br\\/\\])", "\n"));
        }
        // A dialog without button texts still gets an OK button so it can be closed.
        builder.setPositiveButton(positiveText != null ? positiveText : activity.getString(R.string.common_button_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        host.dismissCurrentDialogs();
                        if (oneButtonListener != null) {
                            oneButtonListener.onClick();
                        } else if (twoButtonListener != null) {
                            twoButtonListener.onPositiveClick();
                        }
                    }
                });
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    host.dismissCurrentDialogs();
                    if (twoButtonListener != null) {
                        twoButtonListener.onNegativeClick();
                    }
                }
            });
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void hide() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
