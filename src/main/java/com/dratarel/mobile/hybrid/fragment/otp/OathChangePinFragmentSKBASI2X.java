/*
 * Adapts the PIN change flow with the step indicator turned on and the prompt written into the
 * always-visible PIN text view. Pattern instructions are placed in a view found by tag and made
 * visible only on the new-PIN step. Its check task has no demo-session shortcut and turns token
 * exceptions into resource-based messages. The step logic and navigation come from the parent
 * fragment.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.AppHttpConnection;
import com.dratarel.mobile.hybrid.otp.AuthTokenException;
import com.dratarel.mobile.hybrid.skbasi2x.R;
import com.dratarel.mobile.model.JsonData;
import com.dratarel.mobile.model.VerifyOtpRequestData;

import java.net.URL;

import unnamed.AppConfig;

public class OathChangePinFragmentSKBASI2X extends OathChangePinFragment {
    @Override
    protected CheckPinTask createCheckPinTask() {
        return new CheckPinTaskSKBASI2X();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must be set before super.onViewCreated, because the parent reads it there to decide
        // whether to show "n / 3".
        stepIndicatorEnabled = true;
        super.onViewCreated(view, savedInstanceState);
        final TextView pinText = (TextView)view.findViewById(R.id.oath_pin_text);
        pinText.setVisibility(View.VISIBLE);

        // findViewWithTag returns null when the layout has no view with this tag, so each use is
        // guarded.
        final TextView instructionsView = (TextView)view
                .findViewWithTag("oath_otp_pin_instructions");
        if (instructionsView != null) {
            instructionsView.setText(
                    R.string.oath_change_pin_label_pin_pattern);
        }
        // state has already been restored from JsonData by the parent, so this switch only
        // replaces texts the parent set.
        switch (state) {
            case EnterOldPin:
                activity.setTitle(R.string.oath_change_pin_title);
                pinText.setText(R.string.oath_change_pin_label_old_pin);
                break;
            case EnterNewPin:
                activity.setTitle(R.string.oath_change_pin_title);
                pinText.setText(R.string.oath_change_pin_label_new_pin);
                if (instructionsView != null) {
                    instructionsView.setVisibility(View.VISIBLE);
                }
                break;
            case EnterConfirmPin:
                activity.setTitle(R.string.oath_change_pin_title);
                pinText.setText(R.string.oath_change_pin_label_confirm_pin);
                break;
            case ActivateFingerprint:
                activity.setTitle(R.string.common_title_settings);
                break;
            default:
                break;
        }
    }

    /**
     * Built through the inherited constructor, which shows progress. Unlike the parent, it always
     * computes the OTP from the old PIN, even in a demo session.
     */
    public class CheckPinTaskSKBASI2X extends CheckPinTask {
        @Override
        protected String doInBackground(String... params) {
            try {
                final String otp = authToken.otp(new AppConfig(oldPin));
                final Uri.Builder uri = getHalApplication().getServiceUri("mobile/oath/verifyOtp");
                final VerifyOtpRequestData verify = new VerifyOtpRequestData(
                        otp,
                        authToken.getAuthId(),
                        authToken.getTokenSerialNumber());
                final Gson gson = new Gson();
                final String requestJson = gson.toJson(verify);
                final AppHttpConnection con = new AppHttpConnection(activity);
                final String responseText = con.post(new URL(uri.build().toString()), requestJson);
                final JsonData json = JsonData.fromJson(responseText);
                if (!TextUtils.isEmpty(json.getErrorCode())) {
                    return json.getErrorMessage();
                }
                return null;
            } catch (AuthTokenException e) {
                // The token maps the exception to a string resource id in first and, optionally,
                // format arguments in second.
                Pair<Integer, Object[]> pair = authToken.convertExceptionToMessage(e);
                if (pair != null && pair.first != null) {
                    if (pair.second != null) {
                        return activity.getResources().getString(pair.first, pair.second);
                    } else {
                        return activity.getResources().getString(pair.first);
                    }
                }
                // Used when no mapping exists or it has no resource id.
                return e.getMessage() != null ? e.getMessage() : e.toString();
            } catch (Exception e) {
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }
    }
}
