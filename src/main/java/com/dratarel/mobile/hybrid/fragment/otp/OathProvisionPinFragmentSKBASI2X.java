/*
 * Variant of the provisioning PIN step that also carries an "ebidCode" argument between its
 * screens and uses its own labels. It sets the label ids and showInstructions before calling
 * super.onViewCreated, because the base class reads them there. Afterwards it shows the PIN
 * pattern instructions only on the first step.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dratarel.mobile.hybrid.skbasi2x.R;
import com.dratarel.mobile.hybrid.widget.HalKeyboardView;
import com.dratarel.mobile.model.JsonData;

public class OathProvisionPinFragmentSKBASI2X extends OathProvisionPinFragment {

    String ebidCode;

    @Override
    protected JsonData buildData() {
        JsonData jsonData = super.buildData();
        // Added on top of the base keys so the "ebidCode" survives each reopening of the PIN step.
        jsonData.setString("ebidCode", ebidCode);

        return jsonData;
    }


    @Override
    protected void readArguments() {
        super.readArguments();
        JsonData jsonData = getJsonData();
        ebidCode = jsonData.getString("ebidCode");
    }

    /**
     * Empty body that does not call the superclass version, so no keyboard setup runs here.
     */
    @Override
    protected void setupKeyboard(View mContentView, HalKeyboardView keyboardView) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        showInstructions = true;
        newInstructionId = R.string.oath_change_pin_label_new_pin;
        confirmInstructionId = R.string.oath_change_pin_label_confirm_pin;

        newPinLabelId = com.dratarel.mobile.hybrid.R.string.oath_change_pin_provision_title;
        confirmPinLabelId = com.dratarel.mobile.hybrid.R.string.oath_change_pin_provision_title;

        super.onViewCreated(view, savedInstanceState);

        // Looked up by tag and possibly absent from the layout, hence the null checks below.
        TextView pinInstructions = view.findViewWithTag("oath_otp_pin_instructions");
        if (pinInstructions != null) {
            pinInstructions.setText(R.string.oath_set_pin_label_pin_pattern);
        }

        switch (getPinState()) {
            case EnterNewPin:
                if (pinInstructions != null)
                    pinInstructions.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public int useTitleId() {
        return com.dratarel.mobile.hybrid.R.string.oath_change_pin_provision_title;
    }
}
