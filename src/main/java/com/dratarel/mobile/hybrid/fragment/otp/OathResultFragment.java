/*
 * Shows a generated OTP from the "otp" argument and offers exit, generate-new and signature
 * buttons. Each button appears only when it is present in the layout; exit and generate-new also
 * need a resource flag. Two count-down timers are held through public setters. Every button
 * cancels and clears both timers and marks the result consumed before navigating, which isConsumed
 * then reports.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.AbstractBaseFragment;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.hybrid.widget.HalProgressWheel;

public class OathResultFragment extends BaseNativeFragment {
    public static String pageKey = "oath_result";
    HalProgressWheel progressWheel;

    /**
     * 0 while the OTP is on screen; any other value means consumed. It is reset to 0 on each
     * onViewCreated.
     */
    private int returnState = 0;
    private CountDownTimer resendTimer;
    private CountDownTimer expiryTimer;

    public CountDownTimer getResendTimer() {
        return resendTimer;
    }

    public Class getSignatureFragment() {
        return OathSignatureFragment.class;
    }

    public CountDownTimer getExpiryTimer() {
        return expiryTimer;
    }

    public boolean isConsumed() {
        return returnState != 0;
    }

    /**
     * Cancels and nulls each timer that is set. A second call, or a call with no timers set, skips
     * both because they are null.
     */
    public void cancelTimers() {
        if (getExpiryTimer() != null) {
            getExpiryTimer().cancel();
            setExpiryTimer(null);
        }
        if (getResendTimer() != null) {
            getResendTimer().cancel();
            setResendTimer(null);
        }
    }

    public void setupExitButton() {
        // Needs both the flag and the button. NoSuchFieldError, thrown when the R field does not
        // exist at run time, is logged instead of propagating.
        if (getContext().getResources().getBoolean(R.bool.enable_otp_result_buttons)) {
            try {
                Button exit = (Button) getView().findViewById(R.id.oath_otp_exit);

                if (exit != null) {
                    exit.setVisibility(View.VISIBLE);
                    exit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelTimers();
                            returnState = 1;
                            activity.getNavigator().openHomeView();
                        }
                    });

                }
            } catch (NoSuchFieldError e) {
                AppLogger.logInfo("No such field: oath_otp_exit");
            }
        }
    }

    public void markConsumed() {
        returnState = 1;
    }

    public void setResendTimer(CountDownTimer resendTimer) {
        this.resendTimer = resendTimer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset so that a recreated view counts as not consumed again.
        returnState = 0;

        showOtp(view);
    }

    /**
     * Despite its local name, exit here is the generate-new button. Its click opens fragmentClass
     * after cancelling the timers.
     */
    public void setupGenerateNew(final Class fragmentClass) {
        if (getContext().getResources().getBoolean(R.bool.enable_otp_result_buttons)) {
            try {
                Button exit = (Button) getView().findViewById(R.id.oath_otp_generate_new);

                if (exit != null) {
                    exit.setVisibility(View.VISIBLE);

                    exit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelTimers();
                            markConsumed();

                            activity.getNavigator().openFragment(fragmentClass);
                        }
                    });

                }
            } catch (NoSuchFieldError e) {
                AppLogger.logInfo("No such field: oath_otp_generate_new");
            }
        }
    }

    @Override
    public int useTitleId() {
        return R.string.oath_otp_generator_title;
    }

    @Override
    public String pageName() {
        return pageKey;
    }

    @Override
    public Class<? extends AbstractBaseFragment> shouldOverrideView(MainActivity mainActivity, String fragmentPageKey) {

        return null;
    }

    @Override
    public int useFragmentLayoutId() {
        return R.layout.fragment_otp_result;
    }

    /**
     * Unlike the other two buttons, this one has no resource flag or NoSuchFieldError catch; it
     * shows whenever the layout has the view.
     */
    public void setupSignatureButton() {
        Button signButton = (Button) getView().findViewById(R.id.oath_otp_signature_button);

        if (signButton != null) {
            signButton.setVisibility(View.VISIBLE);
            signButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelTimers();
                    returnState = 1;

                    // Goes through getSignatureFragment, so a subclass can change the target by
                    // overriding it.
                    activity.getNavigator().openFragment(getSignatureFragment());
                }
            });
        }
    }

    public void setExpiryTimer(CountDownTimer expiryTimer) {
        this.expiryTimer = expiryTimer;
    }

    public void showOtp(View view) {
        // The TextView must exist in the given view; the "otp" argument is shown exactly as
        // passed.
        TextView qrCode = (TextView) view.findViewById(R.id.oath_otp_generate_otp);
        qrCode.setText(getJsonData().getString("otp"));
    }
}
