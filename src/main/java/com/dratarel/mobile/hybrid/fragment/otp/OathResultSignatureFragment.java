/*
 * Shows a signature OTP result. The expiry and maximum-wait seconds come from string settings, the
 * wheel is shown when expiry is positive, and startTimers runs both countdowns. The generate-new
 * action leads back to OathSignatureFragment.
 */
package com.dratarel.mobile.hybrid.fragment.otp;

import android.os.Bundle;
import android.view.View;

import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.widget.HalProgressWheel;

public class OathResultSignatureFragment extends OathResultSignatureTimerFragment {
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    final Integer expiryTimer = Integer.valueOf(this.getHalApplication().getResources().getString(R.string.setting_otp_signature_timer));
    final Integer resendTimer = Integer.valueOf(this.getHalApplication().getResources().getString(R.string.setting_otp_signature_max_wait));

    if (expiryTimer > 0) {
      // The wheel is looked up only when expiry is positive; startTimers also uses it only in that
      // case.
      this.progressWheel = (HalProgressWheel) view.findViewById(R.id.pw_spinner);
      if (this.progressWheel != null) {
        this.progressWheel.setVisibility(View.VISIBLE);
      }
    }

    // A value of zero or less disables the matching timer.
    this.startTimers(expiryTimer, resendTimer);

    this.setupGenerateNew(OathSignatureFragment.class);

    this.setupExitButton();
  }

  @Override
  public int useTitleId() {
    return R.string.oath_signature_title_otp_for_signature;
  }
}
