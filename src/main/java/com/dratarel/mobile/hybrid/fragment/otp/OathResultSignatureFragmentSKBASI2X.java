/*
 * Adds a phishing warning label to the signature result screen. After the parent setup, it reads
 * the label settings from SKBAppState. If they exist and are flagged as displayed, the label is
 * shown with text chosen by the settings' language id; otherwise it is hidden.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dratarel.mobile.hybrid.SKBAppState;
import com.dratarel.mobile.hybrid.model.OtpPhishingLabelResponse;
import com.dratarel.mobile.hybrid.skbasi2x.R;

public class OathResultSignatureFragmentSKBASI2X extends OathResultSignatureFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        TextView oathOtpLabelWarningAboutPhising = (TextView) view.findViewById(R.id.oath_otp_label_warning_about_phising);
        OtpPhishingLabelResponse otpPhishingLabel = SKBAppState.instance.getOtpPhishingLabel();
        if (otpPhishingLabel != null && otpPhishingLabel.getOtpResultPhishingWarningLabelDisplayed()) {
            oathOtpLabelWarningAboutPhising.setVisibility(View.VISIBLE);
            String primaryLanguage = activity.getSettings().getLanguages().getLanguageId();
            // Only "sl" and "en" set text. Any other language id leaves the label visible with the
            // layout's own text.
            switch (primaryLanguage) {
                case "sl":
                    oathOtpLabelWarningAboutPhising.setText(otpPhishingLabel.getFormattedSlText());
                    break;
                case "en":
                    oathOtpLabelWarningAboutPhising.setText(otpPhishingLabel.getFormattedEnText());
                    break;
            }
        } else {
            oathOtpLabelWarningAboutPhising.setVisibility(View.GONE);
        }

    }
}
