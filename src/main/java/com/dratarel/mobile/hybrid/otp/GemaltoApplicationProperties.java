/*
 * Supplies the OTP library's configuration, read from the application settings. This covers the
 * provisioning server URL, key data, root policy, PIN rules and time step. It also gives the
 * library the Android context, a shared preference store and localized strings. Its preferences
 * are the provision manager's store, so both classes read and write the same data.
 */
package com.dratarel.mobile.hybrid.otp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.security.otp.ApplicationProperties;
import com.dratarel.mobile.security.otp.PinVerifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

public class GemaltoApplicationProperties implements ApplicationProperties {

    private Context context;
    private HalApplication application;
    private AuthProvisionManager provisionManager;

    public GemaltoApplicationProperties(HalApplication application,  AuthProvisionManager provisionManager, Context context) {
        this.application = application;
        this.provisionManager = provisionManager;
        this.context = context;
    }

    @NonNull
    @Override
    public String getProvisioningServerUrl() {
        return application.getSettings().getString(AppSettings.PropertiesKeys.OTP_PROVISION_SERVER_URL);
    }

    @NonNull
    @Override
    public String getProvisioningServerKeyId() {
        return application.getSettings().getString(AppSettings.PropertiesKeys.OTP_PROVISION_SERVER_KEY_ID);
    }

    @NonNull
    @Override
    public String getDeviceFingerprint() {
        // E.g. a SYSTEM_ID of X1 gives com.dratarel.ng.mobile.X1.
        return "com.dratarel.ng.mobile."+application.getSettings().getString(AppSettings.PropertiesKeys.SYSTEM_ID);
    }

    @NonNull
    @Override
    public String getProvisioningServerHexData() {
        return application.getSettings().getString(AppSettings.PropertiesKeys.OTP_PROVISION_SERVER_KEY_HEXDATA);
    }

    @NonNull
    @Override
    public String getProvisioningServerExpData() {
        return application.getSettings().getString(AppSettings.PropertiesKeys.OTP_PROVISION_SERVER_EXP_HEXDATA);
    }

    @NonNull
    @Override
    public PinVerifier.RootPolicy getRootPolicy() {
        // The setting is matched to a RootPolicy constant regardless of case. A name that is not a
        // constant makes valueOf throw IllegalArgumentException.
        return PinVerifier.RootPolicy.valueOf(application.getSettings().getString(AppSettings.PropertiesKeys.ROOTED_POLICY).toUpperCase());
    }

    @SuppressWarnings("ConstantConditions")
    @NonNull
    @Override
    public EnumSet<PinVerifier.PinRuleOption> getPinRuleOptionsSet() {
        String rules = application.getSettings().getString(AppSettings.PropertiesKeys.OTP_BLOCKING_PIN_RULES);

        // With no rule list configured, all five PIN rules are enforced.
        if (rules == null || rules.isEmpty()) {
            return EnumSet.of(PinVerifier.PinRuleOption.SERIES, PinVerifier.PinRuleOption.PALINDROME,
                    PinVerifier.PinRuleOption.IDENTICAL, PinVerifier.PinRuleOption.LENGTH,
                    PinVerifier.PinRuleOption.UNIFORM);
        }

        // Names must match exactly, including case, and are not trimmed. So "Series,Length" gives
        // SERIES and LENGTH, but "Series, Length" gives only SERIES. Unknown names are skipped and
        // repeated names collapse into one.
        List<String> pinRules = Arrays.asList(rules.split(","));
        List<PinVerifier.PinRuleOption> pinRuleOptions = new ArrayList<>();

        for (String rule: pinRules) {
            switch (rule) {
                case "Series":
                    pinRuleOptions.add(PinVerifier.PinRuleOption.SERIES);
                    break;
                case "Palindrome":
                    pinRuleOptions.add(PinVerifier.PinRuleOption.PALINDROME);
                    break;
                case "Identical":
                    pinRuleOptions.add(PinVerifier.PinRuleOption.IDENTICAL);
                    break;
                case "Length":
                    pinRuleOptions.add(PinVerifier.PinRuleOption.LENGTH);
                    break;
                case "Uniform":
                    pinRuleOptions.add(PinVerifier.PinRuleOption.UNIFORM);
                    break;
            }
        }

        // At least one name must match, because EnumSet.copyOf throws IllegalArgumentException for
        // an empty list.
        return EnumSet.copyOf(pinRuleOptions);
    }

    @Override
    public Integer getTimeInterval() {
        String timeInterval = application.getSettings().getString(AppSettings.PropertiesKeys.OTP_TIME_INTERVAL_SECONDS);

        // An unset interval gives null. A value such as "30" gives 30, and a non-numeric one is
        // logged and also gives null.
        if (timeInterval == null) return null;

        try {
            return Integer.parseInt(timeInterval);
        } catch (Exception e) {
            AppLogger.logException(e);
            return null;
        }
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }


    @NonNull
    @Override
    public SharedPreferences getSharedPreferences() {
        // Reads the provision manager's package-private field, so OTP data lands in
        // "AuthTokenPreferences".
        return provisionManager.preferences;
    }

    @Override
    public String getLocalizedString(int id) {
        Locale locale = application.getSettings().getLanguages().getCurrentLocale();

        Configuration config = context.getResources().getConfiguration();
        // A copy is changed, so the shared context keeps its own configuration.
        Configuration newConfig = new Configuration(config);
        newConfig.setLocale(locale);

        // The string follows the language chosen in the app, not the device locale.
        Context localizedContext = context.createConfigurationContext(newConfig);
        return localizedContext.getResources().getString(id);
    }
}
