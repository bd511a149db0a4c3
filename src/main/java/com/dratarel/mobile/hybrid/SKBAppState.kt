/*
 * Process-wide holder for an OTP phishing label response, null until assigned.
 */
package com.dratarel.mobile.hybrid

import com.dratarel.mobile.hybrid.model.OtpPhishingLabelResponse

object SKBAppState {
    @JvmField val instance = this
    var otpPhishingLabel: OtpPhishingLabelResponse? = null
}
