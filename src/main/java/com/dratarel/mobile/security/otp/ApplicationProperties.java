package com.dratarel.mobile.security.otp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.EnumSet;

/** What the application tells a PinVerifier: its provisioning server, policies, PIN rules and where to keep its state. */
public interface ApplicationProperties {
    String getProvisioningServerUrl();

    String getProvisioningServerKeyId();

    String getDeviceFingerprint();

    String getProvisioningServerHexData();

    String getProvisioningServerExpData();

    PinVerifier.RootPolicy getRootPolicy();

    EnumSet<PinVerifier.PinRuleOption> getPinRuleOptionsSet();

    Integer getTimeInterval();

    Context getContext();

    SharedPreferences getSharedPreferences();

    String getLocalizedString(int id);
}
