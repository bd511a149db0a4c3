package com.dratarel.mobile.model;

/** Request of mobile/oath/verifyOtp: an OTP of the user's token, checked by the bank. */
public class VerifyOtpRequestData {
    private final String otp;
    private final String authId;
    private final String serialNumber;

    public VerifyOtpRequestData(String otp, String authId, String serialNumber) {
        this.otp = otp;
        this.authId = authId;
        this.serialNumber = serialNumber;
    }
}
