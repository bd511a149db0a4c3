/*
 * Shows a login OTP with a countdown wheel and, when the countdown ends, fetches a fresh OTP and
 * starts over, for a limited number of rounds. onViewCreated saves the root view and makes the
 * first startCountdown call. Each timer finish runs OtpGenerateTask with the stored "temp_pin".
 * Its showResult stores the new JsonData, calls startCountdown again and redraws through showOtp.
 * repeatCount is shared across all rounds. Once it passes the repeat setting, the screen navigates
 * back, cancels timers and marks itself consumed. Pausing while not consumed also navigates back.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.AbstractBaseFragment;
import com.dratarel.mobile.hybrid.otp.OtpGenerateTask;
import com.dratarel.mobile.hybrid.widget.HalProgressWheel;
import com.dratarel.mobile.model.JsonData;

public class OathResultOtpPinFragment extends OathResultFragment {

    private View rootView;
    /**
     * Counts startCountdown calls. The first call makes it 1, so with a repeats setting of 3 the
     * fourth call ends the screen.
     */
    private int repeatCount = 0;

    private void startCountdown(final Integer pinOtpTimer) {
        this.repeatCount++;
        // The limit is stored as a string resource and parsed here, so a non-numeric value throws
        // NumberFormatException.
        final Integer repeats = Integer.valueOf(this.getHalApplication().getResources().getString(R.string.setting_otp_pin_timer_repeats));
        // Checked before any timer work, so the last round exits without restarting the wheel.
        if(this.repeatCount > repeats){
            activity.getNavigator().navigateBack();
            cancelTimers();
            markConsumed();
            return;
        }
        // Only the first call builds the timer and fills the wheel. Later calls cancel and restart
        // that same timer, which keeps the duration captured on the first call.
        if (this.getExpiryTimer() != null) {
            this.getExpiryTimer().cancel();
        } else {
        		// Start with a full wheel
            this.progressWheel.setProgress(360);
            this.setExpiryTimer(new CountDownTimer(pinOtpTimer * 1000, 50) {
                @Override
                public void onTick(long millisUntilFinished) {
                	// Shrink the wheel as the time runs out and show the seconds left
                    double timeLeftInSeconds = Math.ceil(millisUntilFinished / 1000) + 1;
                    // The elapsed share is scaled to millionths by left-to-right long arithmetic.
                    // For a 30 s timer with 15000 ms left, (30000 - 15000) / 30 = 500, then 500 *
                    // 1000 = 500000, so the next line gives 360 - 180 = 180.
                    double elapsedScaled = (pinOtpTimer * 1000 - millisUntilFinished) / pinOtpTimer * 1000L;
                    int progress = 360 - (int) (elapsedScaled / 1E06 * 360);

                    progressWheel.setProgress(progress);
                    progressWheel.setText(String.valueOf((int)timeLeftInSeconds));
                }

                @Override
                public void onFinish() {
                	// Show the expired state, then generate a new OTP
                	progressWheel.setProgress(0);
                	progressWheel.setText("0");
                    // The PIN for regeneration comes from the current JsonData. The callbacks show
                    // and dismiss the activity's progress around the task.
                    new OtpGenerateTask(getJsonData().getString("temp_pin"), new AbstractBaseFragment.AbstractBaseFragmentInterface() {
                        @Override
                        public MainActivity getHostActivity() {
                            return getMainActivity();
                        }

                        @Override
                        public void onDismiss() {
                        		getMainActivity().dismissProgress(false);
                        }

                        @Override
                        public void onReady() {
                            getMainActivity().showProgress();
                        }
                    }, null) {
                        @Override
                        public void showResult(JsonData data) {
                            // A result arriving after the fragment left the resumed state is
                            // dropped: no data is stored and no round starts.
                            if (!OathResultOtpPinFragment.this.isResumed()) {
                                return;
                            }
                            // This value only decides whether to restart. The existing timer keeps
                            // its first duration.
                            final Integer pinOtpTimer = Integer.valueOf(OathResultOtpPinFragment.this.getHalApplication().getResources().getString(R.string.setting_otp_pin_timer));
                            if (pinOtpTimer > 0) {
                                if (progressWheel != null) {
                                    progressWheel.setVisibility(View.VISIBLE);
                                    // This call increments repeatCount. If that passes the limit,
                                    // the screen navigates back, and the check below skips showing
                                    // the OTP.
                                    startCountdown(pinOtpTimer);
                                }
                            }
                            OathResultOtpPinFragment.this.setJsonData(data);
                            if(OathResultOtpPinFragment.this.repeatCount <= repeats) {
                                showOtp(rootView);
                            }
                        }
                    }.execute();

                }
            });
        }

        this.getExpiryTimer().start();
    }

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        // Stops the countdowns so no callback touches the wheel of a destroyed view.
        this.cancelTimers();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Timers stop first; then, unless already consumed, leaving the screen by any path returns
        // to the previous page.
        this.cancelTimers();

        if (!this.isConsumed()) {
        	activity.getNavigator().navigateBack();
        }

        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A setting of zero or less disables the countdown, and a generate-new action pointing at
        // OathOtpPinFragment is set up instead.
        final Integer pinOtpTimer = Integer.valueOf(getHalApplication().getResources().getString(R.string.setting_otp_pin_timer));
        if (pinOtpTimer > 0) {
            this.progressWheel = (HalProgressWheel) view.findViewById(R.id.pw_spinner);
            if (progressWheel != null) {
                progressWheel.setVisibility(View.VISIBLE);

                startCountdown(pinOtpTimer);              

                // Assigned only when the wheel exists; showResult later redraws into this view.
                this.rootView = view;
            }
        } else {
            this.setupGenerateNew(OathOtpPinFragment.class);
        }
        
        this.setupExitButton();
        this.setupSignatureButton();

    }

    @Override
    public int useTitleId() {
        return R.string.oath_generator_title_otp_for_login;
    }

    @Override
    public boolean useBackPressed() {
        // Marked consumed before navigating, so the later onPause skips its own navigateBack.
        this.markConsumed();
        this.cancelTimers();
        activity.getNavigator().navigateTo(OathGeneratorSelectFragment.class);
        return true;
    }
}
