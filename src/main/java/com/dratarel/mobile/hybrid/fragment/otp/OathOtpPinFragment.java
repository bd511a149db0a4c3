/*
 * Generates an OTP for display rather than logging in. Both entry points start an OtpGenerateTask
 * built by the overridable createOtpTask. A PIN entry passes the PIN and no OTP, while
 * onAuthSuccess computes the OTP from the request first and passes it with a null PIN. The
 * anonymous interface lets the task show and dismiss progress on the hosting MainActivity.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.fragment.AbstractBaseFragment;
import com.dratarel.mobile.hybrid.otp.OtpGenerateTask;

import unnamed.AppConfig;

public class OathOtpPinFragment extends AbstractOathOtpCalculator {

    public static String oathOtpPinPageName = "oath_otp_pin";

    /**
     * The host activity must be a MainActivity, or this cast throws ClassCastException.
     */
    private MainActivity getMainActivity() {
        return ((MainActivity) getActivity());
    }

    private void startOtpTask(String pin, String otp) {

        createOtpTask(pin, new AbstractBaseFragment.AbstractBaseFragmentInterface() {
            @Override
            public void onReady()
            {
                getMainActivity().showProgress();
            }

            @Override
            public void onDismiss()
            {
                getMainActivity().dismissProgress(false);
            }

            @Override
            public MainActivity getHostActivity()
            {
                return getMainActivity();
            }
        }, otp).execute();
    }

    @Override
    public void onAuthSuccess(final AppConfig request)
    {
        try
        {
            // The OTP is computed here, before the task starts. Failures are logged and shown.
            startOtpTask(null, authToken.otp(request));
        }
        catch (final Exception ex)
        {
            AppLogger.logException(ex);
            // The generic error label serves as both title and message, and no task is started.
            activity.showWarningDialog(R.string.common_label_error, R.string.common_label_error, new DialogElementsWrapper(DialogType.Error));
        }
    }

    @Override
    public void onPinEntered(final String pin)
    {
        // A true result from checkServerTime stops here, before any task or progress.
        if (checkServerTime())
            return;

        setSigningMethod(SigningMethod.USED_PIN);

        startOtpTask(pin, null);
    }

    protected OtpGenerateTask createOtpTask(String pin, AbstractBaseFragment.AbstractBaseFragmentInterface fragmentInterface, String preGeneratedOtp)
    {
        return new OtpGenerateTask(pin, fragmentInterface, preGeneratedOtp);
    }

    @Override
    public int useTitleId()
    {
        return R.string.oath_generator_title_otp_for_login;
    }

    @Override
    public String pageName()
    {
        return oathOtpPinPageName;
    }

    @Override
    public boolean useBackPressed()
    {
        activity.getNavigator().backTo(OathGeneratorSelectFragment.class);
        // Back always returns to the generator selection page and reports the press as handled.
        return true;
    }
}
