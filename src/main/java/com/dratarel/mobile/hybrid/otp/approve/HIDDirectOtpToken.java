/*
 * Wraps an on-device OTP SDK behind the app's AuthToken interface. It provisions a container from
 * an invite code, user id and server URL, then finds one of three keys by label to produce login
 * OTPs, challenge-response codes and multi-field signatures, unlocked either by a PIN or by a
 * biometric prompt. init must run first, because it sets the application, storage helper,
 * provision manager, runtime environment and the three key filters that later calls read.
 * Provisioning state is stored through the provision manager under the held id, and during
 * container creation the SDK calls back into onEventReceived to obtain the new PIN. A wrong PIN is
 * softened: an incorrect-PIN error with more than one attempt left returns a random code of OTP
 * length, and re-entering that same PIN returns another random code without calling the SDK.
 */
package com.dratarel.mobile.hybrid.otp.approve;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.CancellationSignal;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.RequiresApi;
import androidx.biometric.BiometricPrompt;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.hybrid.fragment.otp.AbstractOathOtpCalculator;
import com.dratarel.mobile.hybrid.otp.AuthProvisionManager;
import com.dratarel.mobile.hybrid.otp.AuthToken;
import com.dratarel.mobile.hybrid.otp.AuthTokenException;
import com.dratarel.mobile.hybrid.skbasi2x.R;
import com.dratarel.mobile.model.JsonData;
import com.dratarel.mobile.model.hid.HIDTokenMigrationResponseData;
import com.fennevio.ia.service.beans.ConnectionConfiguration;
import com.fennevio.ia.service.beans.Event;
import com.fennevio.ia.service.beans.EventListener;
import com.fennevio.ia.service.beans.EventResult;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.beans.PasswordPromptEvent;
import com.fennevio.ia.service.beans.PasswordPromptResult;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.FingerprintNotEnrolledException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.InvalidPasswordException;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.fennevio.ia.service.manager.DeviceFactory;
import com.fennevio.ia.service.otp.AsyncOTPGenerator;
import com.fennevio.ia.service.otp.OTPGenerator;
import com.fennevio.ia.service.otp.SyncOTPGenerator;
import com.fennevio.ia.service.otp.parameters.InputOCRAParameters;
import com.fennevio.ia.service.protectionpolicy.BioAuthenticationState;
import com.fennevio.ia.service.protectionpolicy.BioPasswordPolicy;
import com.fennevio.ia.service.protectionpolicy.PasswordPolicy;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicy;
import com.fennevio.ia.service.transaction.ContainerInitialization;
import com.fennevio.ia.service.transaction.Device;
import com.fennevio.ia.service.transaction.Key;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppConfig;
import unnamed.AuthPurpose;

// $COVERAGE-OFF$

/**
 * Finalny wrapper na hid sdk
 */
public class HIDDirectOtpToken implements AuthToken, EventListener {

    /**
     * Log tag used for every SDK event message written by onEventReceived.
     */
    private static final String EVENT_LOG = "EVENT listener";
    /**
     * These two keys are passed to MainActivity.isDialogAllowed by isRooted, and either one being
     * allowed makes isRooted report TRUE.
     */
    private static final String IBM_TALRATIA_ITEM_OS_ROOT = "os.rooted";
    private static final String IBM_TALRATIA_ITEM_DEVICE_EMULATOR = "device.emulator";

    /**
     * These generators are cached by authenticateWithFingerprint, one per purpose. The no-PIN
     * branches of otp, signature and signaturePlus read them, so those branches need an earlier
     * authenticateWithFingerprint call for the same purpose.
     */
    private OTPGenerator otpGenerator;
    private OTPGenerator signatureGenerator;
    private OTPGenerator signaturePlusGenerator;
    /**
     * This flag is static, so it is shared by all instances for the life of the process. otp sets
     * it when the SDK reports exactly "Access to key is locked" (case ignored), and from then on
     * authenticateWithFingerprint returns at once. Nothing in this class clears it.
     */
    private static boolean IS_CURRENT_SESSION_TOKEN_LOCKED = false;

    /**
     * Each filter is a single-element array built in init that matches a key by its KeyLabel: the
     * first serves otp, the second serves signature, and the third serves signaturePlus.
     */
    private Parameter [] otpKeyFilter;
    private Parameter [] crKeyFilter;
    private Parameter [] signKeyFilter;

    /**
     * Captured in init. getTokenId and delete compare the runtime stored for a token against this
     * value, so a token provisioned under another runtime is treated as absent.
     */
    String activeRunTimeEnvironment;
    String fingerprint;
    String containerFingerprint;
    MainActivity mainActivity;
    /**
     * Source of the random codes returned by generateRandomOtp in place of a real OTP after a
     * wrong PIN.
     */
    private Random rand = new SecureRandom();
    /**
     * Returned as is by getDeviceInfo.
     */
    private String deviceInfo = "Info not yet obtained";
    /**
     * create joins secret1 and secret2 into the invite code. doReprovisioning sets them from two
     * five-character halves, and initProvisioningData sets them from two JSON fields.
     */
    private String secret1;
    private String secret2;
    private String serverUrl;
    HIDStorageHelper storageHelper;
    /**
     * User id placed in the container, and also the key under which provisioning state is read and
     * written through getIdentificationItem.
     */
    private String hidId;
    /**
     * onEventReceived reads this when the SDK asks for an initial password, so it must be set
     * before create runs.
     */
    private String newPin;
    /**
     * Holds the last PIN that failed with an "incorrect" message. While the entered PIN matches
     * it, the PIN branches return a random code instead of calling the SDK. It is cleared on
     * success, on a "LAST TRY" message, and on a "locked" message.
     */
    private String wrongEntry;

    AuthProvisionManager provisionManager;
    HalApplication halApplication;

    /**
     * Replaced on each authenticateWithFingerprint call, passed to the legacy fingerprint path,
     * and cancelled by cancelFingerprintScanner.
     */
    private CancellationSignal cancellationSignal;

    @SuppressLint("HardwareIds")
    @Override
    public void init(HalApplication context) {
        this.halApplication = context;
        // The storage helper and provision manager are created before anything reads token ids.
        // Calling any other method before init fails on these null fields.
        this.storageHelper = new HIDStorageHelper(context);
        provisionManager = new AuthProvisionManager(halApplication);
        this.fingerprint = "com.example.ng.mobile." + this.halApplication.getSettings().getString(AppSettings.PropertiesKeys.SYSTEM_ID);
        this.activeRunTimeEnvironment = halApplication.getRunTime().getEnvironment();
        this.containerFingerprint = Settings.Secure.getString(halApplication.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.serverUrl =this.halApplication.getSettings().getString(AppSettings.PropertiesKeys.OTP_PROVISION_SERVER_URL);

        // The same local variable is reused for all three labels. Each label becomes the
        // char-array value of a KeyLabel parameter.
        String keyLabel = halApplication.getString(R.string.setting_oath_otp_key_label);
        otpKeyFilter = new Parameter[1];
        otpKeyFilter[0] = new Parameter("KeyLabel", keyLabel.toCharArray());

        keyLabel = halApplication.getString(R.string.setting_oath_cr_key_label);
        crKeyFilter = new Parameter[1];
        crKeyFilter[0] = new Parameter("KeyLabel", keyLabel.toCharArray());

        keyLabel = halApplication.getString(R.string.setting_oath_sign_key_label);
        signKeyFilter = new Parameter[1];
        signKeyFilter[0] = new Parameter("KeyLabel", keyLabel.toCharArray());
    }

    @Override
    public boolean deactivateBioFingerprintMode() {
        // Returns true only when bio authentication was actually switched off. It returns false
        // when the device has no fingerprint support, when the policy is not BIOPASSWORD, when bio
        // authentication is already off, or when any exception occurs (the exception is logged).
        try {
            if (!BaseNativeFragment.isFingerPrintSupported( halApplication.getApplicationContext() ))
                return false;
            Key key = getKey(otpKeyFilter);
            ProtectionPolicy protectionPolicy = key.getProtectionPolicy();
            // The policy type is compared as a string. The casts to BioPasswordPolicy below are
            // reached only when that string equals BIOPASSWORD.
            if (protectionPolicy.getType().equals(ProtectionPolicy.PolicyType.BIOPASSWORD.toString())) {
                if (((BioPasswordPolicy) protectionPolicy).getBioAuthenticationState() == BioAuthenticationState.ENABLED) {
                    ((BioPasswordPolicy) protectionPolicy).disableBioAuthentication();
                    return true;
                }
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
        return false;
    }

    @Override
    public boolean isFingerprintActivated() {
        try {
            // Unlike deactivateBioFingerprintMode, this does not check device fingerprint support
            // first, and any failure to find the key reads as false.
            Key key = getKey(otpKeyFilter);
            ProtectionPolicy protectionPolicy = key.getProtectionPolicy();
            if (protectionPolicy.getType().equals(ProtectionPolicy.PolicyType.BIOPASSWORD.toString())) {
                if (((BioPasswordPolicy)protectionPolicy).getBioAuthenticationState() == BioAuthenticationState.ENABLED)
                    return true;
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
        return false;
    }

    @Override
    public Boolean isPinSame(String pin1, String pin2) {
        // Two nulls are not the same: (null, null) gives FALSE, while ("1234", "1234") gives TRUE.
        return (pin1 != null && pin2 != null && pin1.equals(pin2)) ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public Boolean isRooted(MainActivity context) {
        return context.isDialogAllowed(IBM_TALRATIA_ITEM_OS_ROOT) || context.isDialogAllowed(IBM_TALRATIA_ITEM_DEVICE_EMULATOR);
    }

    @Override
    public void migrateForAndroidQ() {
        // do nothing
    }

    @Override
    public void doMigrationFromSDK2x() {
        // do nothing
    }

    @Override
    public void signRequestInDratarelOne(String transactionId, String message) {
        // do nothing
    }

    /**
     * Turns SDK error text into a string resource id plus optional format arguments, and returns
     * null for an empty message or for text that matches none of the cases. "locked" is checked
     * first, so text containing both "locked" and "incorrect" maps to the locked message. Example:
     * "pin incorrect, warning: 2" gives 2 remaining attempts with no "last try", so it returns the
     * remaining-attempts resource with argument 2, while "warning: 5" falls through to the plain
     * wrong-PIN resource.
     */
    public Pair<Integer, Object[]> convertExceptionToMessage(Exception ex) {
        String errorFullMessage = ex.getMessage();
        if (TextUtils.isEmpty(errorFullMessage)) {
            return null;
        }
        String lowerMessage = errorFullMessage.toLowerCase();
        if (lowerMessage.contains("locked")) {
            return new Pair<>(com.dratarel.mobile.hybrid.R.string.oath_otp_label_pin_locked, null);
        } else if (lowerMessage.contains("incorrect")) {
            // This is null when the text has neither a "warning: N" number nor "last try". That
            // case and counts above 2 both give the generic wrong-PIN message.
            Integer remainingAttempts = parseNumberOfRemainingAttempts(lowerMessage);
            if (remainingAttempts != null && remainingAttempts <= 2) {
                if (lowerMessage.contains("last try")) {
                    return new Pair<>(com.dratarel.mobile.hybrid.R.string.oath_otp_label_pin_last_try, null);
                } else {
                    return new Pair<>(com.dratarel.mobile.hybrid.R.string.oath_otp_label_pin_remaining_attempts, new Object[]{remainingAttempts});
                }
            }
            return new Pair<>(com.dratarel.mobile.hybrid.R.string.oath_otp_label_pin_wrong, null);
        } else if (lowerMessage.contains("root")) {
            return new Pair<>(com.dratarel.mobile.hybrid.R.string.oath_provision_label_rooted_device, null);
        }
        return null;
    }

    private Integer parseNumberOfRemainingAttempts(String lowerMessage) {
        // The first run of digits after "warning: " is captured from the lowercased text, so "pin
        // incorrect warning: 3 left" yields 3. A run of digits too large for an int makes parseInt
        // throw NumberFormatException.
        Pattern pattern = Pattern.compile(".*warning: (\\d+).*");
        Matcher matcher = pattern.matcher(lowerMessage);
        if (matcher.find()) {
            return Integer.parseInt(matcher.group(1));
        } else if (lowerMessage.contains("last try")) {
            return 1;
        } else {
            return null;
        }
    }

    @Override
    public Boolean isValid(String identificationItem, OathProvisionState requiredProvisionState) {
        // The identificationItem argument is not used. The state is looked up for the id held in
        // hidId.
        return provisionManager.isProvisionState(getIdentificationItem(), requiredProvisionState);
    }

    @Override
    public Boolean activateToken(String identificationItem) throws Exception {
        // Only records TOKEN_ACTIVATED for the held id, without calling the SDK, and always
        // returns TRUE unless the state write throws.
        provisionManager.setProvisionState(getIdentificationItem(), OathProvisionState.TOKEN_ACTIVATED);
        return Boolean.TRUE;
    }

    @Override
    public void changePin(Boolean isOldPinValid) {
        // The flag is ignored. Every call moves the held id back to TOKEN_SET.
        provisionManager.setProvisionState(getIdentificationItem(), OathProvisionState.TOKEN_SET);
    }

    @Override
    public void changePin(String oldPin, String newPin) throws Exception {
        // The key's policy is cast to PasswordPolicy, and exceptions from the key lookup or the
        // password change reach the caller unchanged. A null PIN throws before the SDK is called.
        Key key = getKey(otpKeyFilter);
        PasswordPolicy passwordPolicy = ((PasswordPolicy) key.getProtectionPolicy());
        passwordPolicy.changePassword(oldPin.toCharArray(), newPin.toCharArray());
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void authenticateWithFingerprint(Object fingerPrintCallback, AuthPurpose purpose, boolean isScreenLocked) {
        // Once the session lock flag is set, no prompt is shown and no generator is refreshed.
        if (IS_CURRENT_SESSION_TOKEN_LOCKED)
            return;

        // A fresh signal is made for each attempt, so a cancel from an earlier attempt does not
        // affect this one.
        cancellationSignal = new CancellationSignal();

        try {

            // A null purpose does nothing beyond creating the signal.
            if (purpose != null) {
                switch (purpose) {
                    case LOGIN: {
                        Key key = getKey(otpKeyFilter);
                        setupBiometrics(fingerPrintCallback, (BioPasswordPolicy) key.getProtectionPolicy(), purpose);
                        this.otpGenerator = key.getDefaultOTPGenerator();
                        // otp(null) takes the no-PIN branch, which uses the generator cached just
                        // above. Its return value is dropped here.
                        this.otp(null);
                        break;
                    }
                    case SIGNATURE: {
                        Key key = getKey(crKeyFilter);
                        setupBiometrics(fingerPrintCallback, (BioPasswordPolicy) key.getProtectionPolicy(), purpose);
                        this.signatureGenerator = key.getDefaultOTPGenerator();
                        // The signature path is run with an empty challenge.
                        this.signature(null, "");
                        break;
                    }
                    case SIGNATURE_PLUS: {
                        Key key = getKey(signKeyFilter);
                        setupBiometrics(fingerPrintCallback, (BioPasswordPolicy) key.getProtectionPolicy(), purpose);
                        this.signaturePlusGenerator = key.getDefaultOTPGenerator();
                        // signaturePlus is run with eight "0" fields as its challenge.
                        this.signaturePlus(null, new ArrayList<>(Arrays.asList("0", "0", "0", "0", "0", "0", "0", "0")));
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            // Every failure is logged and swallowed, including a ClassCastException when the key's
            // policy is not a BioPasswordPolicy, so the caller gets no error back.
            AppLogger.logException(ex);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setupBiometrics(Object fingerPrintCallback, BioPasswordPolicy protectionPolicy, AuthPurpose purpose) throws InternalException {
        // The AndroidX biometric prompt is used on API 28 and above when the
        // mobile.use.biometric.prompt setting is true, which is its default. Otherwise the legacy
        // fingerprint manager is used. getFingerPrintCallback applies the same test, so the
        // callback built there has the type that is cast here.
        boolean useBiometricPack = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && halApplication.getSettings().getBoolean("mobile.use.biometric.prompt", true)) {
            useBiometricPack = true;
        }
        if (useBiometricPack) {
            BiometricPrompt.PromptInfo biometricPrompt;
            // LOGIN uses the login strings. SIGNATURE and SIGNATURE_PLUS share the authorization
            // strings.
            if (purpose.equals(AuthPurpose.LOGIN)) {
                biometricPrompt = new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(((AuthenticationCallbackCreator.BiometricPromptCallback) fingerPrintCallback).getActivity().getString(com.dratarel.mobile.hybrid.R.string.biometric_authentication_prompt_login_title))
                        .setDescription(((AuthenticationCallbackCreator.BiometricPromptCallback) fingerPrintCallback).getActivity().getString(com.dratarel.mobile.hybrid.R.string.biometric_authentication_prompt_login_description))
                        .setNegativeButtonText(((AuthenticationCallbackCreator.BiometricPromptCallback) fingerPrintCallback).getActivity().getString(com.dratarel.mobile.hybrid.R.string.biometric_authentication_prompt_login_negative_button_text))
                        .build();

            }
            else {
                biometricPrompt = new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(((AuthenticationCallbackCreator.BiometricPromptCallback) fingerPrintCallback).getActivity().getString(com.dratarel.mobile.hybrid.R.string.biometric_authentication_prompt_authorization_title))
                        .setDescription(((AuthenticationCallbackCreator.BiometricPromptCallback) fingerPrintCallback).getActivity().getString(com.dratarel.mobile.hybrid.R.string.biometric_authentication_prompt_authorization_description))
                        .setNegativeButtonText(((AuthenticationCallbackCreator.BiometricPromptCallback) fingerPrintCallback).getActivity().getString(com.dratarel.mobile.hybrid.R.string.biometric_authentication_prompt_authorization_negative_button_text))
                        .build();
            }
            // The callback is passed both as the host activity's source and as the prompt
            // listener. A callback of any other type throws ClassCastException, which
            // authenticateWithFingerprint logs.
            protectionPolicy.setBiometricPrompt(((AuthenticationCallbackCreator.BiometricPromptCallback) fingerPrintCallback).getActivity(), (AuthenticationCallbackCreator.BiometricPromptCallback)fingerPrintCallback, biometricPrompt);
        } else {
            // This uses the signal created in authenticateWithFingerprint, so
            // cancelFingerprintScanner can stop this scan.
            protectionPolicy.enableFingerprintManager(fingerPrintCallback, cancellationSignal);
        }
    }

    @Override
    public void cancelFingerprintScanner() {
        // The signal is null until the first authenticateWithFingerprint call, so an earlier
        // cancel does nothing.
        if (cancellationSignal != null)
            cancellationSignal.cancel();
    }

    private MainActivity getMainActivity(AbstractOathOtpCalculator context) {
        // This assumes the calculator fragment is hosted by MainActivity and throws
        // ClassCastException otherwise.
        return (MainActivity) context.getActivity();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public Object getFingerPrintCallback(AbstractOathOtpCalculator context) {
        // This must agree with the test in setupBiometrics. There the callback is cast to
        // BiometricPromptCallback whenever this test picks the biometric path.
        boolean useBiometricPack = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && halApplication.getSettings().getBoolean("mobile.use.biometric.prompt", true)) {
            useBiometricPack = true;
        }
        AuthenticationCallbackCreator authenticationCallbackCreator = new AuthenticationCallbackCreator();
        return authenticationCallbackCreator.createCallback(getMainActivity(context), context, useBiometricPack);
    }

    public void doReprovisioning(HIDTokenMigrationResponseData responseData, String userPin, MainActivity mainActivity) throws Exception {
        // The invite code is split into characters 0–4 and 5–9, and create joins them again, so
        // only the first ten characters are used. A code shorter than ten characters throws
        // StringIndexOutOfBoundsException before any state changes.
        this.secret1 = responseData.getInviteCode().substring(0,5);
        this.secret2 = responseData.getInviteCode().substring(5,10);
        this.newPin = userPin;
        this.hidId = responseData.getUserId();
        this.mainActivity = mainActivity;
        // create records TOKEN_CREATED, and the next line then overwrites that with TOKEN_SET for
        // the same id.
        this.create();
        provisionManager.setProvisionState(getIdentificationItem(), OathProvisionState.TOKEN_SET);
    }

    @Override
    public void create() throws Exception {
        try {
            // delete old token before creating one!
            delete();

            String secret = secret1 + secret2;
            Device device = DeviceFactory.getDevice(halApplication.getApplicationContext(), new ConnectionConfiguration());

            ContainerInitialization containerInitialization = new ContainerInitialization();
            containerInitialization.userId = this.hidId;
            containerInitialization.inviteCode = secret.toCharArray();
            containerInitialization.serverUrl = this.serverUrl;
            // A fixed push id of "1" is sent for every container.
            containerInitialization.pushId = "1";
            // This class is passed as the event listener. During creation the SDK calls
            // onEventReceived, which supplies newPin when a password is initialised.
            device.createContainer(containerInitialization, null, this);

            // The id is saved so that getTokenId can find it later, and TOKEN_CREATED is then
            // recorded for it.
            storageHelper.saveHidId(getIdentificationItem());
            provisionManager.setProvisionState(getIdentificationItem(), OathProvisionState.TOKEN_CREATED);
        } catch (Exception e) {
            AppLogger.logException(e);
            // All failures, including those from the SDK, are rethrown as AuthTokenException with
            // only the original message. The cause is not attached.
            throw new AuthTokenException(e.getMessage());
        }
    }

    @Override
    public void delete() {
        delete(this.activeRunTimeEnvironment);
    }

    @Override
    public void delete(String runTimeEnvironment) {
        try {
            // getTokenId already returns null when the stored token's runtime differs from the
            // active one. Because of that, this method only clears data when the argument also
            // equals that runtime: for example, delete("test") while the active runtime is "prod"
            // does nothing.
            String hidId = this.getTokenId();
            String activeTokenRunTime = provisionManager.getRunTimeEnvironment(hidId);
            // The null check on hidId comes first. A null argument throws inside the try and is
            // only logged.
            if (hidId != null && runTimeEnvironment.equals(activeTokenRunTime)) {
                storageHelper.reset();
                provisionManager.setProvisionState(hidId, OathProvisionState.TOKEN_MISSING);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    @Override
    public EventResult onEventReceived(Event event) {
        AppLogger.logInfoWithTag(EVENT_LOG, "Event Received: " + event.toString());
        EventResult result = null;
        // A password prompt is always answered with Continue. The result object starts as Abort
        // only because of its constructor. A password is set only for initialization prompts, from
        // newPin.
        if (event instanceof PasswordPromptEvent) {
            PasswordPromptEvent ev = (PasswordPromptEvent) event;
            AppLogger.logInfoWithTag(EVENT_LOG, "Event received: is PasswordInitialization " + ev.isPasswordInitialization());
            PasswordPromptResult res = new PasswordPromptResult(EventResult.Code.Abort);
            if (ev.isPasswordInitialization())
                res.setPassword(newPin.toCharArray());
            res.setCode(EventResult.Code.Continue);
            result = res;

        } else {
            // For any other event, the message and percent parameters are gathered only for
            // logging, and null is returned to the SDK.
            char[] messageVal = null;
            char[] percentageVal = null;
            for (int i = 0; i < event.getParameters().length; i++) {
                if ("message".equalsIgnoreCase((event.getParameters()[i]).getId()))
                    messageVal = event.getParameters()[i].getValue();
                if ("percent".equalsIgnoreCase(((event.getParameters()[i]).getId())))
                    percentageVal = event.getParameters()[i].getValue();
            }
            String msg = new String(messageVal) + " (" + new String(percentageVal) + ")";
            AppLogger.logInfoWithTag(EVENT_LOG, "Event Received: " + msg);
        }
        return result;
    }

    @Override
    public void onLoginCompleted(String pin) {
        // Nothing is done while the application holds a stored summary.
        if (halApplication.getStoredSummary() != null) {
            return;
        }
        try {
            // The preference is stored as a string and defaults to "false". Bio authentication is
            // switched on only when it reads "true" and the device supports fingerprints.
            String fingerprintActivated = halApplication.getPreferences().getString(AppSettings.PreferencesKeys.FINGERPRINT, "false");
            boolean isFingerprintActivated = Boolean.parseBoolean(fingerprintActivated);
            if (isFingerprintActivated && BaseNativeFragment.isFingerPrintSupported(halApplication.getApplicationContext())) {
                Key key = getKey(otpKeyFilter);
                ProtectionPolicy protectionPolicy = key.getProtectionPolicy();
                if (protectionPolicy.getType().equals(ProtectionPolicy.PolicyType.BIOPASSWORD.toString())) {
                    // The PIN just used for login is handed to the policy, and only when bio
                    // authentication is currently NOT_ENABLED, so repeated logins do not re-enable
                    // it.
                    if (((BioPasswordPolicy)protectionPolicy).getBioAuthenticationState() == BioAuthenticationState.NOT_ENABLED) {
                        ((BioPasswordPolicy)protectionPolicy).enableBioAuthentication(pin.toCharArray());
                    }
                }
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
    }

    @Override
    public void onProvisionException() {
        delete();
    }

    @Override
    public String otp(final AppConfig appConfig) throws Exception {
        try {

            // The PIN branch looks up the key on every call. Any other config, including null,
            // uses the generator cached by authenticateWithFingerprint(LOGIN).
            if (appConfig != null && appConfig.kind.equals(AppConfig.Kind.PIN)) {
                // Re-entering a PIN that already failed returns a random code without calling the
                // SDK.
                if (checkIfWrongEntry(appConfig)) {
                    return generateRandomOtp();
                }
                Key key = getKey(otpKeyFilter);
                OTPGenerator generator = key.getDefaultOTPGenerator();
                SyncOTPGenerator syncOTPGenerator = (SyncOTPGenerator) generator;
                char[] otp = syncOTPGenerator.getOTP(appConfig.pin.toCharArray());
                // A successful OTP clears the remembered wrong PIN.
                wrongEntry = null;
                return String.valueOf(otp);
            } else {
                // This assumes otpGenerator is synchronous and was set by an earlier LOGIN
                // fingerprint authentication. Otherwise this throws and is handled below.
                SyncOTPGenerator syncOTPGenerator = (SyncOTPGenerator) otpGenerator;
                return String.valueOf(syncOTPGenerator.getOTP(null));
            }

        } catch (Exception e) {
            AppLogger.logException(e);
            try {
                // The handler either returns a random code or throws. In the throw case, the lock
                // flag is checked against the handler's message, and the rethrown exception
                // carries the original exception's message.
                return handleWrongPinException(appConfig, e);
            } catch (Exception ex) {
                if ("Access to key is locked".equalsIgnoreCase(ex.getMessage()))
                    IS_CURRENT_SESSION_TOKEN_LOCKED = true;
                throw new AuthTokenException(e.getMessage());
            }
        }
    }

    private boolean checkIfWrongEntry(final AppConfig appConfig) {
        // appConfig is non-null on every path here. The comparison ignores case.
        return wrongEntry != null && appConfig.pin.equalsIgnoreCase(wrongEntry);
    }

    private String handleWrongPinException(final AppConfig appConfig, Exception ex) throws AuthTokenException {
        // Unlike convertExceptionToMessage, "incorrect" and "LAST TRY" are matched against the raw
        // message, so their case matters. Example: "PIN incorrect, warning: 3" gives 3 remaining
        // attempts, remembers the PIN and returns a random code. "warning: 1" also remembers the
        // PIN, but then throws.
        if (ex.getMessage() != null && ex.getMessage().contains("incorrect")) {
            Integer remainingAttempts = parseNumberOfRemainingAttempts(ex.getMessage().toLowerCase());
            if (ex.getMessage().contains("LAST TRY")) {
                wrongEntry = null;
            } else {
                wrongEntry = appConfig.pin;
            }
            // With one attempt or fewer left, the real error is passed on instead of a random
            // code, so the user sees the warning before the key locks.
            if (remainingAttempts != null && remainingAttempts <= 1) {
                throw new AuthTokenException(ex.getMessage());
            }
            return generateRandomOtp();
        }
        // A locked key clears the remembered PIN and still throws.
        if (ex.getMessage() != null && ex.getMessage().contains("locked")) {
            wrongEntry = null;
        }
        throw new AuthTokenException(ex.getMessage());
    }

    private String generateRandomOtp() {
        // For an otp_length of 6, start is 100000 and end is 1000000, so the result lies in 100000
        // to 999999: always exactly the configured number of digits, never with a leading zero.
        Integer randomDigitCount = halApplication.getResources().getInteger(R.integer.otp_length);
        long start = (long) Math.pow(10, randomDigitCount - 1);
        long end = (long) Math.pow(10, randomDigitCount);
        long randomLong = start + (long)(rand.nextDouble() * (end - start));
        String otp = String.valueOf(randomLong);
        return otp;
    }

    @Override
    public String signature(final AppConfig appConfig, String challenge) throws Exception {
        try {
            AsyncOTPGenerator asyncOTPGenerator;
            Key key;
            // The OCRA parameters are empty (both null) and are shared by both branches.
            InputOCRAParameters params= new InputOCRAParameters(null, null);
            if (appConfig != null && appConfig.kind.equals(AppConfig.Kind.PIN)) {
                if (checkIfWrongEntry(appConfig)) {
                    return generateRandomOtp();
                }
                key = getKey(crKeyFilter);
                OTPGenerator generator = key.getDefaultOTPGenerator();
                asyncOTPGenerator = (AsyncOTPGenerator) generator;
                // The challenge is passed as characters. A null challenge throws here and goes
                // through the wrong-PIN handling.
                char[] response = asyncOTPGenerator.computeResponse(appConfig.pin.toCharArray(), challenge.toCharArray(), params);
                wrongEntry = null;
                return String.valueOf(response);
            } else {
                // signatureGenerator is set by authenticateWithFingerprint(SIGNATURE). This branch
                // does not clear wrongEntry.
                asyncOTPGenerator = (AsyncOTPGenerator) signatureGenerator;
                char[] response = asyncOTPGenerator.computeResponse(null, challenge.toCharArray(), params);
                return String.valueOf(response);
            }
        } catch (Exception e) {
            // Unlike otp, this path neither logs the exception nor sets the session lock flag.
            try {
                return handleWrongPinException(appConfig, e);
            } catch (Exception ex) {
                throw new AuthTokenException(e.getMessage());
            }
        }
    }

    @Override
    public String signaturePlus(final AppConfig appConfig, List<String> strings) throws Exception {
        // Each field is turned into a char array before the try block, so a null field throws
        // NullPointerException directly to the caller instead of through the wrong-PIN handling.
        int len = strings.size();
        char[][] challangeArray = new char[len][];
        for (int i = 0;i < len;i++) {
            challangeArray[i] = strings.get(i).toCharArray();
        }
        try {
            AsyncOTPGenerator asyncOTPGenerator;
            Key key;
            char[] formattedChallenge;
            InputOCRAParameters params= new InputOCRAParameters(null, null);
            if (appConfig != null && appConfig.kind.equals(AppConfig.Kind.PIN)) {
                if (checkIfWrongEntry(appConfig)) {
                    return generateRandomOtp();
                }
                key = getKey(signKeyFilter);
                OTPGenerator generator = key.getDefaultOTPGenerator();
                asyncOTPGenerator = (AsyncOTPGenerator)generator;
                // The SDK formats the fields into one challenge, which is then signed with the
                // PIN. The third argument of computeSignature is null.
                formattedChallenge = asyncOTPGenerator.formatSignatureChallenge(challangeArray);
                char[] response = asyncOTPGenerator.computeSignature(appConfig.pin.toCharArray(), formattedChallenge, null, params);
                wrongEntry = null;
                return String.valueOf(response);
            } else {


                // signaturePlusGenerator is set by authenticateWithFingerprint(SIGNATURE_PLUS).
                asyncOTPGenerator = (AsyncOTPGenerator)signaturePlusGenerator;
                formattedChallenge = asyncOTPGenerator.formatSignatureChallenge(challangeArray);
                char[] response = ((AsyncOTPGenerator)signaturePlusGenerator).computeSignature(null, formattedChallenge, null, params);
                return String.valueOf(response);

            }
        } catch (Exception e) {
            try {
                return handleWrongPinException(appConfig, e);
            } catch (Exception ex) {
                throw new AuthTokenException(e.getMessage());
            }
        }
    }

    @Override
    public String signaturePlusIPQR(final AppConfig appConfig, List<String> strings, boolean b) throws Exception {
        // Returns null for every input.
        return null;
    }

    private Key getKey(Parameter [] keyFilter) throws InternalException, UnsupportedDeviceException, LostCredentialsException, FingerprintAuthenticationRequiredException, InvalidPasswordException, AuthenticationException, FingerprintNotEnrolledException {
        // The first container and the first key matching the label are taken. If either is
        // missing, ArrayIndexOutOfBoundsException is thrown to the caller.
        Device device = DeviceFactory.getDevice(halApplication.getApplicationContext(), new ConnectionConfiguration());
        Key key = device.findContainers(new Parameter[0])[0].findKeys(keyFilter)[0];
        return key;
    }

    private String getTokenId() {
        // The stored id is returned only when the runtime recorded for it equals the runtime
        // captured in init. Otherwise the result is null.
        String id = storageHelper.readHidId();
        String runTimeEnvironment = provisionManager.getRunTimeEnvironment(id);
        if (id == null || !activeRunTimeEnvironment.equals(runTimeEnvironment))
            return null;
        return id;
    }

    private String getTokenIdOrThrow() throws AuthTokenException {
        String id = getTokenId();
        if (id == null)
            throw new AuthTokenException("Missing token!");
        return id;
    }

    @Override
    public OathProvisionState getProvisionState(String authId) {
        return provisionManager.getProvisionState(authId);
    }

    @Override
    public String getAuthId() {
        // A stored summary takes precedence over the stored token id.
        if (halApplication.getStoredSummary() != null) {
            return halApplication.getStoredSummary();
        }
        return getTokenId();
    }

    @Override
    public void setAuthId(String value) throws Exception {
        String hidId = getTokenIdOrThrow();
        // This throws "Missing token!" when no token is stored for the active runtime.
        provisionManager.saveToken(hidId, value);
    }

    @Override
    public List<TokenInfo> getTokenMap() {
        // The list holds at most one entry. It is empty when no token is stored for the active
        // runtime or when the lookup throws, and a null username becomes "".
        List<TokenInfo> result = new LinkedList<>();
        try {
            String id = getTokenId();
            if (id != null) {
                String username = provisionManager.getUsername(id);
                if (username == null)
                    username = "";
                String runTime = provisionManager.getRunTimeEnvironment(id);
                result.add(new TokenInfo(id, username, runTime));
            }
        } catch (Exception e) {
                AppLogger.logException(e);
        }
        return result;
    }

    @Override
    public String getIdentificationItem() {
        // This is null until doReprovisioning or initProvisioningData sets it, and the
        // provisioning-state calls use it as their key.
        return hidId;
    }

    @Override
    public void createToken(String hidId) throws Exception {
        // The argument is ignored. create uses the fields set by initProvisioningData or
        // doReprovisioning.
        create();
    }

    @Override
    public boolean isDratarelOneInstalledOnDevice() {
        return false;
    }

    @Override
    public String getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public String getTokenSerialNumber() {
        if (halApplication.getStoredSummary() != null) {
            // A fixed serial string is returned while a stored summary exists, without touching
            // the SDK.
            return "simulationSerialNumber";
        }
        try {
            Device device = DeviceFactory.getDevice(halApplication.getApplicationContext(), new ConnectionConfiguration());
            // Reads the devicesn property of the first container. Any failure, including having no
            // container, is logged and gives null.
            return String.valueOf(device.findContainers(new Parameter[0])[0].getProperty("devicesn"));
        } catch (Exception e) {
            AppLogger.logException(e);
            return null;
        }
    }

    @Override
    public void initProvisioningData(JsonData data, MainActivity context) {
        // The JSON keys are used exactly as written. Unlike doReprovisioning, the two secrets are
        // kept whole rather than cut to five characters.
        this.secret1 = data.getString("activactionCode");
        this.secret2 = data.getString("registrationId");
        this.newPin = data.getString("newPin");
        this.hidId = data.getString("ebidCode");
        this.mainActivity = context;
    }

    @Override
    public boolean isProvisioningCompleted() {
        return isValid();
    }

    @Override
    public Boolean isValid() {
        // A stored summary counts as valid without checking any token.
        if (halApplication.getStoredSummary() != null) {
            return Boolean.TRUE;
        }
        String hidId = getTokenId();
        // The id may be null here when no token is stored for the active runtime. The provision
        // manager decides the result in that case.
        return provisionManager.isTokenSet(hidId);
    }

    @Override
    public List<String> getLog() {
        return Collections.emptyList();
    }

    @Override
    public Object getDratarelOneCommunicator() {
        return null;
    }

    public Object getSignRequestStatusHandler() {
        return null;
    }

    public void initSignRequestStatusHandler(MainActivity ac) {
        // do nothing
    }
}
// $COVERAGE-ON$
