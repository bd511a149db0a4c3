/*
 * Implements PinVerifier on top of an external token library: init builds the core instance, its
 * password manager, a token manager and an OATH factory, installs PIN rules and marks the object
 * ready, and most other methods rely on those fields. Tokens are addressed by registrationId,
 * which init, setTokenId, tokenExists and createToken each overwrite, and are fetched with the
 * device fingerprint bytes. OTP methods log in if needed, turn an AppConfig into an auth input,
 * run it through a verifier or stream encryptor from the OATH factory, and return the result's
 * text, or an empty string when a caught library error occurs. Fingerprint methods bind, check,
 * use and unbind fingerprint keys on the freshly fetched token.
 */
package com.dratarel.mobile.security.otp;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.CancellationSignal;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dratarel.mobile.hybrid.gemalto.R;
import com.dratarel.mobile.security.otp.common.AppLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.NotImplementedException;

import unnamed.ActivationException;
import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.AuthPurpose;
import unnamed.BiometricCallback;
import unnamed.BiometricManager2;
import unnamed.ClientOptions;
import unnamed.CodedException2;
import unnamed.Config3;
import unnamed.CountedAction;
import unnamed.EntryStore;
import unnamed.FetchException;
import unnamed.FingerprintCallback;
import unnamed.FingerprintException;
import unnamed.FingerprintKey;
import unnamed.FingerprintManager2;
import unnamed.FingerprintSource;
import unnamed.Fraction;
import unnamed.Handle;
import unnamed.IdpConfig;
import unnamed.IdpCore;
import unnamed.IntRange;
import unnamed.KeyedMessage;
import unnamed.LoadOptions;
import unnamed.NativeException;
import unnamed.Node2;
import unnamed.OathSettings;
import unnamed.PalindromePinRule;
import unnamed.ParamSpec;
import unnamed.ParseException2;
import unnamed.PinAuthService;
import unnamed.PinRule;
import unnamed.ProtocolVersion2;
import unnamed.ProviderFactory;
import unnamed.ProvisionerApi;
import unnamed.ProvisioningRequestBuilder;
import unnamed.RootDetector;
import unnamed.SecurityContext;
import unnamed.SeriesPinRule;
import unnamed.StorageException;
import unnamed.TokenManagerFactory;
import unnamed.UniformPinRule;
import unnamed.UnitValue;
import unnamed.Value;

/**
 * Holds mutable per-instance state, so one instance is set up with init and then shared by its
 * callers; nothing here synchronizes access.
 */
public class GemaltoPinVerifier implements PinVerifier {
    private static final int OTP_LENGTH = 6;
    private static final int PIN_LENGTH_MAX = 10;
    /**
     * Same bounds as the IntRange(4, 10) built for the LENGTH PIN rule.
     */
    private static final int PIN_LENGTH_MIN = 4;
    /**
     * Read by init to decide isUserRegistered and written only after a successful changePin.
     */
    private static final String SHARED_PREF_REG_ID_KEY = "registrationId";
    /**
     * The same string's bytes are used to provision (as a SOFT fingerprint source), to fetch the
     * token in getToken and to migrate a legacy token, so it stays fixed after init.
     */
    private String appFingerprint;
    private ApplicationProperties applicationProperties;
    /**
     * Replaced on every authenticateWithFingerprint call and cleared by cancelFingerprintScanner.
     */
    private CancellationSignal fingerprintCancellationSignal;
    private IdpCore idpCore;
    private boolean isDeviceRooted;
    /**
     * Set only as the last step of init, so if any earlier step throws it stays false and
     * tokenExists, createToken and getTokenNames keep refusing to run.
     */
    private boolean isInitialized;
    private boolean isUserRegistered;
    private ProviderFactory oathFactory;
    Config3 otpModule;
    private Handle passwordManager;
    /**
     * Current token key; getToken and the OTP methods always use whatever value was stored last.
     */
    private String registrationId;
    private ProvisionerApi tokenManager;
    private final String gemaltoVersion = "5.4.1";
    /**
     * In-memory only; migrateForAndroidQ is the only method that appends to it.
     */
    private List<String> log = new ArrayList();
    /**
     * Seconds; default 30 unless ApplicationProperties supplies one, and it feeds both the OATH
     * time interval and the suite strings.
     */
    private int timeInterval = 30;

    public GemaltoPinVerifier() {
    }

    @Override
    public void init(ApplicationProperties applicationProperties) {
        this.applicationProperties = applicationProperties;
        // applicationProperties must be assigned first, because the preferences lookup reads it; a
        // missing key yields "", which makes the user count as unregistered.
        this.registrationId = getRegistrationIdFromSharedPreferences();
        this.isUserRegistered = !TextUtils.isEmpty(this.registrationId);
        AppContext.setContext(applicationProperties.getContext());
        PinVerifier.RootPolicy rootPolicy = applicationProperties.getRootPolicy();
        // A null interval keeps the default of 30.
        if (applicationProperties.getTimeInterval() != null) {
            this.timeInterval = applicationProperties.getTimeInterval().intValue();
        }
        initIdpCoreInstance(rootPolicy);
        // With RootPolicy.NONE the root status is never queried and isDeviceRooted stays false;
        // WARN still runs the check even though the core is built with IGNORE.
        if (rootPolicy != PinVerifier.RootPolicy.NONE) {
            this.isDeviceRooted = RootDetector.RootStatus.ROOTED.equals(this.idpCore.getProvider().getRootStatus());
        }
        this.passwordManager = this.idpCore.getPasswordManager();
        try {
            // A NativeException here escapes init as an unchecked exception, leaving isInitialized
            // false.
            this.passwordManager.login();
        } catch (NativeException e) {
            throw new NotImplementedException("Implement what happens if login is not successful");
        }
        this.otpModule = Config3.create();
        // The token manager and OATH factory come from one factory over otpModule, which
        // migrateForAndroidQ also uses for legacy tokens.
        TokenManagerFactory tokenManagerFactory = TokenManagerFactory.create(this.otpModule);
        this.tokenManager = tokenManagerFactory.getTokenManager();
        this.oathFactory = tokenManagerFactory.getOathFactory();
        this.appFingerprint = applicationProperties.getDeviceFingerprint();
        // Rules are installed through a static call, before the object is marked initialized.
        PinAuthService.setRules(getPinRulesFromProperties(applicationProperties));
        this.isInitialized = true;
    }

    @Override
    public String getDeviceInfo() {
        // Returns the same literal held in gemaltoVersion.
        return "5.4.1";
    }

    @Override
    public List<String> getLog() {
        // Returns the live list, so callers see later additions and any change they make affects
        // this instance.
        return this.log;
    }

    @Override
    public void setTokenId(String registrationId) {
        // Only changes the in-memory key; it is neither persisted nor reflected in
        // isUserRegistered.
        this.registrationId = registrationId;
    }

    @Override
    public boolean tokenExists(String registrationId) {
        boolean exists;
        if (this.isInitialized) {
            // Side effect: the checked id becomes the current token key for later getToken calls.
            this.registrationId = registrationId;
            try {
                exists = this.tokenManager.getTokens().contains(this.registrationId);
            } catch (StorageException e) {
                AppLogger.log_error("IdpStorageException when checking if token exists");
                // A storage failure is reported as "no token" rather than thrown.
                exists = false;
            }
            return exists;
        }
        throw new UnsupportedOperationException("You must call init() first!");
    }

    @Override
    public void clearData(String registrationId) {
        try {
            this.tokenManager.removeEntry(registrationId);
        } catch (CodedException2 e) {
            AppLogger.log_error("IdpException when clearing data");
        }
    }

    @Override
    public PinVerifier.CreateTokenResult createToken(String registrationId) {
        if (!this.isInitialized) {
            AppLogger.log_error("GemaltoPinVerifier not initialized");
            throw new UnsupportedOperationException("You must call init() first!");
        }
        AppLogger.log_info("GemaltoPinVerifier initialized");
        // Default for every failure path below except NO_CONNECTION and OK.
        PinVerifier.CreateTokenResult createTokenResult = PinVerifier.CreateTokenResult.WRONG_OR_USED_DATA;
        this.registrationId = registrationId;
        LoadOptions loadOptions = new LoadOptions(true, getFingerprintSource());
        String message = "Other Exception when creating token";
        Exception exception;
        try {
            // Any existing entry under this id is removed first so provisioning always starts from
            // an empty slot; the id is not saved to preferences here, only after a later
            // successful changePin.
            this.tokenManager.removeEntry(this.registrationId);
            // getProvisioningConfiguration can throw MalformedURLException for a bad server URL or
            // an unchecked NotImplementedException when configuration is missing; the latter ends
            // up in the generic Exception branch.
            this.tokenManager.provisionWithOptions(this.registrationId, getProvisioningConfiguration(), loadOptions);
            return PinVerifier.CreateTokenResult.OK;
        } catch (MalformedURLException e) {
            exception = e;
            message = "MalformedURLException when creating token";
        } catch (ParseException2 e) {
            exception = e;
            message = "DeviceFingerprintException when creating token";
        } catch (FetchException e) {
            // Only an UnknownHostException cause is treated as offline; any other fetch failure is
            // logged at info level as wrong or already used data.
            if (e.getCause() instanceof UnknownHostException) {
                AppLogger.log_info("No connection!", e);
                return PinVerifier.CreateTokenResult.NO_CONNECTION;
            }
            AppLogger.log_info("Wrong or used data", e);
            return PinVerifier.CreateTokenResult.WRONG_OR_USED_DATA;
        } catch (NativeException e) {
            exception = e;
            message = "PasswordManagerException when creating token";
        } catch (StorageException e) {
            exception = e;
            message = "IdpStorageException when creating token";
        } catch (CodedException2 e) {
            exception = e;
            message = "IdpException when creating token";
        } catch (Exception e) {
            // Keeps the generic message set before the try.
            exception = e;
        }
        AppLogger.log_error(message, exception);
        return createTokenResult;
    }

    @Override
    public void migrateForAndroidQ() {
        this.log.add("Called migrateForAndroidQ");
        boolean canMigrate = false;
        // Recomputed from the current id rather than trusted from init.
        this.isUserRegistered = !TextUtils.isEmpty(this.registrationId);
        // When the id is empty, tokenExists is skipped, so the method returns below without
        // touching otpModule; with an id set it throws UnsupportedOperationException before init.
        if (this.isUserRegistered && tokenExists(this.registrationId)) {
            canMigrate = true;
        }
        try {
            if (!canMigrate || !this.otpModule.hasLegacyToken(this.registrationId)) {
                this.log.add("Migration for Android Q not needed, userRegistered: " + String.valueOf(this.isUserRegistered));
                return;
            }
            // Migration needs the same fingerprint bytes that getToken uses to open the token.
            this.otpModule.migrateLegacyToken(this.registrationId, this.appFingerprint.getBytes());
            this.log.add("Migrated for Android Q successfully");
        } catch (CodedException2 e) {
            AppLogger.log_error("Exception when migrating token for AndroidQ");
            this.log.add("Exception when migrating token for AndroidQ " + e);
        }
    }

    @Override
    public String getSignatureOtp(AppConfig appConfig, List<String> list) {
        // Each value keeps only its digits, e.g. "12-34 56" becomes "123456", before the auth
        // input is consumed and closed by getSignatureOtpNew.
        ArrayList arrayList = new ArrayList(list.size());
        for (String value : list) {
            arrayList.add(value.replaceAll("[^0-9]", ""));
        }
        return getSignatureOtpNew(appConfig, arrayList);
    }

    @Override
    public String getSignatureOtpIpqr(AppConfig appConfig, List<String> list, boolean closeAuthInput) {
        // A failed login is only logged; the signing steps below still run.
        loginIfNotYetLoggedIn();
        String otp = "";
        // Obtained outside the try, so an IllegalArgumentException from a wrong fingerprint input
        // type reaches the caller directly.
        Value authInput = getAuthInput(appConfig);
        ArrayList arrayList = new ArrayList();
        for (String value : list) {
            arrayList.add(this.idpCore.getStringFactory().fromString(value));
        }
        Fraction fraction = null;
        try {
            ParamSpec paramSpec = this.oathFactory.createParamSpec();
            // Signature OTPs are fixed at six digits.
            paramSpec.setLength(6);
            fraction = this.oathFactory.createStreamEncryptorWithParams(getToken(), paramSpec).sendList(authInput, arrayList);
            if (fraction != null) {
                // The text is read before the finally block closes the result.
                otp = fraction.toString();
            }
        } catch (ParseException2 e) {
            AppLogger.log_error("DeviceFingerprintException in getSignatureOtpNew");
        } catch (StorageException e) {
            AppLogger.log_error("IdpStorageException in getSignatureOtpNew");
        } catch (NativeException e) {
            AppLogger.log_error("PasswordManagerException in getSignatureOtpNew");
        } catch (CodedException2 e) {
            AppLogger.log_error("IdpException in getSignatureOtpNew");
        } finally {
            // Passing false leaves the auth input open for the caller, e.g. to reuse a fingerprint
            // input for another call; the result object is closed either way.
            if (closeAuthInput) {
                authInput.close();
            }
            if (fraction != null) {
                fraction.close();
            }
        }
        return otp;
    }

    @Override
    public String getSignatureOtpNew(AppConfig appConfig, List<String> list) {
        // Always closes the auth input after one use.
        return getSignatureOtpIpqr(appConfig, list, true);
    }

    @Override
    public boolean changePin(String oldPin, String newPin) {
        loginIfNotYetLoggedIn();
        PinAuthService pinAuthService = getPinAuthService();
        Node2 oldPinInput = pinAuthService.toNode(oldPin);
        Node2 newPinInput = pinAuthService.toNode(newPin);
        String message = "IdpException when changing pin";
        try {
            try {
                // The old PIN authenticates the change to the new PIN on the current token.
                getToken().copy(oldPinInput, newPinInput);
                // Persisting the id only after a successful change is what makes a later init
                // report the user as registered.
                saveRegistrationIdToSharedPreferences();
                this.isUserRegistered = true;
                return true;
            } catch (StorageException e) {
                message = "IdpStorageException when changing pin";
            } catch (NativeException e) {
                message = "PasswordManagerException when changing pin";
            } catch (ParseException2 e) {
                message = "DeviceFingerprintException when changing pin";
            } catch (CodedException2 e) {
                // the generic message is already set
            }
            // Reached only when a caught library exception occurred; the finally block below still
            // closes both PIN nodes on every path, including the early return.
            AppLogger.log_error(message);
        } finally {
            oldPinInput.close();
            newPinInput.close();
        }
        return false;
    }

    @Override
    public void doMigrationFromSDK2x() {
        try {
            // Runs the migration only when the password manager reports it is needed; requires
            // init for passwordManager.
            if (this.passwordManager.needsMigration()) {
                this.passwordManager.migrate(null, null);
            }
        } catch (NativeException e) {
            AppLogger.log_error("PasswordManagerException when doing migration to new Gemalto");
        }
    }

    @Override
    public String getChallengeResponseOtp(AppConfig appConfig, String challenge) {
        loginIfNotYetLoggedIn();
        String otp = "";
        Value authInput = getAuthInput(appConfig);
        Fraction fraction = null;
        try {
            // The challenge string is converted through the core's string factory and sealed with
            // the six-digit OATH settings built from timeInterval.
            fraction = this.oathFactory.createVerifierWithParams(getToken(), getSoftOathSettings()).seal(authInput, this.idpCore.getStringFactory().fromString(challenge), null, null, null);
            if (fraction != null) {
                otp = fraction.toString();
            }
        } catch (ParseException2 e) {
            AppLogger.log_error("DeviceFingerprintException in getChallengeResponseOtp");
        } catch (StorageException e) {
            AppLogger.log_error("IdpStorageException in getChallengeResponseOtp");
        } catch (NativeException e) {
            AppLogger.log_error("PasswordManagerException in getChallengeResponseOtp");
        } catch (CodedException2 e) {
            AppLogger.log_error("IdpException in getChallengeResponseOtp");
        } finally {
            // Unlike getSignatureOtpIpqr, the auth input is always closed here.
            authInput.close();
            if (fraction != null) {
                fraction.close();
            }
        }
        return otp;
    }

    @Override
    public String getPinOtp(AppConfig appConfig) {
        loginIfNotYetLoggedIn();
        Value authInput = getAuthInput(appConfig);
        Fraction fraction = null;
        String otp = "";
        try {
            // No challenge is involved: only the auth input is run through a verifier built with
            // the same settings as the challenge-response path.
            fraction = this.oathFactory.createVerifierWithParams(getToken(), getSoftOathSettings()).encrypt(authInput);
            otp = fraction.toString();
        } catch (ParseException2 e) {
            AppLogger.log_error("DeviceFingerprintException when getting otp");
        } catch (StorageException e) {
            AppLogger.log_error("IdpStorageException when getting otp");
        } catch (NativeException e) {
            AppLogger.log_error("PasswordManagerException when getting otp");
        } catch (CodedException2 e) {
            AppLogger.log_error("IdpException when getting otp");
        } finally {
            authInput.close();
            if (fraction != null) {
                fraction.close();
            }
        }
        return otp;
    }

    @Override
    public boolean isInitialized() {
        return this.isInitialized;
    }

    @Override
    public boolean isUserRegistered() {
        return this.isUserRegistered;
    }

    @Override
    public boolean isDeviceRooted() {
        return this.isDeviceRooted;
    }

    public boolean isFingerprintSupported() {
        // Each fingerprint helper obtains a fresh manager from the current SecurityContext.
        return FingerprintManager2.of(SecurityContext.get()).isSupported();
    }

    public boolean isFingerprintConfigured() {
        FingerprintManager2 fingerprintManager = FingerprintManager2.of(SecurityContext.get());
        try {
            return fingerprintManager.isConfigured();
        } catch (FingerprintException e) {
            // A FingerprintException counts as not configured.
            return false;
        }
    }

    public boolean isFingerprintActivated() {
        FingerprintKey key = FingerprintManager2.of(SecurityContext.get()).getKey();
        EntryStore token = getToken();
        try {
            // A null token (fetch failed and was logged) reads as not activated.
            return token != null && token.hasFingerprint(key);
        } catch (CodedException2 e) {
            AppLogger.log_error("IdpException when checking if fingerprint is activated");
            return false;
        }
    }

    public void activateFingerprint(String pin) {
        // Returns silently when no fingerprint is configured, so callers get no signal that
        // nothing was bound.
        if (!isFingerprintConfigured()) {
            return;
        }
        SecurityContext securityContext = SecurityContext.get();
        FingerprintKey key = FingerprintManager2.of(securityContext).getKey();
        EntryStore token = getToken();
        Node2 pinInput = null;
        try {
            // Binding happens only for an existing token without this key; the PIN node is created
            // only then, which is why the finally block checks it for null.
            if (token != null && !token.hasFingerprint(key)) {
                pinInput = PinAuthService.of(securityContext).toNode(pin);
                token.bindFingerprint(key, pinInput);
            }
        } catch (CodedException2 e) {
            AppLogger.log_error("IdpException when activating fingerprint");
        } finally {
            if (pinInput != null) {
                pinInput.close();
            }
        }
    }

    public void authenticateWithFingerprint(Object callback, AuthPurpose authPurpose, boolean useBiometricPrompt) {
        String message = "IdpException when authenticating with fingerprint";
        try {
            // A new signal is created before any checks, so cancelFingerprintScanner targets this
            // attempt even if nothing is started.
            this.fingerprintCancellationSignal = new CancellationSignal();
            EntryStore token = getToken();
            // On API 28 and later with useBiometricPrompt the callback must be a
            // BiometricCallback, otherwise a FingerprintCallback; a mismatched type fails with
            // ClassCastException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && useBiometricPrompt) {
                BiometricManager2 biometricManager = BiometricManager2.of(SecurityContext.get());
                if (token != null && token.hasFingerprint(biometricManager.getKey())) {
                    // LOGIN selects the login prompt texts; any other purpose uses the
                    // authorization texts.
                    if (authPurpose.equals(AuthPurpose.LOGIN)) {
                        biometricManager.getQuery().query(token, this.applicationProperties.getLocalizedString(R.string.biometric_authentication_prompt_login_title), this.applicationProperties.getLocalizedString(R.string.biometric_authentication_prompt_login_subtitle), this.applicationProperties.getLocalizedString(R.string.biometric_authentication_prompt_login_description), this.applicationProperties.getLocalizedString(R.string.biometric_authentication_prompt_login_negative_button_text), this.fingerprintCancellationSignal, (BiometricCallback) callback);
                    } else {
                        biometricManager.getQuery().query(token, this.applicationProperties.getLocalizedString(R.string.biometric_authentication_prompt_authorization_title), this.applicationProperties.getLocalizedString(R.string.biometric_authentication_prompt_authorization_subtitle), this.applicationProperties.getLocalizedString(R.string.biometric_authentication_prompt_authorization_description), this.applicationProperties.getLocalizedString(R.string.biometric_authentication_prompt_authorization_negative_button_text), this.fingerprintCancellationSignal, (BiometricCallback) callback);
                    }
                }
                // If the token is missing or has no bound key, nothing is started and the callback
                // is never invoked.
                return;
            }
            FingerprintManager2 fingerprintManager = FingerprintManager2.of(SecurityContext.get());
            if (token != null && token.hasFingerprint(fingerprintManager.getKey())) {
                fingerprintManager.getAuthenticator().authenticate(token, this.fingerprintCancellationSignal, (FingerprintCallback) callback);
            }
            return;
        } catch (ActivationException e) {
            message = "ActivationException when authenticating with fingerprint";
        } catch (CodedException2 e) {
            // the generic message is already set
        }
        // Reached only after a caught library exception; the caller learns of it only through the
        // log.
        AppLogger.log_error(message);
    }

    public void cancelFingerprintScanner() {
        // Copying then clearing the field makes a second cancel a no-op.
        CancellationSignal cancellationSignal = this.fingerprintCancellationSignal;
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            this.fingerprintCancellationSignal = null;
        }
    }

    public void enableMultiAuthenticationMode(String pin) {
        // The PIN node is created before the token check and is closed in every case.
        Node2 pinInput = PinAuthService.of(SecurityContext.get()).toNode(pin);
        try {
            KeyedMessage token = getToken();
            // Multi-authentication is enabled only on a token that is not yet sealed; on a sealed
            // or missing token the call does nothing.
            if (token != null && !token.isSealed()) {
                token.enableMultiAuth(pinInput);
            }
        } catch (CodedException2 e) {
            AppLogger.log_error("IdpException when checking if multi-authentication mode is enabled");
        } finally {
            pinInput.close();
        }
    }

    public boolean deactivateBioFingerprintMode() {
        EntryStore token = getToken();
        FingerprintKey key = FingerprintManager2.of(SecurityContext.get()).getKey();
        if (token != null) {
            try {
                // Returns true for any sealed token, whether or not a key was bound; a missing
                // token, an unsealed token or a library error gives false.
                if (token.isSealed()) {
                    if (token.hasFingerprint(key)) {
                        token.unbindFingerprint(key);
                    }
                    return true;
                }
            } catch (CodedException2 e) {
                AppLogger.log_error("IdpException when deactivating fingerprint");
            }
        }
        return false;
    }

    /**
     * Fetches anew on each call using the current registrationId and fingerprint bytes; returns
     * null on failure, which the fingerprint methods check for.
     */
    protected KeyedMessage getToken() {
        try {
            return (KeyedMessage) this.tokenManager.fetchWithBytes(this.registrationId, this.appFingerprint.getBytes());
        } catch (CodedException2 e) {
            AppLogger.log_error("Exception when getting token");
            return null;
        }
    }

    public Set<String> getTokenNames() {
        if (this.isInitialized) {
            try {
                return this.tokenManager.getTokens();
            } catch (StorageException e) {
                AppLogger.log_error("IdpStorageException when getting token names");
                // Unlike tokenExists, a storage failure here yields null rather than false or an
                // empty set.
                return null;
            }
        } else {
            throw new UnsupportedOperationException("You must call init() first!");
        }
    }

    private CountedAction getProvisioningConfiguration() throws MalformedURLException {
        String provisioningServerUrl = this.applicationProperties.getProvisioningServerUrl();
        String provisioningServerKeyId = this.applicationProperties.getProvisioningServerKeyId();
        String provisioningServerHexData = this.applicationProperties.getProvisioningServerHexData();
        String provisioningServerExpData = this.applicationProperties.getProvisioningServerExpData();
        Boolean valueOf = Boolean.valueOf(provisioningServerUrl.regionMatches(true, 0, "https", 0, 5));
        // All four settings are required; a missing one aborts with an unchecked
        // NotImplementedException.
        if (TextUtils.isEmpty(provisioningServerUrl) || TextUtils.isEmpty(provisioningServerKeyId) || TextUtils.isEmpty(provisioningServerHexData) || TextUtils.isEmpty(provisioningServerExpData)) {
            throw new NotImplementedException("Missing configuration!");
        }
        byte[] byteArray = getByteArray(provisioningServerHexData);
        byte[] byteArray2 = getByteArray(provisioningServerExpData);
        URL url = new URL(provisioningServerUrl);
        // Non-https provisioning servers are only reachable with relaxed connection checks
        ClientOptions clientOptions = valueOf.booleanValue() ? new ClientOptions() : new ClientOptions(new ClientOptions.ConnectionFlag[]{ClientOptions.ConnectionFlag.INSECURE_CONNECTIONS});
        // The exp data bytes come before the hex data bytes in the builder call, and the
        // registration id is converted through the core's string factory.
        return new ProvisioningRequestBuilder(this.idpCore.getStringFactory().fromString(this.registrationId), url, ProtocolVersion2.PROVISIONING_PROTOCOL_V3, provisioningServerKeyId, byteArray2, byteArray).withOptions(clientOptions).build();
    }

    // Decodes a hex string into its bytes
    private static byte[] getByteArray(String hex) {
        // Expects an even number of hex digits in either case; with an odd length the last
        // charAt(i + 1) throws StringIndexOutOfBoundsException.
        int length = hex.length();
        byte[] bytes = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            // High nibble shifted left by four plus low nibble, e.g. "0aFF" gives 0*16+10 = 10 and
            // 15*16+15 = 255, stored as byte -1.
            bytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return bytes;
    }

    private void initIdpCoreInstance(PinVerifier.RootPolicy rootPolicy) {
        this.idpCore = IdpCore.create(false, new IdpConfig.IdpConfigBuilder().setPolicy(getTokenRootPolicy(rootPolicy)).build());
    }

    private IdpConfig.PolicyMode getTokenRootPolicy(PinVerifier.RootPolicy rootPolicy) {
        // NONE and WARN both map to IGNORE; every other root policy maps to FAIL.
        switch (rootPolicy) {
            case NONE:
                return IdpConfig.PolicyMode.IGNORE;
            case WARN:
                return IdpConfig.PolicyMode.IGNORE;
            default:
                return IdpConfig.PolicyMode.FAIL;
        }
    }

    @NonNull
    private String getRegistrationIdFromSharedPreferences() {
        return this.applicationProperties.getSharedPreferences().getString(SHARED_PREF_REG_ID_KEY, "");
    }

    private void saveRegistrationIdToSharedPreferences() {
        SharedPreferences.Editor edit = this.applicationProperties.getSharedPreferences().edit();
        edit.putString(SHARED_PREF_REG_ID_KEY, this.registrationId);
        // apply() queues the write asynchronously, so the call returns before it reaches disk.
        edit.apply();
    }

    @NonNull
    private PinAuthService getPinAuthService() {
        return PinAuthService.of(SecurityContext.get());
    }

    private OathSettings getSoftOathSettingsForSignature() {
        OathSettings softOathSettings = getSoftOathSettings();
        // Starts from the standard settings and swaps only the suite, e.g. with timeInterval 30 it
        // becomes "OCRA-1:HOTP-SHA1-6:QH40-T30S".
        softOathSettings.setSuite(this.idpCore.getStringFactory().fromString("OCRA-1:HOTP-SHA1-6:QH40-T" + this.timeInterval + "S"));
        return softOathSettings;
    }

    private OathSettings getSoftOathSettings() {
        // Builds a new settings object on each call, so later changes to it do not affect other
        // calls.
        OathSettings createSettings = this.oathFactory.createPublicParams();
        createSettings.setDigits(6);
        createSettings.setChallengeLength(6);
        createSettings.setResponseLength(6);
        createSettings.setTimeInterval(this.timeInterval);
        // The interval is concatenated into the suite, e.g. 60 gives
        // "OCRA-1:HOTP-SHA1-6:QN08-T60S".
        createSettings.setSuite(this.idpCore.getStringFactory().fromString("OCRA-1:HOTP-SHA1-6:QN08-T" + this.timeInterval + "S"));
        return createSettings;
    }

    private FingerprintSource getFingerprintSource() {
        // String.getBytes() uses the platform default charset, UTF-8 on Android, matching the
        // bytes used in getToken and migration.
        return new FingerprintSource(this.appFingerprint.getBytes(), FingerprintSource.FingerprintSourceType.SOFT);
    }

    private void loginIfNotYetLoggedIn() {
        try {
            // Logs in only when needed; a failure is logged and the calling operation carries on.
            if (!this.passwordManager.isLoggedIn()) {
                this.passwordManager.login();
            }
        } catch (NativeException e) {
            AppLogger.log_error("PasswordManagerException while trying to login");
        }
    }

    private Value getAuthInput(AppConfig appConfig) {
        switch (appConfig.mode) {
            case FINGERPRINT:
                // FINGERPRINT mode requires the caller to pass an already-built Value; any other
                // type is rejected by name.
                if (!(appConfig.getAuthValue() instanceof Value)) {
                    throw new IllegalArgumentException("Wrong fingerprint authInput type: " + appConfig.getAuthValue().getClass().getSimpleName());
                }
                return (Value) appConfig.getAuthValue();
            default:
                // Every other mode builds a PIN node from pinValue, which the caller then closes.
                return getPinAuthService().toNode(appConfig.pinValue);
        }
    }

    private List<PinRule> getPinRulesFromProperties(ApplicationProperties applicationProperties2) {
        ArrayList arrayList = new ArrayList();
        // One rule per selected option, in the set's iteration order; an empty set gives no rules.
        for (PinVerifier.PinRuleOption pinRuleOption : applicationProperties2.getPinRuleOptionsSet()) {
            switch (pinRuleOption) {
                case IDENTICAL:
                    arrayList.add(new UnitValue());
                    break;
                case LENGTH:
                    arrayList.add(new IntRange(4, 10));
                    break;
                case UNIFORM:
                    arrayList.add(new UniformPinRule());
                    break;
                case PALINDROME:
                    arrayList.add(new PalindromePinRule());
                    break;
                case SERIES:
                    arrayList.add(new SeriesPinRule());
                    break;
            }
        }
        return arrayList;
    }
}
