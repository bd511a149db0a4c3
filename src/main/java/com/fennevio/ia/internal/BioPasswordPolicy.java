/*
 * Protects a password with a device biometric RSA key pair. The password is encrypted with the
 * public key under OAEP and kept as the "biopassword" parameter, with an "isEnabled" flag beside
 * it. Reading it back takes two calls. The first getPassword builds a decrypt cipher on the
 * private key, starts a BiometricPrompt or FingerprintManager authentication with that cipher and
 * throws PendingAuthException; a later call finishes the decryption with the held cipher. The UI
 * pieces come from setPrompt or setFingerprintCallback and must be set before reading, and the
 * prompt callback wins when both are set. Each change pushes the policy and lock parameters to the
 * secure store, and getStatus and getPassword turn the policy off when enrollment is gone or the
 * key is rejected.
 */
package com.fennevio.ia.internal;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.util.Arrays;
import java.util.concurrent.Executor;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import unnamed.Logger2;
import unnamed.LoggerFactory;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.InvalidPasswordException;

public final class BioPasswordPolicy extends PasswordPolicy {

    private static final Logger2 log = LoggerFactory.getLogger(PasswordPolicy.class);

    /**
     * Decrypt cipher held between the two getPassword calls. Null means no authentication round is
     * open. It is cleared after a successful decryption and when an enabled policy's password is
     * removed.
     */
    private Cipher cipher;
    private String keyName;

    /**
     * Used only when no BiometricPrompt callback is set. cancelSignal is handed to
     * FingerprintManager.authenticate as given and may be null.
     */
    private FingerprintManager.AuthenticationCallback fingerprintCallback = null;
    private CancellationSignal cancelSignal = null;

    /**
     * Set by setPrompt. A non-null authCallback selects the BiometricPrompt path throughout the
     * class. Either activity or fragment hosts the prompt, and activity is preferred when both are
     * set.
     */
    private BiometricPrompt.AuthenticationCallback authCallback;
    private BiometricPrompt.PromptInfo promptInfo;
    private FragmentActivity activity;
    private Fragment fragment;

    /**
     * Constructor for BioPasswordPolicy
     * @param context application context
     * @param alias alias appended to the key name
     * @param type Policy type
     * @param params Password Entries
     * @param content PolicyContent
     * @param secret credentials
     */
    public BioPasswordPolicy(
            final Context context,
            final String alias,
            final ProtectionPolicy.PolicyId type,
            final Parameter[] params,
            final CAKeyUpdAnnContent content,
            final char[] secret) throws InternalErrorException
    {
        super(context, alias, type, params, content, secret);
        cipher = null;
        keyName = null;
        setProtectionType(SecurityTypes.ProtectorType.BIOPASSWORD.name());
        // Alias "work" gives key name "token.policy.biopassword.work". A null alias gives the bare
        // name, so every policy built without an alias uses the same key name.
        keyName = (alias != null) ? "token.policy.biopassword." + alias : "token.policy.biopassword";
    }

    /**
     * The store that keeps this policy (named by the license); a store that cannot be opened is a
     * PolicyException.
     */
    private SecureStore getStore() throws PolicyException {
        try {
            return KeyStoreManager.getPersistentKey(context, license);
        } catch (Exception e) {
            throw new PolicyException(e.getMessage(), e);
        }
    }

    /**
     * Counts as enrolled only when the device info value for "fingerprintenrolled" equals that
     * same word, ignoring case. A missing value means not enrolled.
     */
    private boolean isFingerprintEnrolled() {
        final AndroidDeviceInfoProvider reader = new AndroidDeviceInfoProvider(context);
        char[] params = reader.getValue("fingerprintenrolled");
        return params != null && String.valueOf(params).equalsIgnoreCase("fingerprintenrolled");
    }

    /**
     * Same rule as enrollment, using the "fingerprintcapable" value.
     */
    private boolean isFingerprintCapable() {
        final AndroidDeviceInfoProvider reader = new AndroidDeviceInfoProvider(context);
        char[] params = reader.getValue("fingerprintcapable");
        return (params != null && String.valueOf(params).equalsIgnoreCase("fingerprintcapable"));
    }

    /**
     * OAEPParameterSpec.DEFAULT is SHA-1 with MGF1-SHA-1 and an empty label, which matches the
     * explicit spec in encrypt, so both directions use the same padding. The new cipher also
     * replaces the cipher field.
     */
    private Cipher createCipher() throws
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            PolicyException, InvalidAlgorithmParameterException, UnsupportedException,
            NotEnrolledException {
        log.trace("-->");
        cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        final Key key = getDecryptKey();
        cipher.init(Cipher.DECRYPT_MODE, key, OAEPParameterSpec.DEFAULT);
        log.trace("--<");
        return cipher;
    }

    /**
     * Reads the private half of the named biometric key. When that read throws or yields no key, a
     * new pair is generated, and that fails with NotEnrolledException if no fingerprint is
     * enrolled.
     */
    private Key getDecryptKey() throws PolicyException, NotEnrolledException, UnsupportedException {
        log.trace("-->");
        Key key = null;
        try {
            key = TeeKeyUtils.getBiometricKey(this.keyName).getPrivate();
        } catch (DeviceKeyException ex) {
            log.trace("Biometric Private Key :" + ex.getMessage());
        }
        if (key == null) {
            final KeyPair kp = generateKeyPair();
            key = kp.getPrivate();
        }
        log.trace("--<");
        return key;
    }

    /**
     * Encrypts the secret's bytes with the public key. Block, padding and key-spec errors become
     * PolicyException, while key and algorithm errors pass up to the caller.
     */
    private byte[] encrypt(char[] secret) throws
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, PolicyException,
            UnsupportedException, InvalidAlgorithmParameterException, NotEnrolledException {

        log.trace("-->");
        try {
            final Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
            OAEPParameterSpec paramSpec = new OAEPParameterSpec("SHA-1",
                    "MGF1", MGF1ParameterSpec.SHA1,
                    PSource.PSpecified.DEFAULT);
            cipher.init(Cipher.ENCRYPT_MODE, getEncryptKey(), paramSpec);
            log.trace("--<");
            return cipher.doFinal(StoreDataUtils.charsToBytes(secret));
        } catch (IllegalBlockSizeException e) {
            throw new PolicyException(e.getMessage());
        } catch (BadPaddingException e) {
            throw new PolicyException(e.getMessage());
        } catch (InvalidKeySpecException e) {
            throw new PolicyException(e.getMessage());
        }
    }

    /**
     * Creates the pair only when a fingerprint is enrolled, then writes the current policy and
     * lock parameters to the store. A store failure after the key was created is wrapped in
     * PolicyException.
     */
    private KeyPair generateKeyPair() throws NotEnrolledException, PolicyException, UnsupportedException {
        log.trace("-->");
        if (!isFingerprintEnrolled())
            throw new NotEnrolledException();
        final KeyPair kp;
        try {
            kp = TeeKeyUtils.createBiometricKey(this.keyName);
        } catch (DeviceKeyException e) {
            throw new PolicyException(e.getMessage(), e);
        }
        try {
            getStore().setPolicyParams(getPolicyId(), getParameters(), getLockPolicy().getParameters());
        } catch (Exception e) {
            throw new PolicyException("Failed to create public key parameters in BioPasswordPolicy", e);
        }
        log.trace("--<");
        return kp;
    }

    /**
     * is the policy is ENABLED
     * @return isEnable enabled status
     */
    private boolean isEnabled() {
        // A missing "isEnabled" parameter means disabled. Otherwise Boolean.valueOf is true only
        // for "true" in any case, so "TRUE" enables and "yes" does not.
        boolean isEnabled = false;
        final char[] enable = (char[]) ParameterUtils.toValue(lookup("isEnabled"));
        if (enable != null)
            isEnabled = Boolean.valueOf(String.valueOf(enable));
        return isEnabled;
    }

    /**
     * Get encryption key for the password.
     * @return encrypt key
     * @throws PolicyException in case of policy error
     * @throws NotEnrolledException notenrolled exception
     * @throws UnsupportedException unsupported exception
     * @throws NoSuchAlgorithmException no such algorithm exception
     * @throws InvalidKeySpecException invalid key spec exception
     */
    private Key getEncryptKey() throws
            PolicyException, NotEnrolledException, UnsupportedException, NoSuchAlgorithmException,
            InvalidKeySpecException {
        log.trace("-->");
        Key key = null;
        try {
            key = TeeKeyUtils.getBiometricKey(this.keyName).getPublic();
        } catch (DeviceKeyException ex) {
            log.trace("Biometric Public Key :" + ex.getMessage());
        }

        // Same fallback as getDecryptKey: when the public half can't be read, a new pair is
        // generated, which needs an enrolled fingerprint.
        if (key == null) {
            final KeyPair kp = generateKeyPair();
            key = kp.getPublic();
        }
        log.trace("--<");
        return key;
    }

    /**
     * The first call, with the cipher null, builds the cipher, starts authentication and throws
     * PendingAuthException. The next call, with the cipher still held, decrypts the stored bytes
     * and clears the field, so every read needs a new authentication round. isBio picks the prompt
     * path over the fingerprint path.
     */
    private char[] decryptPassword() throws PendingAuthException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, PolicyException, UnsupportedException, NotEnrolledException {
        final boolean isBio = authCallback != null;
        final String message = isBio ? "Fingerprint authenticate in progress" : "Authenticate method called";

        // With neither callback set, the method throws IllegalStateException before any key or
        // cipher is touched.
        if (null == authCallback && null == fingerprintCallback) {
            final String v26plus = "authenticationCallback was not set";
            throw new IllegalStateException(v26plus);
        } else {
            try {
                final byte[] encrypted = (byte[]) ParameterUtils.toValue(lookup("biopassword"));
                if (cipher == null) {
                    cipher = createCipher();
                    if (isBio)
                        authenticateWithBiometric(cipher);
                    else
                        authenticateWithFingerprint(cipher);
                    throw new PendingAuthException(message);
                } else {
                    final char[] secret = StoreDataUtils.bytesToChars(cipher.doFinal(encrypted));
                    cipher = null;
                    return secret;
                }
            } catch (IllegalBlockSizeException | BadPaddingException e) {
                // A failing doFinal is not reported as an error but restarts authentication. From
                // API 29 a new cipher is created first; below that, the held cipher is offered
                // again.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        cipher = createCipher();
                    if (isBio)
                        authenticateWithBiometric(cipher);
                    else
                        authenticateWithFingerprint(cipher);
                    throw new PendingAuthException(message);
                } catch (InvalidAlgorithmParameterException ex) {
                    throw new PolicyException(e.getMessage());
                }
            } catch (InvalidAlgorithmParameterException e) {
                throw new PolicyException(e.getMessage());
            }
        }
    }


    /**
     * Capability, enrollment and callback are checked in that order, each with its own exception.
     * The cipher is wrapped in a CryptoObject so the authentication result handed to the callback
     * carries it.
     */
    private void authenticateWithFingerprint(final Cipher cipher)
            throws UnsupportedException, NotEnrolledException, PolicyException {
        log.trace("-->");
        if (!isFingerprintCapable()) {
            throw new UnsupportedException("device does not support fingerprint authentication");
        } else if (!isFingerprintEnrolled()) {
            throw new NotEnrolledException();
        } else if (fingerprintCallback == null) {
            throw new IllegalStateException("authentication callback was not set");
        } else {
            final FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
            final Context context = this.context;
            final FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService("fingerprint");
            // A null FingerprintManager service is also treated as unsupported.
            if (fingerprintManager == null) {
                throw new UnsupportedException("device does not support fingerprint authentication");
            } else {
                // Flags are 0 and the handler is null. The outcome reaches fingerprintCallback
                // asynchronously, and this method returns at once.
                fingerprintManager.authenticate(cryptoObject,
                        cancelSignal, 0, fingerprintCallback, null);
                log.trace("--<");

            }
        }
    }

    private void authenticateWithBiometric(final Cipher cipher)
            throws UnsupportedException, NotEnrolledException, PolicyException {
        log.trace("-->");

        BiometricManager biometricManager = BiometricManager.from(context);
        // Only the three listed error codes stop here. Success and any other code go on to show
        // the prompt.
        switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG))
        {
            case BiometricManager.BIOMETRIC_SUCCESS:
                log.trace("App can authenticate using biometrics.");
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                log.trace("No biometric features available on this device.");
                throw new UnsupportedException("device does not support fingerprint authentication");
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                log.trace("Biometric features are currently unavailable.");
                throw new UnsupportedException("device does not support fingerprint authentication");
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                log.trace("The user hasn't associated "+"any biometric credentials with their account.");
                throw new NotEnrolledException();
        }

        final Executor executor;
        // Both branches give the main-thread executor; Context.getMainExecutor exists only from
        // API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            executor = context.getMainExecutor();
        else
            executor = ContextCompat.getMainExecutor(context);
        final BiometricPrompt prompt;
        // An activity from setPrompt is preferred over a fragment.
        if (activity != null)
            prompt = new BiometricPrompt(activity, executor, authCallback);
        else
            prompt = new BiometricPrompt(fragment, executor, authCallback);

        if (authCallback == null) {
            throw new IllegalStateException("biometricPrompt was not set");
        } else {
            final BiometricPrompt finalPrompt = prompt;
            final BiometricPrompt.CryptoObject cryptoObject = new BiometricPrompt.CryptoObject(cipher);
            final BioPasswordPolicy policy = this;
            // The Thread is never started; execute runs its Runnable on the main executor, so
            // authenticate runs on the main thread with the current promptInfo.
            executor.execute(new Thread(new Runnable() {
                @Override
                public final void run() {
                    finalPrompt.authenticate(policy.promptInfo, cryptoObject);
                }
            }));
            log.trace("--<");
        }
    }

    /**
     * Returns null when no "biopassword" parameter exists. Otherwise a result needs the two-call
     * handshake in decryptPassword.
     */
    public final char[] getPassword() throws
            PendingAuthException, PolicyException, UnsupportedException, NotEnrolledException, PolicyDisabledException {
        log.trace("-->");

        // A disabled policy reports why: PolicyDisabledException when a fingerprint is enrolled,
        // NotEnrolledException otherwise.
        if (!isEnabled()) {
            if (isFingerprintEnrolled())
                throw new PolicyDisabledException("BioPasswordPolicy must be enabled");
            else
                throw new NotEnrolledException();
        }
        if (lookup("biopassword") != null) {
            try {
                return decryptPassword();
            }
            catch (InvalidKeyException e) {
                // On InvalidKeyException, setPassword(null) blanks the stored value, deletes the
                // key and clears the flag. The method then throws as for a disabled policy, so the
                // password must be set again.
                log.warn("Looks like recorded fingerprints have changed, bio policy must be enabled again");
                try {
                    setPassword(null);
                    if (isFingerprintEnrolled())
                        throw new PolicyDisabledException("BioPasswordPolicy must be enabled");
                    else
                        throw new NotEnrolledException();
                } catch (PasswordException e1) {
                    throw new PolicyException(e1.getMessage());
                } catch (StorageException e2) {
                    throw new PolicyException(e2.getMessage());
                }
            } catch (NoSuchAlgorithmException e) {
                throw new PolicyException(e.getMessage());
            } catch (NoSuchPaddingException e) {
                throw new PolicyException(e.getMessage());
            } catch (PolicyException e) {
                throw new PolicyException(e.getMessage());
            }

        }
        log.trace("--<");
        return null;
    }

    /**
     * Get the BiometricPrompt.AuthenticationCallback if one is set,
     * otherwise the FingerprintManager.AuthenticationCallback
     * @return the callback in use
     */
    public final Object getCallback() {

        final Object callback;
        if (authCallback != null)
            callback = authCallback;
        else
            callback = fingerprintCallback;
        return callback;
    }

    /**
     * Set a FingerprintManager AuthenticationCallback
     *
     * @param authentication callback notified by FingerprintManager
     * @param signal Cancellation signal used to manage the authentication process
     */
    public final void setFingerprintCallback(
            final FingerprintManager.AuthenticationCallback authentication, final CancellationSignal signal) {
        fingerprintCallback = authentication;
        cancelSignal = signal;
    }

    /**
     * Store the password encrypted with the biometric key, or disable the policy when null
     * @param secret password to protect, or null
     */
    public final void setPassword(char[] secret)
            throws StorageException, PolicyException, UnsupportedException, NotEnrolledException, PasswordException {
        log.trace("-->");
        try {
            Parameter params = lookup("biopassword");
            // Null removes the password. Only an enabled policy has its value blanked, its held
            // cipher dropped, its key deleted and its flag cleared. A disabled policy is left as
            // is, but its parameters are still pushed to the store below.
            if (secret == null) {
                log.trace("No value for " +String.valueOf(params));
                if (isEnabled()) {
                    if (params != null)
                        params.setValue("".toCharArray());
                    cipher = null;
                    TeeKeyUtils.deleteBiometricKey(keyName);
                    final Parameter enabled = ParameterUtils.createParameter("isEnabled", Boolean.toString(false));
                    save(enabled);
                }
            } else {
                // A non-null secret needs an enrolled fingerprint before anything is checked or
                // stored.
                if (!isFingerprintEnrolled())
                    throw new NotEnrolledException();

                // Outside SILENT mode the secret is also checked by the store, before it is
                // encrypted.
                if (!(getLockPolicy().getType().equals(SecurityTypes.LockType.SILENT.name())))
                    getStore().setPolicyPassword(this, secret);

                // Encryption runs before the flag is saved, so a failure here leaves "isEnabled"
                // unchanged. encrypt may also create the key pair.
                final Parameter encrypted = ParameterUtils.createParameter("biopassword", encrypt(secret));
                save(encrypted);
                final Parameter enabled = ParameterUtils.createParameter("isEnabled", Boolean.toString(true));
                save(enabled);

            }
            // Runs after either branch succeeds, so the store's copy of the parameters follows
            // each successful change.
            getStore().setPolicyParams(getPolicyId(), getParameters(), getLockPolicy().getParameters());
        } catch (InvalidKeyException e) {
            throw new PolicyException(e.getMessage());
        } catch (NoSuchAlgorithmException e1) {
            throw new PolicyException(e1.getMessage());
        } catch (NoSuchPaddingException e1) {
            throw new PolicyException(e1.getMessage());
        } catch (InvalidAlgorithmParameterException e1) {
            throw new PolicyException(e1.getMessage());
        } catch (DeviceKeyException | InternalErrorException | ItemNotFoundException
                | RequiredParameterException | AuthenticationException | InvalidPasswordException
                | FingerprintNotEnrolledException | FingerprintAuthenticationRequiredException
                | ProtectionPolicyNotEnabledException e1) {
            throw new PolicyException(e1.getMessage());
        }
        log.trace("--<");
    }

    /**
     * Get Password status
     * @return password status
     * @throws UnsupportedException in case of unsupported feature
     * @throws PolicyException in case of policy error
     */
    public final PasswordStatus getStatus() throws UnsupportedException, PolicyException {

        // When the policy is enabled but no fingerprint is enrolled, the password and key are
        // removed first, so the checks below see a disabled policy.
        if (!isFingerprintEnrolled() && isEnabled()) {
            log.warn("No fingerprint enrolled whereas we have password parameter, remove password parameter and key");
            /** We don't have any fingerprints enrolled but
             *  we have encrypted password param, delete it **/
            try {
                setPassword(null);
            } catch (NotEnrolledException ignore) {
                // ignored
            } catch (PasswordException e1) {
                throw new PolicyException(e1.getMessage());
            } catch (StorageException e2) {
                throw new PolicyException(e2.getMessage());
            }
        }
        // Checked in order. Capable and enrolled but disabled gives NOT_ENABLED, and not capable
        // takes precedence over not enrolled.
        if (isFingerprintCapable() && isFingerprintEnrolled() && isEnabled())
            return PasswordStatus.ENABLED;
        else if (!isFingerprintCapable())
            return PasswordStatus.NOT_CAPABLE;
        else if (!isFingerprintEnrolled())
            return PasswordStatus.NOT_ENROLLED;
        else
            return PasswordStatus.NOT_ENABLED;
    }

    /**
     * Clears the BiometricPrompt setup, so getCallback and decryptPassword fall back to the
     * fingerprint callback. fragment, fingerprintCallback and cancelSignal keep their values.
     */
    public final void reset() {
        promptInfo = null;
        activity = null;
        authCallback = null;
    }

    public final boolean verify(final char[] oldPass, final char[] newPass) throws
            PolicyException, UnsupportedException, SetupException, NumberFormatException,
            DataException, PasswordException, ProcessException, EntryException,
            NotEnrolledException, PendingAuthException, BiometricException, PolicyDisabledException,
            InternalErrorException, ValidationException, CredentialStoreException, InvalidPasswordException, StoreException,
            CryptoException, ConfigException, ProviderException, AuthenticationException, OperationException, IOFailureException {

        // The copy of newPass is what gets encrypted after the base change, and it is wiped in
        // finally. A null newPass makes Arrays.copyOf throw NullPointerException before anything
        // changes.
        final char newCopy[] = Arrays.copyOf(newPass, newPass.length);
        try {
            // When the base change fails, the method returns false without touching the biometric
            // data.
            if (!super.changePassword(oldPass, newPass))
                return false;
            // Re-encrypts only for an enabled policy that holds a stored value. getStatus may
            // disable the policy first when enrollment is gone, which skips this block.
            if (getStatus().equals(PasswordStatus.ENABLED)) {
                if (lookup("biopassword") != null) {
                    try {
                        final byte[] newBytes = encrypt(newCopy);
                        log.trace("Encryption succeed");
                        final Parameter encrypted =
                                ParameterUtils.createParameter("biopassword", newBytes);
                        save(encrypted);
                        getStore().setPolicyParams(getPolicyId(), getParameters(), getLockPolicy().getParameters());
                        log.trace("policy updated");
                    } catch (InvalidKeyException e) {
                        throw new PolicyException(e.getMessage());
                    } catch (NoSuchAlgorithmException e1) {
                        throw new PolicyException(e1.getMessage());
                    } catch (NoSuchPaddingException e1) {
                        throw new PolicyException(e1.getMessage());
                    } catch (InvalidAlgorithmParameterException e1) {
                        throw new PolicyException(e1.getMessage());
                    } catch (Exception e2) {
                        log.error(e2.getMessage());
                        throw new PolicyException(
                                "Failed to set password in BioPasswordPolicy", e2);
                    }
                }
            }
        } finally {
            // Zero-fills the copy unless StoreDataUtils reports it empty.
            if (newCopy != null && !StoreDataUtils.isEmpty(newCopy))
                Arrays.fill(newCopy, (char)0x0);
        }
        return true;
    }

    public final BiometricPrompt.PromptInfo getPromptInfo() {
        return promptInfo;
    }

    public final CancellationSignal getCancelSignal() {
        return cancelSignal;
    }

    /**
     * promptInfo and the callback are cast directly, so other types throw ClassCastException. A
     * host that is neither a FragmentActivity nor a Fragment leaves both host fields unchanged.
     */
    public final void setPrompt(final Object activity,
                          final Object authenticationCallback,
                          final Object promptInfo) {

        this.promptInfo = (BiometricPrompt.PromptInfo)promptInfo;
        if (activity != null && activity instanceof FragmentActivity)
            this.activity = (FragmentActivity) activity;
        if (activity != null && activity instanceof Fragment)
            this.fragment = (Fragment)activity;
        authCallback = (BiometricPrompt.AuthenticationCallback)authenticationCallback;
    }

    /**
     * Store the enabled flag of BioPasswordPolicy
     * @param enable enabled status
     */
    public final void setEnabled(final boolean enable) {
        // Only the flag is saved. The key, the stored value and the store's copy of the parameters
        // are not touched.
        final Parameter enabled = ParameterUtils.createParameter("isEnabled", Boolean.toString(enable));
        save(enabled);
    }

    /**
     * Result of getStatus, chosen in the order that method checks.
     */
    public enum PasswordStatus {
        ENABLED,
        NOT_ENABLED,
        NOT_CAPABLE,
        NOT_ENROLLED
    }
}
