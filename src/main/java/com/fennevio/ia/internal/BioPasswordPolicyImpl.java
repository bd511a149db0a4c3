/*
 * Adds biometric handling on top of the inherited password policy by forwarding each call to the
 * store passed to the constructor. That store is cast back to the internal BioPasswordPolicy type,
 * and its exceptions are translated into the service exception types. changePassword checks both
 * passwords first and then calls the store's verify while holding a lock shared by every instance.
 * enableBioAuthentication and disableBioAuthentication hand the store a password or null.
 * verifyPassword falls back to the store's password when the caller gives an empty one. Prompt,
 * callback and cancellation objects are passed to the store untouched.
 */
package com.fennevio.ia.internal;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;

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
import com.fennevio.ia.service.protectionpolicy.BioAuthenticationState;
import com.fennevio.ia.service.protectionpolicy.BioPasswordPolicy;
import com.fennevio.ia.service.protectionpolicy.LockPolicy;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicy;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicyId;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BioPasswordPolicyImpl extends PasswordPolicyImpl implements BioPasswordPolicy {

	private static final Logger LOG = LoggerFactory.getLogger(BioPasswordPolicyImpl.class);

	private FingerprintManager.AuthenticationCallback authenticationCallback;
	/**
	 * Static, so every instance shares one monitor, and changePassword calls on different policy
	 * objects never overlap.
	 */
	private static Object LOCK = new Object();
	private CancellationSignal cancellationSignal;
	/**
	 * Collects the results of the InputValidator checks in changePassword; a new one is created
	 * per instance.
	 */
	private Validator status = null;
	/**
	 * Declared with the wider Policy type but set only from the constructor's storage argument, so
	 * each method can cast it back to the internal BioPasswordPolicy.
	 */
	private Policy delegate;
	public BioPasswordPolicyImpl(Context context, String description, ProtectionPolicyId grantType, LockPolicy keyId,
			int enforcementDate, int needSignature, int maximumLifetime, int durationFromInactivity,
			int durationFromLeavingChallengeMode, int minimumLength, int minimumChange, int minimumAlphaCharacter,
			int minimumNumericCharacter, int minimumUpperCaseCharacter, int minimumLowerCaseCharacter, int maximumMonotonicSequence,
			int minimumSpecialCharacter, int uniquelyGeneratedPassword, long passwordLifeTime, int batteryLevel, boolean wipeOnUnlock,
			int maximumConsecutiveFailureCount, com.fennevio.ia.internal.BioPasswordPolicy storage) {
		super(context, description, grantType, keyId, enforcementDate, needSignature, maximumLifetime, durationFromInactivity,
				durationFromLeavingChallengeMode, minimumLength, minimumChange, minimumAlphaCharacter,
				minimumNumericCharacter, minimumUpperCaseCharacter, minimumLowerCaseCharacter, maximumMonotonicSequence, minimumSpecialCharacter,
				uniquelyGeneratedPassword, passwordLifeTime, batteryLevel, wipeOnUnlock, maximumConsecutiveFailureCount);
		// The inherited type field holds the enum constant's name as a String, not the enum
		// itself.
		this.type = ProtectionPolicy.PolicyType.BIOPASSWORD.name();
		this.status = new ValidatorImpl();
		this.delegate = storage;

	}


	@Override
	public boolean changePassword(char[] oldPassword, char[] newPassword)
			throws AuthenticationException, PasswordNotYetUpdatableException, InvalidPasswordException, LostCredentialsException, InternalException, FingerprintAuthenticationRequiredException, UnsupportedDeviceException, FingerprintNotEnrolledException, PasswordRequiredException {

		LOG.info("-->");
		long startTime = System.currentTimeMillis();
		if (LOG.isDebugEnabled()) {
			LOG.debug("--> KeyId=" + getId());
		}

		try {
			// Validation runs before the lock is taken, so bad input never waits on other threads;
			// a ValidationException becomes an unchecked IllegalArgumentException.
			InputValidator.checkId(status, getId());
			// Each password must be 1 to 128 characters long, so an empty array is rejected here.
			InputValidator.checkValue(status, "OldPassword", oldPassword, CertifiedKeyPair.keyApplication, 1, 128, false);
			InputValidator.checkValue(status, "NewPassword", newPassword, CertifiedKeyPair.keyApplication, 1, 128, false);
		} catch (ValidationException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}

		synchronized (LOCK) {
			boolean result = false;
			try {
				// Both passwords go to the store's verify, and its boolean is returned unchanged.
				result = ((com.fennevio.ia.internal.BioPasswordPolicy) delegate).verify(
						oldPassword, newPassword);
			} catch (PendingAuthException e) {
				// The store's exceptions map one to one onto declared service exceptions, keeping
				// only the message.
				throw new FingerprintAuthenticationRequiredException(e.getMessage());
			} catch (UnsupportedException e) {
				throw new UnsupportedDeviceException(e.getMessage());
			} catch (NotEnrolledException e) {
				throw new FingerprintNotEnrolledException(e.getMessage());
			} catch (InvalidPasswordException e) {
				LOG.error("<-- InvalidPasswordException: Cannot change password", e);
				// Rebuilt from the message alone, so the original stack trace survives only in the
				// error log.
				throw new InvalidPasswordException(e.getMessage());
			} catch (AuthenticationException e) {
				LOG.error("<-- AuthenticationException: Password incorrect", e);
				throw e;
			} catch (CredentialException e) {
				LOG.error("<-- WipedKeyStoreException : Cannot change password", e);
				// The store's own message is replaced by a fixed one.
				throw new LostCredentialsException("Unable to retrieve previous secure data");
			} catch (NumberFormatException e) {
				// Must come before the RuntimeException clause because NumberFormatException is a
				// RuntimeException; otherwise it would escape unwrapped.
				throw new InternalException(e.getMessage());
			} catch (RuntimeException e) {
				// Other unchecked exceptions pass through as they are, instead of being caught by
				// the Exception clause and turned into InternalException.
				throw e;
			} catch (Exception e) {
				// the store's and the biometric key's other failures
				throw new InternalException(e.getMessage());
			} finally {
				// Runs on both success and failure, so the elapsed time is logged either way.
				LOG.debug("--< in {} ms.", System.currentTimeMillis() - startTime);
			}

			return result;
		}
	}

	@Override
	public void disableBioAuthentication() throws UnsupportedDeviceException, FingerprintNotEnrolledException, FingerprintAuthenticationRequiredException, InternalException, LostCredentialsException, AuthenticationException, PasswordExpiredException {
		LOG.info("-->");
		long startTime = System.currentTimeMillis();

		// Passing null clears the password held by the store, which is how bio authentication is
		// turned off.
		try {
			((com.fennevio.ia.internal.BioPasswordPolicy) delegate).setPassword((char[]) null);
		} catch (PolicyException | StorageException | PasswordException e) {
			throw new InternalException(e.getMessage());
		} catch (UnsupportedException e) {
			throw new UnsupportedDeviceException(e.getMessage());
		} catch (NotEnrolledException e) {
			throw new FingerprintNotEnrolledException(e.getMessage());
		}

		LOG.debug("--< in {} ms.", System.currentTimeMillis() - startTime);
	}

	@Override
	public void enableBioAuthentication(char[] password) throws UnsupportedDeviceException, FingerprintNotEnrolledException, FingerprintAuthenticationRequiredException, InternalException, LostCredentialsException, AuthenticationException, PasswordExpiredException {
		LOG.info("-->");
		long startTime = System.currentTimeMillis();

		try {
			((com.fennevio.ia.internal.BioPasswordPolicy) delegate).setPassword(password);
		} catch (PolicyException | StorageException | PasswordException e) {
			throw new InternalException(e.getMessage());
		} catch (UnsupportedException e) {
			throw new UnsupportedDeviceException(e.getMessage());
		} catch (NotEnrolledException e) {
			throw new FingerprintNotEnrolledException(e.getMessage());
		}

		LOG.debug("--< in {} ms.", System.currentTimeMillis() - startTime);

	}
	@Override
	@Deprecated
	public void enableFingerprintManager(Object authenticationCallback, Object cancellationSignal) throws InternalException {
		LOG.info("-->");
		long startTime = System.currentTimeMillis();
		// Both casts throw ClassCastException for arguments of any other type; the values are kept
		// in fields and also handed to the store.
		this.authenticationCallback = (FingerprintManager.AuthenticationCallback) authenticationCallback;
		this.cancellationSignal = (CancellationSignal) cancellationSignal;
		((com.fennevio.ia.internal.BioPasswordPolicy) delegate).setFingerprintCallback((FingerprintManager.AuthenticationCallback) authenticationCallback,
				(CancellationSignal) cancellationSignal);
		LOG.debug("--< in {} ms.", System.currentTimeMillis() - startTime);
	}

	@Override
	public Object getAuthenticationCallback() throws InternalException {
		LOG.info("-->");
		long startTime = System.currentTimeMillis();
		Object callback = ((com.fennevio.ia.internal.BioPasswordPolicy) delegate).getCallback();
		LOG.debug("--< in {} ms.", System.currentTimeMillis() - startTime);
		return callback;
	}

	@Override
	@Deprecated
	public Object getCancellationSignal() throws InternalException {
		LOG.info("-->");
		long startTime = System.currentTimeMillis();
		CancellationSignal cancellationSignal = ((com.fennevio.ia.internal.BioPasswordPolicy) delegate).getCancelSignal();
		LOG.debug("--< in {} ms.", System.currentTimeMillis() - startTime);
		return cancellationSignal;
	}

	@Override
	public BioAuthenticationState getBioAuthenticationState() throws InternalException {
		// Stays NOT_ENABLED for any store status other than the three handled cases.
		BioAuthenticationState bioAuthenticationState = BioAuthenticationState.NOT_ENABLED;
		LOG.info("-->");
		long startTime = System.currentTimeMillis();
		try {
			com.fennevio.ia.internal.BioPasswordPolicy.PasswordStatus state = ((com.fennevio.ia.internal.BioPasswordPolicy) delegate).getStatus();
			switch (state) {
				case ENABLED:
					bioAuthenticationState = BioAuthenticationState.ENABLED;
					break;
				case NOT_CAPABLE:
					bioAuthenticationState = BioAuthenticationState.NOT_CAPABLE;
					break;
				case NOT_ENROLLED:
					bioAuthenticationState = BioAuthenticationState.NOT_ENROLLED;
					break;
			}
		} catch (UnsupportedException e) {
			// Both store failures reach the caller as InternalException, keeping the message.
			throw new InternalException(e.getMessage());
		} catch(PolicyException e) {
			throw new InternalException(e.getMessage());
		} finally {
			LOG.debug("--< in {} ms.", System.currentTimeMillis() - startTime);
		}

		return bioAuthenticationState;
	}


	@Override
	public void resetBiometricPrompt() {
		LOG.info("-->");
		long startTime = System.currentTimeMillis();
		((com.fennevio.ia.internal.BioPasswordPolicy) delegate).reset();
		LOG.debug("--< in {} ms.", System.currentTimeMillis() - startTime);
	}

	@Override
	public void setBiometricPrompt(Activity activity, BiometricPrompt.AuthenticationCallback callback, BiometricPrompt.PromptInfo promptInfo) {
		LOG.info("-->");
		long startTime = System.currentTimeMillis();
		((com.fennevio.ia.internal.BioPasswordPolicy) delegate).setPrompt(activity, callback, promptInfo);
		LOG.debug("--< in {} ms.", System.currentTimeMillis() - startTime);
	}

	@Override
	public void setBiometricPrompt(Fragment fragment, BiometricPrompt.AuthenticationCallback callback, BiometricPrompt.PromptInfo promptInfo) {
		LOG.info("-->");
		long startTime = System.currentTimeMillis();
		((com.fennevio.ia.internal.BioPasswordPolicy) delegate).setPrompt(fragment, callback, promptInfo);
		LOG.debug("--< in {} ms.", System.currentTimeMillis() - startTime);
	}


	@Override
	public void verifyPassword(char[] password)
			throws InternalException, UnsupportedDeviceException, LostCredentialsException, AuthenticationException, PasswordExpiredException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException, PasswordRequiredException {
		LOG.info("-->");
		long startTime = System.currentTimeMillis();

		// A non-empty password is checked directly by the inherited policy, and the store is not
		// consulted.
		if(!StoreDataUtils.isEmpty(password)) {
			super.verifyPassword(password);
			LOG.debug("--< in {} ms.", System.currentTimeMillis() - startTime);
		} else {
			// no password given: verify with the one held by the biometric store
			try {
				// The store's password goes through the same inherited check; a disabled store
				// becomes PasswordRequiredException, so the caller has to supply the password.
				super.verifyPassword(((com.fennevio.ia.internal.BioPasswordPolicy) delegate).getPassword());
			} catch (PolicyException e) {
				// These two are thrown without a message.
				throw new InternalException();
			} catch (PendingAuthException e) {
				throw new FingerprintAuthenticationRequiredException();
			}catch(UnsupportedException e) {
				throw new UnsupportedDeviceException(e.getMessage());
			} catch (NotEnrolledException e) {
				throw new FingerprintNotEnrolledException(e.getMessage());
			} catch (PolicyDisabledException e) {
				throw new PasswordRequiredException();
			}finally{LOG.debug("--< in {} ms.", System.currentTimeMillis() - startTime);
			}
		}
	}

}
