/*
 * Branded OTP page that only changes the title and makes createOtpTask return the SKBASI2X task,
 * which also receives calleeFragment; the PIN and authentication paths stay in the parent.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import com.dratarel.mobile.hybrid.fragment.AbstractBaseFragment;
import com.dratarel.mobile.hybrid.otp.OtpGenerateTask;
import com.dratarel.mobile.hybrid.otp.OtpGenerateTaskSKBASI2X;
import com.dratarel.mobile.hybrid.skbasi2x.R;

public class OathOtpPinFragmentSKBASI2X extends OathOtpPinFragment {

    @Override
    protected OtpGenerateTask createOtpTask(String pin, AbstractBaseFragment
            .AbstractBaseFragmentInterface fragmentInterface, String preGeneratedOtp)
    {
        return new OtpGenerateTaskSKBASI2X(pin, fragmentInterface, preGeneratedOtp, calleeFragment);
    }

    @Override
    public int useTitleId()
    {
        return R.string.oath_otp_title;
    }
}
