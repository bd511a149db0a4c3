package com.fennevio.ia.internal;

import android.content.Context;

import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.FingerprintNotEnrolledException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.InvalidPasswordException;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.PasswordNotYetUpdatableException;
import com.fennevio.ia.service.exception.PasswordRequiredException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.fennevio.ia.service.protectionpolicy.LockPolicy;
import com.fennevio.ia.service.protectionpolicy.PasswordPolicy;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicy;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicyId;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.fennevio.ia.service.beans.Parameter;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * The password policy implementation class.
 */
public class PasswordPolicyImpl extends AbstractProtectionPolicy implements PasswordPolicy {

    private static final Logger2 LOG = LoggerFactory.getLogger(PasswordPolicyImpl.class);
    /**
     * Static, so password changes are serialized across every instance of this class, not just per
     * policy.
     */
    private static Object LOCK = new Object();
    private Context context = null;
    private String storeName = null;
    private Validator status = null;
    /**
     * Cached by getVerifier(). verifyPassword reuses it, while changePassword clears it first to
     * force a reload.
     */
    protected Policy verifier = null;

    private final int minLength;
    private final int maxLength;
    private final int minUpperCase;
    private final int minLowerCase;
    private final int minNumeric;
    private final int minNonAlpha;
    private final int minAlpha;
    private final int maxUpperCase;
    private final int maxLowerCase;
    private final int maxNumeric;
    private final int maxNonAlpha;
    private final int maxAlpha;
    private final int minAge;
    private final int maxAge;
    private final int maxHistory;
    private final long changedAt;
    private final boolean cacheEnabled;
    private final int cacheTimeout;

    /**
     * Arguments are clamped rather than rejected. Counts and ages at or below zero become 0, and a
     * non-positive changedAt becomes the construction time.
     */
    public PasswordPolicyImpl(Context context,
                              String storeName,
                              ProtectionPolicyId policyId,
                              LockPolicy lockPolicy,
                              int minLength,
                              int maxLength,
                              int minUpperCase,
                              int minLowerCase,
                              int minNumeric,
                              int minNonAlpha,
                              int minAlpha,
                              int maxUpperCase,
                              int maxLowerCase,
                              int maxNumeric,
                              int maxNonAlpha,
                              int maxAlpha,
                              int minAge,
                              int maxAge,
                              long changedAt,
                              int maxHistory,
                              boolean cacheEnabled,
                              int cacheTimeout) {
        super(policyId, ProtectionPolicy.PolicyType.PASSWORD.name(), lockPolicy);

        LOG.enter("-->");

        long start = System.currentTimeMillis();

        if (minLength > 0)
            this.minLength = minLength;
        else
            this.minLength = 0;

        // Compares against the minLength argument but falls back to the clamped minimum, so the
        // result is never below this.minLength. For example, minLength 8 and maxLength 0 give
        // maxLength 8.
        if (maxLength > minLength)
            this.maxLength = maxLength;
        else
            this.maxLength = this.minLength;

        if (minUpperCase > 0)
            this.minUpperCase = minUpperCase;
        else
            this.minUpperCase = 0;

        if (minLowerCase > 0)
            this.minLowerCase = minLowerCase;
        else
            this.minLowerCase = 0;

        if (minNumeric > 0)
            this.minNumeric = minNumeric;
        else
            this.minNumeric = 0;

        if (minNonAlpha > 0)
            this.minNonAlpha = minNonAlpha;
        else
            this.minNonAlpha = 0;

        if (minAlpha > 0)
            this.minAlpha = minAlpha;
        else
            this.minAlpha = 0;

        // The per-class maximums are bounded by the clamped this.maxLength. A negative value
        // means "no limit". For example, maxLength 16 and
        // maxUpperCase -1 give 16, which toString() then omits.
        if (maxUpperCase < 0 || maxUpperCase > this.maxLength)
            this.maxUpperCase = this.maxLength;
        else
            this.maxUpperCase = maxUpperCase;

        if (maxLowerCase < 0 || maxLowerCase > this.maxLength)
            this.maxLowerCase = this.maxLength;
        else
            this.maxLowerCase = maxLowerCase;

        if (maxNumeric < 0 || maxNumeric > this.maxLength)
            this.maxNumeric = this.maxLength;
        else
            this.maxNumeric = maxNumeric;

        if (maxNonAlpha < 0 || maxNonAlpha > this.maxLength)
            this.maxNonAlpha = this.maxLength;
        else
            this.maxNonAlpha = maxNonAlpha;

        if (maxAlpha < 0 || maxAlpha > this.maxLength)
            this.maxAlpha = this.maxLength;
        else
            this.maxAlpha = maxAlpha;

        if (minAge > 0)
            this.minAge = minAge;
        else
            this.minAge = 0;

        if (maxAge > 0)
            this.maxAge = maxAge;
        else
            this.maxAge = 0;

        if (maxHistory > 0)
            this.maxHistory = maxHistory;
        else
            this.maxHistory = 0;

        // Without a positive timestamp, the password is treated as changed now, so getCurrentAge()
        // starts at 0.
        if (changedAt > 0)
            this.changedAt = changedAt;
        else
            this.changedAt = System.currentTimeMillis();

        this.cacheEnabled = cacheEnabled;

        // Zero is both the "not configured" value and the clamp for negative input.
        if (cacheTimeout > 0)
            this.cacheTimeout = cacheTimeout;
        else
            this.cacheTimeout = 0;

        // Secure Data Support
        this.context = context;
        this.storeName = storeName;
        this.status = new ValidatorImpl();
        LOG.exit("--< in {} ms.", System.currentTimeMillis() - start);
    }

    /**
     * <p>
     * Returns the configured cache timeout, or zero (0) if none was configured.
     * </p>
     *
     * @return The cache timeout, or zero (0) if none was configured.
     * @see com.fennevio.ia.service.protectionpolicy.PasswordPolicy#getCacheTimeout()
     */
    @Override
    public int getCacheTimeout() {
        return cacheTimeout;
    }

    /**
     * <p>
     * Returns the number of whole days elapsed since the configured <code>changedAt</code> time.
     * </p>
     *
     * @return The number of whole days elapsed since the configured <code>changedAt</code> time.
     * @see com.fennevio.ia.service.protectionpolicy.PasswordPolicy#getCurrentAge()
     */
    @Override
    public long getCurrentAge() {
        // Integer division truncates toward zero. 36 hours gives 1 day, and 23 hours gives 0. If
        // the clock is behind changedAt, the result can be negative, for example -48 hours gives
        // -2.
        return (((System.currentTimeMillis() - changedAt) / 1000) / 60) / 60 / 24;
    }

    /**
     * <p>
     * Returns the configured maximum age for the password, as a number of days.
     * </p>
     *
     * @return Returns the configured maximum age for the password, as a number of days.
     * @see com.fennevio.ia.service.protectionpolicy.PasswordPolicy#getMaxAge()
     */
    @Override
    public int getMaxAge() {
        return maxAge;
    }

    /**
     * <p>
     * Returns the configured maximum number of alphabetic characters for password.
     * </p>
     *
     * @return The configured maximum number of alphabetic characters for password
     * @see com.fennevio.ia.service.protectionpolicy.PasswordPolicy#getMaxAlpha()
     */
    @Override
    public int getMaxAlpha() {
        return maxAlpha;
    }

    /**
     * <p>
     * Returns the maximum allowable history for the password.
     * </p>
     *
     * @return The maximum allowable history for the password
     * @see com.fennevio.ia.service.protectionpolicy.PasswordPolicy#getMaxHistory()
     */
    @Override
    public int getMaxHistory() {
        return maxHistory;
    }

    /**
     * <p>
     * Returns the maximum length of the password.
     * </p>
     *
     * @return The maximum length of the password
     * @see com.fennevio.ia.service.protectionpolicy.PasswordPolicy#getMaxLength()
     */
    @Override
    public int getMaxLength() {
        return maxLength;
    }

    /**
     * <p>
     * Returns the maximum number of lowercase characters for the password.
     * </p>
     *
     * @return The maximum number of lowercase characters for the password.
     * @see com.fennevio.ia.service.protectionpolicy.PasswordPolicy#getMaxLowerCase()
     */
    @Override
    public int getMaxLowerCase() {
        return maxLowerCase;
    }

    /**
     * <p>
     * Returns the maximum number of non-alphabetic characters for the password.
     * </p>
     *
     * @return The maximum number of non-alphabetic characters for the password.
     * @see com.fennevio.ia.service.protectionpolicy.PasswordPolicy#getMaxNonAlpha()
     */
    @Override
    public int getMaxNonAlpha() {
        return maxNonAlpha;
    }

    /**
     * <p>
     * Returns the maximum number of numeric characters for the password.
     * </p>
     *
     * @return The maximum number of numeric characters for the password.
     * @see com.fennevio.ia.service.protectionpolicy.PasswordPolicy#getMaxNumeric()
     */
    @Override
    public int getMaxNumeric() {
        return maxNumeric;
    }

    /**
     * <p>
     * Returns the maximum number of uppercase characters for the password.
     * </p>
     *
     * @return The maximum number of uppercase characters for the password.
     * @see com.fennevio.ia.service.protectionpolicy.PasswordPolicy#getMaxUpperCase()
     */
    @Override
    public int getMaxUpperCase() {
        return maxUpperCase;
    }

    /**
     * <p>
     * Returns the minimum age for the password.
     * </p>
     *
     * @return The minimum age for the password.
     * @see com.fennevio.ia.service.protectionpolicy.PasswordPolicy#getMinAge()
     */
    @Override
    public int getMinAge() {
        return minAge;
    }

    /**
     * <p>
     * Returns the minimum number of alphabetic characters for the password.
     * </p>
     *
     * @return The minimum number of alphabetic characters for the password.
     * @see com.fennevio.ia.service.protectionpolicy.PasswordPolicy#getMinAlpha()
     */
    @Override
    public int getMinAlpha() {
        return minAlpha;
    }

    /**
     * <p>
     * Returns the minimum length to which the password must adhere.
     * </p>
     *
     * @return The minimum length to which the password must adhere.
     * @see com.fennevio.ia.service.protectionpolicy.PasswordPolicy#getMinLength()
     */
    @Override
    public int getMinLength() {
        return minLength;
    }

    /**
     * <p>
     * Returns the minimum number of lowercase characters for the password.
     * </p>
     *
     * @return The minimum number of lower case characters for the password.
     * @see com.fennevio.ia.service.protectionpolicy.PasswordPolicy#getMinLowerCase()
     */
    @Override
    public int getMinLowerCase() {
        return minLowerCase;
    }

    /**
     * <p>
     * Returns the minimum number of non-alphabetic characters for the password.
     * </p>
     *
     * @return The minimum number of non-alphabetic characters for the password.
     * @see com.fennevio.ia.service.protectionpolicy.PasswordPolicy#getMinNonAlpha()
     */
    @Override
    public int getMinNonAlpha() {
        return minNonAlpha;
    }

    /**
     * <p>
     * Returns the minimum number of numeric characters for the password.
     * </p>
     *
     * @return The minimum number of numeric characters for the password.
     * @see com.fennevio.ia.service.protectionpolicy.PasswordPolicy#getMinNumeric()
     */
    @Override
    public int getMinNumeric() {
        return minNumeric;
    }

    /**
     * <p>
     * Returns the minimum number of uppercase characters for the password.
     * </p>
     *
     * @return The minimum number of uppercase characters for the password.
     * @see com.fennevio.ia.service.protectionpolicy.PasswordPolicy#getMinUpperCase()
     */
    @Override
    public int getMinUpperCase() {
        return minUpperCase;
    }

    /**
     * <p>
     * Returns whether caching is enabled for this password policy.
     * </p>
     *
     * @return <code>true</code> if caching is enabled; <code>false</code> otherwise.
     * @see com.fennevio.ia.service.protectionpolicy.PasswordPolicy#isCacheEnabled()
     */
    @Override
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * <p>
     * Returns the string representation of the password protection policy.
     * </p>
     *
     * @see com.fennevio.ia.service.protectionpolicy.PasswordPolicy#toString()
     */
    @Override
    public String toString() {
        LOG.enter("-->");
        long start = System.currentTimeMillis();
        StringBuffer buffer = new StringBuffer("PasswordPolicy (");

        int minLength = getMinLength();
        int maxLength = getMaxLength();
        int minUpperCase = getMinUpperCase();
        int minLowerCase = getMinLowerCase();
        int minNumeric = getMinNumeric();
        int minAlpha = getMinAlpha();
        int minNonAlpha = getMinNonAlpha();
        int maxUpperCase = getMaxUpperCase();
        int maxLowerCase = getMaxLowerCase();
        int maxNumeric = getMaxNumeric();
        int maxAlpha = getMaxAlpha();
        int maxNonAlpha = getMaxNonAlpha();
        int minAge = getMinAge();
        int maxAge = getMaxAge();
        int maxHistory = getMaxHistory();

        // Length bounds are always printed. Each other clause appears only when it constrains
        // anything.
        buffer.append("Must be between " + minLength + "-" + maxLength + " characters");

        // The plural "s" is appended separately. Because a count above 1 is also above 0, the
        // second check only fires after the first has appended its clause.
        if (minUpperCase > 0) {
            buffer.append(", with at least " + minUpperCase + " uppercase letter");
        }
        if (minUpperCase > 1) {
            buffer.append("s");
        }

        if (minLowerCase > 0) {
            buffer.append(", with at least " + minLowerCase + " lowercase letter");
        }
        if (minLowerCase > 1) {
            buffer.append("s");
        }

        if (minNumeric > 0) {
            buffer.append(", with at least " + minNumeric + " digit");
        }
        if (minNumeric > 1) {
            buffer.append("s");
        }

        if (minAlpha > 0) {
            buffer.append(", with at least " + minAlpha + " letter");
        }
        if (minAlpha > 1) {
            buffer.append("s");
        }

        if (minNonAlpha > 0) {
            buffer.append(", with at least " + minNonAlpha + " special character");
        }
        if (minNonAlpha > 1) {
            buffer.append("s");
        }

        // A maximum equal to maxLength is no real limit, so it is left out. A maximum of 0 is
        // printed in plural form, as in "maximum 0 digits".
        if (maxUpperCase < maxLength) {
            buffer.append(", with maximum " + maxUpperCase + " uppercase letter");
        }
        if (maxUpperCase != 1 && maxUpperCase < maxLength) {
            buffer.append("s");
        }

        if (maxLowerCase < maxLength) {
            buffer.append(", with maximum " + maxLowerCase + " lowercase letter");
        }
        if (maxLowerCase != 1 && maxLowerCase < maxLength) {
            buffer.append("s");
        }

        if (maxNumeric < maxLength) {
            buffer.append(", with maximum " + maxNumeric + " digit");
        }
        if (maxNumeric != 1 && maxNumeric < maxLength) {
            buffer.append("s");
        }

        if (maxAlpha < maxLength) {
            buffer.append(", with maximum " + maxAlpha + " letter");
        }
        if (maxAlpha != 1 && maxAlpha < maxLength) {
            buffer.append("s");
        }

        if (maxNonAlpha < maxLength) {
            buffer.append(", with maximum " + maxNonAlpha + " special character");
        }
        if (maxNonAlpha != 1 && maxNonAlpha < maxLength) {
            buffer.append("s");
        }

        if (minAge > 0) {
            buffer.append(", password minimum age " + minAge + " day");
        }
        if (minAge > 1) {
            buffer.append("s");
        }

        if (maxAge > 0) {
            buffer.append(", password maximum age " + maxAge + " day");
        }
        if (maxAge > 1) {
            buffer.append("s");
        }

        if (maxHistory > 0) {
            buffer.append(", cannot reuse previous " + maxHistory + " password");
        }
        if (maxHistory > 1) {
            buffer.append("s");
        }

        buffer.append(")");

        // The lock policy comes after the closing parenthesis, outside the password rule list.
        buffer.append(" and with " + getLockPolicy().toString());

        LOG.exit("--< in {} ms.", System.currentTimeMillis() - start);

        return buffer.toString();
    }

    /**
     * <p>
     * Derives a key from the password for the stored verifier entry and saves the password in the volatile store
     * for timer-based use.
     * </p>
     *
     * @param password The user password that will be associated with the secure data.
     * @throws IllegalArgumentException Indicates an invalid argument or store parameter.
     * @throws InternalException        Indicates an internal error occurred.
     * @throws LostCredentialsException Indicates the previously stored secure data could not be retrieved.
     * @see PasswordPolicy#verifyPassword(char[])
     */
    @Override
    public void verifyPassword(char password[]) throws InternalException, UnsupportedDeviceException, LostCredentialsException, AuthenticationException, PasswordExpiredException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException, PasswordRequiredException {
        LOG.enter("-->");

        long start = System.currentTimeMillis();

        try {
            // Uses the cached verifier when one exists; unlike changePassword, this path does not
            // force a reload.
            Policy v = getVerifier();
            // Only a password policy that caches its password is handled. Every other case throws
            // UnsupportedOperationException, which none of the catch clauses below intercept.
            if (v instanceof com.fennevio.ia.internal.PasswordPolicy) {
                com.fennevio.ia.internal.PasswordPolicy verifier = (com.fennevio.ia.internal.PasswordPolicy) v;
                boolean timerVerifier = verifier.isCacheEnabled();

                if (timerVerifier) {
                    // The protector is opened before the store is searched, so its failures
                    // surface even when no matching entry exists.
                    Protector dvKey = ProtectorFactory.getProtector(context, storeName, v, password);

                    // set retrieve criteria
                    Parameter[] criteria =
                            {new Parameter("KeyAlgorithm", "RSA".toCharArray())};
                    // Only RSA entries are searched. The first whose policy is the verifier is used.
                    SecretKeyData.KeyItemId entry = null;
                    boolean verifierFound = false;

                    SecureStore store = getStore();

                    // retrieve the entry belonging to this verifier
                    for (SecretKeyData.KeyItemId element : store.findKeyItems(criteria)) {

                        if (v.getPolicyId().equals(store.getPolicyIdOfKey(element))) {
                            entry = element;
                            verifierFound = true;
                            break;
                        }
                    }

                    // The verifier's key is read with the password first. The password is only placed
                    // in the volatile store after that read succeeds.
                    if (verifierFound) {
                        getStore().getKeyItem(entry, dvKey);

                        Protector vV = null;
                        SecureStore volatileStore = KeyStoreManager.getKey("volatile", context, storeName);

                        Protector vDVKey = null;

                        // The volatile store's default protector keeps the cached password.
                        vV = ProtectorFactory.getDefault(context, volatileStore.getStoreName());

                        // The cache timeout is set on the volatile store before the password is kept.
                        Map<String, String> timerNumOfMinutesMetaDataMap = new HashMap<String, String>();
                        timerNumOfMinutesMetaDataMap.put("timeout",
                                new Integer(verifier.getCacheTimeout()).toString());
                        volatileStore.configure(timerNumOfMinutesMetaDataMap);

                        Protector volatileDK = vV;

                        vDVKey = volatileDK;
                        // Stored under the verifier's policy id with the useTimer marker. The
                        // password is converted with the platform default charset, so non-ASCII
                        // characters depend on that setting.
                        volatileStore.addDataItem(v.getPolicyId().toString(),
                                new Parameter[]{new Parameter("useTimer", "".toCharArray())},
                                String.valueOf(password).getBytes(), vDVKey);
                    } else {
                        throw new UnsupportedOperationException();
                    }
                } else {
                    throw new UnsupportedOperationException();
                }
            } else {
                throw new UnsupportedOperationException();
            }
        } catch (UnsupportedDeviceException | FingerprintAuthenticationRequiredException e) {
            throw e;
        } catch (WipedKeyStoreException e) {
            throw new LostCredentialsException(e.getMessage());
        } catch (RequiredParameterException | SecureDataNotFoundException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (AuthenticationException e) {
            LOG.warn("<-- AuthenticationException: Password incorrect", e);
            throw e;
        } catch (PasswordExpiredException e) {
            LOG.warn("<-- PasswordExpiredException: Password expired", e);
            throw e;
        } catch (InvalidPasswordException e) {
            // Here an incorrect-password failure maps to InternalException. changePassword maps
            // the same exception to InvalidPasswordException.
            throw new InternalException(e.getMessage());
        } catch (com.fennevio.ia.internal.FingerprintNotEnrolledException e) {
            throw new FingerprintNotEnrolledException(e.getMessage());
        } catch (ProtectionPolicyNotEnabledException e) {
            throw new PasswordRequiredException(e.getMessage());
        } catch (InternalErrorException | KeyStoreAccessException | PolicyStoreException e) {
            throw new InternalException(e.getMessage());
        } finally {
            LOG.exit("--< in {} ms.", System.currentTimeMillis() - start);
        }
    }

    /**
     * <p>
     * Changes <code>oldPassword</code> to <code>newPassword</code> based on the password policy belonging to this
     * protection policy instance.
     * </p>
     * <p>
     * Both arguments are validated first; if either fails validation, an {@link IllegalArgumentException} is thrown.
     * The passwords are then copied, a fresh verifier is loaded and asked to change the password, and the copies are
     * wiped afterwards.
     * </p>
     *
     * @param oldPassword The current password.
     * @param newPassword The new password based on the password protection policy.
     * @return The result reported by the verifier for the password change.
     * @throws AuthenticationException             Raised if the old password is incorrect.
     * @throws PasswordNotYetUpdatableException    Raised if the password cannot be updated yet.
     * @throws InvalidPasswordException            Raised if the password is rejected by the verifier.
     * @throws LostCredentialsException            Raised if the previous secure data cannot be retrieved.
     * @throws InternalException                   Indicates an internal error has occurred.
     */
    @Override
    public boolean changePassword(final char[] oldPassword, final char[] newPassword)
            throws AuthenticationException, PasswordNotYetUpdatableException, InvalidPasswordException,
            LostCredentialsException, InternalException, FingerprintAuthenticationRequiredException,
            UnsupportedDeviceException, FingerprintNotEnrolledException, PasswordRequiredException {
        LOG.enter("-->");

        long start = System.currentTimeMillis();

        if (LOG.isDebugEnabled()) {
            LOG.debug("--> PolicyId=" + getId());
        }

        try {
            // Validation runs before any copy or lock. Each password must be 1 to 128 characters
            // drawn from the allowed set, and a failure becomes IllegalArgumentException.
            InputValidator.checkId(status, getId());
            InputValidator.checkValue(status, "OldPassword", oldPassword, CertifiedKeyPair.keyApplication, 1,
                    128, false);
            InputValidator.checkValue(status, "NewPassword", newPassword, CertifiedKeyPair.keyApplication, 1,
                    128, false);
        } catch (ValidationException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }

        // The verifier works on copies, so the wipe in the finally block never touches the
        // caller's arrays.
        char oldCopy[] = Arrays.copyOf(oldPassword, oldPassword.length);
        char newCopy[] = Arrays.copyOf(newPassword, newPassword.length);

        boolean changed = false;
        // Clearing and reloading the shared verifier field happens under the static lock, so
        // concurrent changes do not swap each other's verifier.
        synchronized (LOCK) {
            try {
                // Always load a fresh verifier instance
                verifier = null;

                // A verifier that is not a password policy fails the cast here and is reported
                // through the Throwable handler as InternalException.
                changed = ((com.fennevio.ia.internal.PasswordPolicy) getVerifier()).changePassword(oldCopy, newCopy);
            } catch (AuthenticationException e) {
                LOG.warn("<-- AuthenticationException: Password incorrect", e);
                throw e;
            } catch (PasswordChangeTooSoonException e) {
                LOG.warn( "<-- PasswordNotYetUpdatableException: Cannot change password", e );
                throw new PasswordNotYetUpdatableException(e.getMessage(), e.getRetryTime().getTime());
            } catch (InvalidPasswordException e) {
                LOG.warn("<-- InvalidPasswordException: Cannot change password", e); //$NON-NLS-1$
                throw new InvalidPasswordException(e.getMessage());
            } catch (CredentialException e) {
                LOG.warn("<-- WipedKeyStoreException : Cannot change password", e);
                throw new LostCredentialsException("Unable to retrieve previous secure data"); //$NON-NLS-1$
            } catch (InternalErrorException e) {
                LOG.warn("<-- InternalException: Cannot change password", e);
                throw new InternalException("Unable to update Secure Data", e); //$NON-NLS-1$
            } catch (Throwable e) {
                // Everything not matched above, including runtime exceptions and InternalException
                // from getVerifier(), is rethrown as InternalException with the cause attached.
                LOG.warn("<-- InternalException: Cannot change password", e);
                throw new InternalException("Unable to update Secure Data", e); //$NON-NLS-1$
            } finally {
                // Both copies are zero-filled whether the change succeeded or threw, unless the
                // verifier already wiped them.
                if (newCopy != null && !StoreDataUtils.isEmpty(newCopy)) {
                    Arrays.fill(newCopy, (char) 0);
                }
                if (oldCopy != null && !StoreDataUtils.isEmpty(oldCopy)) {
                    Arrays.fill(oldCopy, (char) 0);
                }
                LOG.exit("--< in {} ms.", System.currentTimeMillis() - start);
            }
        }
        return changed;
    }

    /**
     * The policy's store. A device without support and a wiped key store pass as they are; every
     * other failure to open it is an InternalErrorException with the message kept.
     */
    private SecureStore getStore() throws UnsupportedDeviceException, WipedKeyStoreException, InternalErrorException {
        try {
            return KeyStoreManager.getPersistentKey(context, storeName);
        } catch (UnsupportedDeviceException | WipedKeyStoreException | InternalErrorException e) {
            throw e;
        } catch (Exception e) {
            throw new InternalErrorException(e.getMessage());
        }
    }

    /**
     * Lazily creates the verifier from the numeric value of this policy's id and caches it in the
     * field. Any failure, checked or not, becomes InternalException with the cause.
     */
    private Policy getVerifier() throws InternalException {
        try {
            Policy v = verifier;
            if (v == null) {
                v = new DLSet(context, storeName).readPolicy(new Policy.PolicyId(Long.valueOf(this.getId().getId()).longValue()));
                verifier = v;
            }
            return v;

        } catch (Throwable e) {
            throw new InternalException(e.getMessage(), e);
        }
    }
}
