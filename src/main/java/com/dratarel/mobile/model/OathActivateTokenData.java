package com.dratarel.mobile.model;

/**
 * Token activation exchanged with the bank (mobile/oath/provision/activate): the registration id,
 * the first OTP and the device sent; the server answers with the user name.
 */
public class OathActivateTokenData extends JsonData {
    private String registrationId;
    private String otp;
    private String deviceInfo;
    private String username;

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getUsername() {
        return username;
    }
}
