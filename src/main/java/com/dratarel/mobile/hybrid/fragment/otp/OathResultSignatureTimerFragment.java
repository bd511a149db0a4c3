/*
 * Base for signature result screens, running two independent countdowns. The expiry timer shrinks
 * the wheel and, when done, shows the expired label. The silent resend timer leaves the screen
 * when it ends. destroyView, pause and back all cancel both timers. Pause navigates back unless
 * the screen is consumed, and back goes to generator selection.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.dratarel.mobile.hybrid.R;

public abstract class OathResultSignatureTimerFragment extends OathResultFragment {

  private static String timerSuffix = "";

  @Override
  public void onDestroyView() {
    this.cancelTimers();
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    this.cancelTimers();

    if (!this.isConsumed()) {
      activity.getNavigator().navigateBack();
    }

    super.onPause();
  }


  @Override
  public boolean useBackPressed() {
    this.markConsumed();
    this.cancelTimers();
    activity.getNavigator().navigateTo(OathGeneratorSelectFragment.class);
    return true;
  }

  protected void startTimers(final Integer expiryTimer, final Integer resendTimer) {
    // When expiry is zero or less, no expiry timer is created, and the wheel is not touched.
    if (expiryTimer > 0) {
      // Start with a full wheel
      this.progressWheel.setProgress(360);
      this.setExpiryTimer(new CountDownTimer(expiryTimer * 1000, 50) {
        public void onTick(long millisUntilFinished) {
          // Shrink the wheel as the time runs out and show the seconds left
          double timeLeftInSeconds = millisUntilFinished / 1000 + 1;
          // For a 60 s timer with 45000 ms left, (60000 - 45000) / 60 = 250, times 1000 gives
          // 250000, so the next line gives 360 - 90 = 270.
          double elapsedScaled = (expiryTimer * 1000 - millisUntilFinished) / expiryTimer * 1000L;
          int progress = 360 - (int) (elapsedScaled / 1E06 * 360);

          progressWheel.setProgress(progress);
          progressWheel.setText((int)timeLeftInSeconds + timerSuffix);
        }

        public void onFinish() {
          // Show the expired state
          progressWheel.setProgress(0);
          progressWheel.setText("0" + timerSuffix);
          // The expired label is optional in the layout, hence the null check.
          TextView expired = (TextView) getView().findViewById(R.id.oath_otp_label_expired_msg);
          if (expired != null){
            expired.setVisibility(View.VISIBLE);
          }
        }
      });
      this.getExpiryTimer().start();
    }

    if (resendTimer > 0) {
      // The tick interval equals the whole duration, so only onFinish does any work.
      this.setResendTimer(new CountDownTimer(resendTimer * 1000, resendTimer * 1000) {
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
          // Marked consumed first, so the onPause caused by this navigation does not call
          // navigateBack a second time.
          OathResultSignatureTimerFragment.this.markConsumed();
          OathResultSignatureTimerFragment.this.activity.getNavigator().navigateBack();

        }
      });
      this.getResendTimer().start();
    }

  }
}
