package com.dratarel.mobile.security.otp;

import java.util.List;

import unnamed.AppConfig;

/** A PIN-protected OTP token of the device: created by provisioning, then computing OTPs, responses and signatures. */
public interface PinVerifier {

    /** What to do on a rooted device: nothing, warn, or refuse to work. */
    enum RootPolicy { NONE, WARN, EXIT }

    /** Rules a new PIN must keep. */
    enum PinRuleOption { IDENTICAL, LENGTH, UNIFORM, PALINDROME, SERIES }

    enum CreateTokenResult { OK, WRONG_OR_USED_DATA, NO_CONNECTION }

    void init(ApplicationProperties applicationProperties);

    String getDeviceInfo();

    List<String> getLog();

    void setTokenId(String registrationId);

    boolean tokenExists(String registrationId);

    void clearData(String registrationId);

    CreateTokenResult createToken(String registrationId);

    void migrateForAndroidQ();

    String getSignatureOtp(AppConfig appConfig, List<String> list);

    String getSignatureOtpIpqr(AppConfig appConfig, List<String> list, boolean closeAuthInput);

    String getSignatureOtpNew(AppConfig appConfig, List<String> list);

    boolean changePin(String oldPin, String newPin);

    void doMigrationFromSDK2x();

    String getChallengeResponseOtp(AppConfig appConfig, String challenge);

    String getPinOtp(AppConfig appConfig);

    boolean isInitialized();

    boolean isUserRegistered();

    boolean isDeviceRooted();
}
