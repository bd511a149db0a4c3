package com.dratarel.mobile.hybrid.dialog;

import com.google.gson.internal.LinkedTreeMap;
import com.dratarel.mobile.hybrid.dialog.interfaces.OneButtonClickListener;
import com.dratarel.mobile.hybrid.dialog.interfaces.TwoButtonClickListener;

import java.util.List;

/**
 * What a dialog is made of besides its texts: its type, the listener of its one or two buttons
 * and the input fields a web modal asks for.
 */
public class DialogElementsWrapper {
    public DialogType type;
    public OneButtonClickListener oneButtonListener;
    public TwoButtonClickListener twoButtonListener;
    public List<LinkedTreeMap> inputData;

    public DialogElementsWrapper(DialogType type) {
        this.type = type;
    }

    public DialogElementsWrapper(DialogType type, OneButtonClickListener oneButtonListener) {
        this.type = type;
        this.oneButtonListener = oneButtonListener;
    }

    public DialogElementsWrapper(DialogType type, TwoButtonClickListener twoButtonListener) {
        this.type = type;
        this.twoButtonListener = twoButtonListener;
    }

    public void setInputData(List<LinkedTreeMap> inputData) {
        this.inputData = inputData;
    }
}
