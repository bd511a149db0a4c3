/*
 * ASN1Integer wraps one stored secret key of a container and exposes it through the Key interface.
 * Each query reopens the container's persistent store through getStorage, reads the key's
 * parameter array and turns store-level exceptions into the SDK exceptions that callers declare.
 * Export goes through encodeKey. It checks the KeyExtractable flag, unlocks the key with a
 * Protector built from the key's cached policy and the caller's secret, and emits a JSON map with
 * kty "oct". OTP generator selection and getProperty's attribute read are serialized on one static
 * lock shared by all instances.
 */
package com.fennevio.ia.internal;

import android.content.Context;

import com.fennevio.ia.service.beans.KeyId;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.FingerprintNotEnrolledException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.InvalidPasswordException;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.exception.NotImplementedException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.PasswordRequiredException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.fennevio.ia.service.manager.SDKConstants;
import com.fennevio.ia.service.otp.OTPGenerator;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicy;
import com.fennevio.ia.service.transaction.Key;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Vector;

import unnamed.JsonArray;
import unnamed.JsonMap;
import unnamed.JsonSerializable;
import unnamed.Logger2;
import unnamed.LoggerFactory;

public class ASN1Integer implements Key {
    /**
     * Fixed key_ops lists written into the exported JSON, chosen from the stored KeyUsage value; a
     * key whose usage matches neither gets two empty strings instead.
     */
    private static final String[] ENCRYPT_OPERATIONS;
    private static final String[] SIGN_OPERATIONS;
    /**
     * Static monitor shared by every instance in the process, so getDefaultOTPGenerator and the
     * attribute read in getProperty never run concurrently, even for different keys.
     */
    private static Object lock;
    private static final Logger2 LOG;
    /**
     * Policy of this key, loaded lazily by getKeyIdentifiers on first use and reused afterwards;
     * it stays null until a load succeeds.
     */
    private Policy keyIdentifiers;
    /**
     * Validator that getProperty hands to InputValidator when it checks its key id and attribute
     * name.
     */
    private Validator applicationTagStore;
    /**
     * Store handle for the key, used by most lookups; readAttribute instead derives a handle from
     * keyId.
     */
    private SecretKeyData.KeyItemId keyInfo;
    private String containerName;
    private KeyId keyId;
    private Context context;
    
    /**
     * keyId is built once from the reference's id, so getId returns the same KeyId for the
     * object's lifetime; no store or policy access happens here.
     */
    public ASN1Integer(final Context context, final String containerName, final SecretKeyData.KeyItemId keyReference) {
        this.keyIdentifiers = null;
        this.applicationTagStore = null;
        this.context = context;
        this.containerName = containerName;
        this.keyId = new KeyId(keyReference.getId());
        this.keyInfo = keyReference;
        this.applicationTagStore = new ValidatorImpl();
    }
    
    /**
     * Opens the container's persistent store on every call, with no caching.
     * UnsupportedDeviceException and WipedKeyStoreException pass through with their own types, so
     * callers can map the wiped case to LostCredentialsException; any other failure becomes a
     * StorageException.
     */
    private SecureStore getStorage() throws UnsupportedDeviceException, StorageException, WipedKeyStoreException {
        try {
            return KeyStoreManager.getPersistentKey(this.context, this.containerName);
        }
        catch (Exception e) {
            if (e instanceof UnsupportedDeviceException) {
                throw (UnsupportedDeviceException) e;
            } else if (e instanceof WipedKeyStoreException) {
                throw (WipedKeyStoreException) e;
            }
            // Only the message of the original exception survives here; the cause is not attached.
            throw new StorageException(e.getMessage());
        }
    }
    
    // Serializes the secret key as a JSON Web Key.
    private byte[] encodeKey(final char[] array) throws UnsupportedDeviceException, LostCredentialsException, AuthenticationException, PasswordExpiredException, InternalException, FingerprintAuthenticationRequiredException, com.fennevio.ia.internal.FingerprintNotEnrolledException, PasswordRequiredException {
        // Extractability is checked before any protector is built, so a non-extractable key fails
        // without an unlock attempt. UnsupportedOperationException is unchecked and none of the
        // catch blocks below handle it, so it reaches the caller unchanged.
        try {
            if (!this.isKeyExtractable()) {
                throw new UnsupportedOperationException("Key is not extractable");
            }
            // A null array, as passed by getEncoded(), is handed to ProtectorFactory as is; what
            // it means depends on the key's policy.
            final Protector accessParameters = this.buildAccessParameters(array);
            // getKeyItem is the step that authenticates; its password, fingerprint and policy
            // failures are mapped by the catch blocks at the end of the method.
            final SecretKeyData values = this.getStorage().getKeyItem(this.keyInfo, accessParameters);
            final Parameter[] attributes = this.getStorage().getKeyParams(this.keyInfo);
            // Each of the four text attributes falls back to an empty string when missing, so the
            // JSON always carries label, kid and alg members, possibly empty.
            final char[] license = (char[]) ParameterUtils.getValue(attributes, "KeyLabel");
            String string;
            if (license != null) {
                string = String.valueOf(license);
            }
            else {
                string = "";
            }
            final char[] license2 = (char[]) ParameterUtils.getValue(attributes, "KeyId");
            String string2;
            if (license2 != null) {
                string2 = String.valueOf(license2);
            }
            else {
                string2 = "";
            }
            final char[] license3 = (char[]) ParameterUtils.getValue(attributes, "KeyAlgorithm");
            String string3;
            if (license3 != null) {
                string3 = String.valueOf(license3);
            }
            else {
                string3 = "";
            }
            final char[] license4 = (char[]) ParameterUtils.getValue(attributes, "KeyUsage");
            String string4;
            if (license4 != null) {
                string4 = String.valueOf(license4);
            }
            else {
                string4 = "";
            }
            // KeyUsage is compared case-insensitively with the SDK usage constants; a missing
            // usage (empty string) or any other value keeps this two-empty-string default.
            String[] key_USAGE_ALL = { "", "" };
            if (String.valueOf(SDKConstants.KEY_PROPERTY_USAGE_ENCRYPT).equalsIgnoreCase(string4)) {
                key_USAGE_ALL = ASN1Integer.ENCRYPT_OPERATIONS;
            }
            else if (String.valueOf(SDKConstants.KEY_PROPERTY_USAGE_SIGN).equalsIgnoreCase(string4)) {
                key_USAGE_ALL = ASN1Integer.SIGN_OPERATIONS;
            }
            final byte[] keyBytes = values.getKeyBytes();
            // Second extractability guard: a key flagged extractable whose stored bytes are null
            // or empty is reported exactly like a non-extractable one.
            if (keyBytes == null || keyBytes.length == 0) {
                throw new UnsupportedOperationException("Key is not extractable");
            }
            // The raw key bytes enter the JSON only as the string that DERBitString.encode
            // produces, placed in the "k" member below.
            final String string5 = DERBitString.encode(keyBytes).toString();
            final JsonMap jsonMap = new JsonMap();
            jsonMap.put("label", string);
            jsonMap.put("kty", "oct");
            jsonMap.put("kid", string2);
            jsonMap.put("alg", string3);
            final JsonArray jsonSerializable = new JsonArray();
            for (int length = key_USAGE_ALL.length, i = 0; i < length; ++i) {
                jsonSerializable.add(key_USAGE_ALL[i]);
            }
            jsonMap.put("key_ops", jsonSerializable);
            jsonMap.put("k", string5);
            try {
                // Java always supports UTF-8, so this catch only satisfies the checked exception
                // of getBytes(String).
                return jsonMap.toString().getBytes("UTF-8");
            }
            catch (UnsupportedEncodingException ex) {
                throw new InternalException(ex.getMessage());
            }
        }
        catch (WipedKeyStoreException certRepMessage) {
            throw new LostCredentialsException(certRepMessage.getMessage());
        }
        catch (AuthenticationException storageAuthenticationException) {
            throw new AuthenticationException(storageAuthenticationException.getMessage());
        }
        catch (InvalidPasswordException storageUnlockException) {
            throw new AuthenticationException(storageUnlockException.getMessage());
        }
        catch (InternalErrorException internalStorageException) {
            throw new InternalException(internalStorageException.getMessage());
        }
        catch (StorageException storageException) {
            throw new InternalException(storageException.getMessage());
        }
        catch (KeyProtectionException keyProtectionException) {
            throw new InternalException(keyProtectionException.getMessage());
        }
        catch (RequiredParameterException crlAnnContent) {
            throw new IllegalArgumentException(crlAnnContent.getMessage(), crlAnnContent);
        }
        catch (SecureDataNotFoundException certOrEncCert) {
            throw new IllegalArgumentException(certOrEncCert.getMessage(), certOrEncCert);
        }
        catch (ProtectionPolicyNotEnabledException storagePasswordRequiredException) {
            throw new PasswordRequiredException(storagePasswordRequiredException.getMessage());
        }
    }
    
    /**
     * Combines the cached policy with the caller's secret into a Protector. A
     * KeyStoreAccessException becomes KeyProtectionException, which encodeKey then reports as
     * InternalException; a policy load failure surfaces directly as InternalException.
     */
    private Protector buildAccessParameters(final char[] array) throws UnsupportedDeviceException, RequiredParameterException, InternalErrorException, KeyProtectionException, InternalException {
        final Policy keyIdentifiers = this.getKeyIdentifiers();
        try {
            return ProtectorFactory.getProtector(this.context, this.containerName, keyIdentifiers, array);
        }
        catch (KeyStoreAccessException storageAccessException) {
            throw new KeyProtectionException(storageAccessException.getMessage());
        }
    }
    
    /**
     * Only an Integer value of exactly 1 counts as extractable, and a missing parameter is treated
     * as 0. For example, KeyExtractable = 2 or no flag at all returns false, so such keys are
     * never exported.
     */
    private boolean isKeyExtractable() throws InternalException, UnsupportedDeviceException, LostCredentialsException {
        try {
            Integer n = (Integer) ParameterUtils.getValue(this.getStorage().getKeyParams(this.keyInfo), "KeyExtractable");
            if (n == null) {
                n = 0;
            }
            return n == 1;
        }
        catch (SecureDataNotFoundException certOrEncCert) {
            throw new InternalException(certOrEncCert.getMessage());
        }
        catch (InternalErrorException keyProtectionException) {
            throw new InternalException(keyProtectionException.getMessage());
        }
        catch (UnsupportedDeviceException deviceNotSupportedException) {
            throw new UnsupportedDeviceException(deviceNotSupportedException.getMessage());
        }
        catch (WipedKeyStoreException certRepMessage) {
            throw new LostCredentialsException(certRepMessage.getMessage());
        }
        catch (RequiredParameterException crlAnnContent) {
            throw new IllegalArgumentException(crlAnnContent.getMessage(), crlAnnContent);
        }
        catch (StorageException storageException) {
            throw new IllegalArgumentException(storageException.getMessage(), storageException);
        }
    }
    
    /**
     * Lazy initialisation without synchronization: the first call reads the key's policy id from
     * the store and loads that policy through DLSet, and later calls return the cached object. Any
     * throwable, unchecked ones included, is wrapped as InternalException with its cause; the
     * field then stays null, so the next call retries the load.
     */
    final Policy getKeyIdentifiers() throws InternalException {
        try {
            if (this.keyIdentifiers == null) {
                this.keyIdentifiers = new DLSet(this.context, this.containerName).readPolicy(KeyStoreManager.getPersistentKey(this.context, this.containerName).getPolicyIdOfKey(this.keyInfo));
            }
            return this.keyIdentifiers;
        }
        catch (Throwable t) {
            throw new InternalException(t.getMessage(), t);
        }
    }
    
    /**
     * Unlike encodeKey, there is no extractability check and no exception mapping: the caller
     * supplies an already built Protector and receives the raw store exceptions.
     */
    protected final SecretKeyData getSecretKeyData(final Protector accessParameters) throws UnsupportedDeviceException, StorageException, WipedKeyStoreException, SecureDataNotFoundException, RequiredParameterException, AuthenticationException, InvalidPasswordException, InternalErrorException, FingerprintAuthenticationRequiredException, com.fennevio.ia.internal.FingerprintNotEnrolledException, ProtectionPolicyNotEnabledException {
        return this.getStorage().getKeyItem(this.keyInfo, accessParameters);
    }
    
    @Override
    public String getAlgorithm() throws InternalException, UnsupportedDeviceException, LostCredentialsException {
        ASN1Integer.LOG.entry("-->");
        final long currentTimeMillis = System.currentTimeMillis();
        String s;
        try {
            try {
                final char[] license = (char[]) ParameterUtils.getValue(this.getStorage().getKeyParams(this.keyInfo), "KeyAlgorithm");
                // A key without a stored algorithm is reported with an unchecked
                // UnsupportedOperationException, which the outer catch logs and rethrows.
                if (license == null) {
                    throw new UnsupportedOperationException();
                }
                s = String.valueOf(license);
            }
            catch (SecureDataNotFoundException certOrEncCert) {
                throw new InternalException(certOrEncCert.getMessage());
            }
            catch (InternalErrorException keyProtectionException) {
                throw new InternalException(keyProtectionException.getMessage());
            }
            catch (UnsupportedDeviceException deviceNotSupportedException) {
                throw new UnsupportedDeviceException(deviceNotSupportedException.getMessage());
            }
            catch (WipedKeyStoreException certRepMessage) {
                throw new LostCredentialsException(certRepMessage.getMessage());
            }
            catch (RequiredParameterException crlAnnContent) {
                throw new IllegalArgumentException(crlAnnContent.getMessage(), crlAnnContent);
            }
            catch (StorageException storageException) {
                throw new IllegalArgumentException(storageException.getMessage(), storageException);
            }
        }
        catch (Throwable t) {
            // Records the elapsed time on the failure path too, then rethrows the same throwable;
            // Java's precise rethrow lets the method keep its narrow throws clause. The same
            // pattern is used by the other public methods.
            ASN1Integer.LOG.exit("--< in {} ms.", System.currentTimeMillis() - currentTimeMillis);
            throw t;
        }
        ASN1Integer.LOG.exit("--< in {} ms.", System.currentTimeMillis() - currentTimeMillis);
        return s;
    }
    
    @Override
    public OTPGenerator getDefaultOTPGenerator() throws InternalException {
        // The whole lookup runs under the shared static lock. KeyOTPAlgo selects the generator:
        // "hotp", "totp" and "ocra" each map to one implementation, built from this key's handle
        // and policy. The comparison is case-sensitive, so "TOTP" yields no generator.
        ASN1Integer.LOG.entry("-->");
        final long currentTimeMillis = System.currentTimeMillis();
        synchronized (ASN1Integer.lock) {
            OTPGenerator generator;
            try {
                final Parameter[] attributes = this.getStorage().getKeyParams(this.keyInfo);
                // If KeyOTPAlgo is absent, the cast yields null and the String constructor throws
                // NullPointerException, which the Throwable catch turns into InternalException.
                final String s = new String((char[]) ParameterUtils.getValue(attributes, "KeyOTPAlgo"));
                if (s.equals("hotp")) {
                    generator = new HOTPGeneratorImpl(this.context, this.containerName, this.keyInfo, this.getKeyIdentifiers());
                }
                else if (s.equals("totp")) {
                    generator = new TotpAuthenticator(this.context, this.containerName, this.keyInfo, this.getKeyIdentifiers());
                }
                else if (s.equals("ocra")) {
                    generator = new OCRAGenerator(this.context, this.containerName, this.keyInfo, this.getKeyIdentifiers());
                }
                else {
                    // Any other algorithm leaves generator null. This is reported after the try
                    // block as IllegalArgumentException, so the Throwable catch does not wrap it
                    // into InternalException.
                    generator = null;
                }
            }
            catch (SecureDataNotFoundException certOrEncCert) {
                ASN1Integer.LOG.exit("--< in {} ms.", System.currentTimeMillis() - currentTimeMillis);
                // This catch precedes the Throwable one, so missing key data is reported as
                // IllegalArgumentException naming the key id rather than as InternalException.
                throw new IllegalArgumentException("No key found with id: " + this.keyId.getId(), certOrEncCert);
            }
            catch (Throwable t) {
                // Every other failure, including store and policy errors, is logged with its cause
                // and wrapped in InternalException.
                final String string = "Unable to retrieve default OTP generator" + t.getMessage();
                ASN1Integer.LOG.errorWithCause("<-- InternalException: " + string, t);
                ASN1Integer.LOG.exit("--< in {} ms.", System.currentTimeMillis() - currentTimeMillis);
                throw new InternalException(string, t);
            }
            ASN1Integer.LOG.exit("--< in {} ms.", System.currentTimeMillis() - currentTimeMillis);
            if (generator == null) {
                throw new IllegalArgumentException("Key " + this.keyId + " is not a valid OTP key");
            }
            return generator;
        }
    }
    
    @Override
    public byte[] getEncoded() throws UnsupportedDeviceException, LostCredentialsException, InternalException {
        // Exports without a secret by passing null to encodeKey. This overload's throws clause
        // declares no authentication types, so any authentication, fingerprint or password-policy
        // exception is converted to InternalException.
        ASN1Integer.LOG.entry("-->");
        final long currentTimeMillis = System.currentTimeMillis();
        byte[] encodeKey;
        try {
            try {
                encodeKey = this.encodeKey(null);
            }
            catch (AuthenticationException | FingerprintAuthenticationRequiredException | com.fennevio.ia.internal.FingerprintNotEnrolledException | PasswordRequiredException | PasswordExpiredException e) {
                throw new InternalException(e.getMessage());
            }
        }
        catch (Throwable t) {
            ASN1Integer.LOG.exit("--< in {} ms.", System.currentTimeMillis() - currentTimeMillis);
            throw t;
        }
        ASN1Integer.LOG.exit("--< in {} ms.", System.currentTimeMillis() - currentTimeMillis);
        return encodeKey;
    }
    
    @Override
    public byte[] getEncoded(final char[] array) throws UnsupportedDeviceException, AuthenticationException, LostCredentialsException, InternalException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException, PasswordRequiredException, PasswordExpiredException {
        // Passes the caller's secret to encodeKey. FingerprintAuthenticationRequiredException is
        // rethrown as a new instance with the same message. The internal
        // FingerprintNotEnrolledException is converted to the service-level type of that name
        // declared in this method's throws clause.
        ASN1Integer.LOG.entry("-->");
        final long currentTimeMillis = System.currentTimeMillis();
        byte[] encodeKey;
        try {
            try {
                encodeKey = this.encodeKey(array);
            }
            catch (FingerprintAuthenticationRequiredException cmpCertificate) {
                throw new FingerprintAuthenticationRequiredException(cmpCertificate.getMessage());
            }
            catch (com.fennevio.ia.internal.FingerprintNotEnrolledException biometricNotEnrolledException) {
                throw new FingerprintNotEnrolledException(biometricNotEnrolledException.getMessage());
            }
        }
        catch (Throwable t) {
            ASN1Integer.LOG.exit("--< in {} ms.", System.currentTimeMillis() - currentTimeMillis);
            throw t;
        }
        ASN1Integer.LOG.exit("--< in {} ms.", System.currentTimeMillis() - currentTimeMillis);
        return encodeKey;
    }
    
    @Override
    public String getFormat() throws InternalException, UnsupportedDeviceException, LostCredentialsException {
        ASN1Integer.LOG.entry("-->");
        final long currentTimeMillis = System.currentTimeMillis();
        // "jwk" is returned only for extractable keys, matching what encodeKey produces; a
        // non-extractable key raises UnsupportedOperationException.
        if (!this.isExtractable()) {
            throw new UnsupportedOperationException("Key is not extractable");
        }
        LOG.exit("--< in {} ms.", System.currentTimeMillis() - currentTimeMillis);
        return "jwk";
    }
    
    @Override
    public KeyId getId() {
        return this.keyId;
    }
    
    @Override
    public OTPGenerator getOTPGenerator(final String s) throws NotImplementedException {
        // Lookup by name is not provided; getDefaultOTPGenerator is the only way to obtain a
        // generator from this key.
        throw new NotImplementedException();
    }
    
    @Override
    public String[] getOTPGeneratorNames() throws NotImplementedException {
        throw new NotImplementedException();
    }
    
    @Override
    public char[] getProperty(final String s) throws LostCredentialsException {
        ASN1Integer.LOG.entry("-->");
        final long currentTimeMillis = System.currentTimeMillis();
        if (ASN1Integer.LOG.isDebugEnabled()) {
            ASN1Integer.LOG.debug(new StringBuilder().append("--> keyId = ").append(this.getId()).toString());
            ASN1Integer.LOG.debug("--> attribute = " + s);
        }
        // The four attribute names accepted by getProperty; readAttribute handles exactly these
        // four.
        final List<CharSequence> list = new Vector<CharSequence>(4);
        list.add("KeyCreationDate");
        list.add("KeyExpiryDate");
        list.add("KeyLabel");
        list.add("KeyUsage");
        try {
            // Both the key id and the requested name are validated before any store access; a
            // ValidationException surfaces as IllegalArgumentException with its cause.
            InputValidator.checkKeyId(this.applicationTagStore, this.getId());
            InputValidator.checkName(this.applicationTagStore, s, list);
        }
        catch (ValidationException validationException) {
            throw new IllegalArgumentException(validationException.getMessage(), validationException);
        }
        char[] attribute;
        synchronized (ASN1Integer.lock) {
            attribute = this.readAttribute(s);
        }
        ASN1Integer.LOG.exit("--< in {} ms.", System.currentTimeMillis() - currentTimeMillis);
        return attribute;
    }
    
    @Override
    public ProtectionPolicy getProtectionPolicy() throws InternalException {
        ASN1Integer.LOG.entry("-->");
        final long currentTimeMillis = System.currentTimeMillis();
        ProtectionPolicy protectionPolicy;
        try {
            try {
                protectionPolicy = PolicyFactory.createPolicy(this.context, this.containerName, this.getKeyIdentifiers());
            }
            catch (PolicyException keyProtectionException) {
                throw new InternalException(keyProtectionException.getMessage(), keyProtectionException);
            }
        }
        catch (Throwable t) {
            ASN1Integer.LOG.exit("--< in {} ms.", System.currentTimeMillis() - currentTimeMillis);
            throw t;
        }
        ASN1Integer.LOG.exit("--< in {} ms.", System.currentTimeMillis() - currentTimeMillis);
        return protectionPolicy;
    }
    
    @Override
    public boolean isExtractable() throws LostCredentialsException, InternalException, UnsupportedDeviceException {
        ASN1Integer.LOG.entry("-->");
        final long currentTimeMillis = System.currentTimeMillis();
        final boolean keyExtractable = this.isKeyExtractable();
        ASN1Integer.LOG.exit("--< in {} ms.", System.currentTimeMillis() - currentTimeMillis);
        return keyExtractable;
    }
    
    final char[] readAttribute(final String s) throws LostCredentialsException {
        Parameter[] attributes;
        try {
            // The parameters are looked up by a handle derived from getId through
            // PolicyFactory.toKeyHandle, not through keyInfo. A wiped store becomes
            // LostCredentialsException; any other failure, an unsupported device included, becomes
            // IllegalArgumentException naming the id.
            attributes = this.getStorage().getKeyParams(PolicyFactory.toKeyHandle(this.getId()));
            ASN1Integer.LOG.entry(this.getId() + " Key Params: " + ParameterUtils.describe(attributes));
        }
        catch (WipedKeyStoreException certRepMessage) {
            ASN1Integer.LOG.errorWithCause("<-- WipedKeyStoreException: device key has been lost", certRepMessage);
            throw new LostCredentialsException("Unable to retrieve previous secure data");
        }
        catch (Throwable t) {
            ASN1Integer.LOG.errorWithCause("<-- InvalidIdentifierException: Cannot get KeyItem", t);
            throw new IllegalArgumentException("Unable to read key item with id: " + this.getId(), t);
        }
        char[] value;
        // Both dates are stored as Long values and returned through DataConverter.toChars; a
        // missing date is returned as the two characters "-1".
        if (s.equals("KeyExpiryDate")) {
            final Number n2 = (Long) ParameterUtils.getValue(attributes, "KeyExpiryDate");
            if (n2 == null) {
                value = new char[] { '-', '1' };
            }
            else {
                value = DataConverter.toChars(n2.longValue());
            }
        }
        else if (s.equals("KeyCreationDate")) {
            final Number n3 = (Long) ParameterUtils.getValue(attributes, "KeyCreationDate");
            if (n3 == null) {
                value = new char[] { '-', '1' };
            }
            else {
                value = DataConverter.toChars(n3.longValue());
            }
        }
        else if (s.equals("KeyLabel")) {
            value = (char[]) ParameterUtils.getValue(attributes, "KeyLabel");
            // When DataConverter.isEmpty reports the stored label empty, the key id's string form
            // is returned in its place.
            if (DataConverter.isEmpty(value)) {
                value = this.getId().toString().toCharArray();
            }
        }
        else {
            // Names outside the supported four are rejected here as well, because readAttribute is
            // package-visible and can be called without getProperty's validation.
            if (!s.equals("KeyUsage")) {
                final String error = "Key Attribute " + s + " is not supported";
                ASN1Integer.LOG.error("<-- InvalidParameterException: " + error);
                throw new IllegalArgumentException(error);
            }
            value = (char[]) ParameterUtils.getValue(attributes, "KeyUsage");
            if (DataConverter.isEmpty(value)) {
                // A key with no stored usage reports the encrypt usage constant; encodeKey does
                // not apply this default and emits empty key_ops for such a key.
                value = SDKConstants.KEY_PROPERTY_USAGE_ENCRYPT;
            }
        }
        if (ASN1Integer.LOG.isDebugEnabled()) {
            ASN1Integer.LOG.debug("<-- Attribute " + s + " = " + (value != null ? new String(value) : null));
        }
        return value;
    }
    
    static {
        // The logger, both key_ops arrays and the shared lock are created once when the class
        // loads, before any instance method can run.
        LOG = LoggerFactory.getLogger(ASN1Integer.class);
        ENCRYPT_OPERATIONS = new String[] { "encrypt", "decrypt" };
        SIGN_OPERATIONS = new String[] { "sign", "verify" };
        ASN1Integer.lock = new Object();
    }
}
