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

import unnamed.hj5;
import unnamed.tj5;

public class BioPasswordPolicyImpl extends PasswordPolicyImpl implements BioPasswordPolicy {

	private static final hj5 LOG = tj5.i(BioPasswordPolicyImpl.class);

	private FingerprintManager.AuthenticationCallback authenticationCallback;
	private static Object LOCK = new Object();
	private CancellationSignal cancellationSignal;
	private InputValidator status = null;
	public BioPasswordPolicyImpl(Context context, String description, ProtectionPolicyId grantType, LockPolicy keyId,
			int enforcementDate, int needSignature, int maximumLifetime, int durationFromInactivity,
			int durationFromLeavingChallengeMode, int minimumLength, int minimumChange, int minimumAlphaCharacter,
			int minimumNumericCharacter, int minimumUpperCaseCharacter, int minimumLowerCaseCharacter, int maximumMonotonicSequence,
			int minimumSpecialCharacter, int uniquelyGeneratedPassword, long passwordLifeTime, int batteryLevel, boolean wipeOnUnlock,
			int maximumConsecutiveFailureCount, BioPasswordStore storage) {
		super(context, description, grantType, keyId, enforcementDate, needSignature, maximumLifetime, durationFromInactivity,
				durationFromLeavingChallengeMode, minimumLength, minimumChange, minimumAlphaCharacter,
				minimumNumericCharacter, minimumUpperCaseCharacter, minimumLowerCaseCharacter, maximumMonotonicSequence, minimumSpecialCharacter,
				uniquelyGeneratedPassword, passwordLifeTime, batteryLevel, wipeOnUnlock, maximumConsecutiveFailureCount);
		this.policyType = ProtectionPolicy.PolicyType.BIOPASSWORD.name();
		this.status = new DefaultInputValidator();
		this.delegate = storage;

	}


	@Override
	public boolean changePassword(char[] oldPassword, char[] newPassword)
			throws AuthenticationException, PasswordNotYetUpdatableException, InvalidPasswordException, LostCredentialsException, InternalException, FingerprintAuthenticationRequiredException, UnsupportedDeviceException, FingerprintNotEnrolledException, PasswordRequiredException {

		LOG.a0("-->");
		long startTime = System.currentTimeMillis();
		if (LOG.d()) {
			LOG.Q("--> KeyId=" + getId());
		}

		try {
			InputChecks.checkId(status, getId());
			InputChecks.checkPassword(status, "OldPassword", oldPassword, CharacterSet.PASSWORD, 1, 128, false);
			InputChecks.checkPassword(status, "NewPassword", newPassword, CharacterSet.PASSWORD, 1, 128, false);
		} catch (InvalidInputException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		} catch (InputFormatException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}

		synchronized (LOCK) {
			boolean result = false;
			try {
				result = ((BioPasswordStore) delegate).changePassword(
						oldPassword, newPassword);
			} catch (BioStoreInternalException e) {
				throw new InternalException(e.getMessage());
			} catch (BioAuthenticationRequiredException e) {
				throw new FingerprintAuthenticationRequiredException(e.getMessage());
			} catch (BioNotSupportedException e) {
				throw new UnsupportedDeviceException(e.getMessage());
			} catch (BioNotEnrolledException e) {
				throw new FingerprintNotEnrolledException(e.getMessage());
			} catch (BioStoreArgumentException e) {
				throw new IllegalArgumentException(e.getMessage(), e);
			} catch (PasswordChangeRejectedException e) {
				LOG.L("<-- InvalidPasswordException: Cannot change password", e);
				throw new InvalidPasswordException(e.getMessage());
			} catch (PasswordIncorrectException e) {
				LOG.L("<-- AuthenticationException: Password incorrect", e);
				throw new AuthenticationException(e.getMessage(), e.getFailureInfo());
			} catch (BioStoreStateException e) {
				throw new InternalException(e.getMessage());
			} catch (WipedKeyStoreException e) {
				LOG.L("<-- WipedKeyStoreException : Cannot change password", e);
				throw new LostCredentialsException("Unable to retrieve previous secure data");
			} catch (NumberFormatException e) {
				throw new InternalException(e.getMessage());
			} catch (BioStoreAccessException e) {
				throw new InternalException(e.getMessage());
			} catch (BioPasswordRequiredException e) {
				throw new PasswordRequiredException(e.getMessage());
			} finally {
				LOG.I("--< in {} ms.", System.currentTimeMillis() - startTime);
			}

			return result;
		}
	}

	@Override
	public void disableBioAuthentication() throws UnsupportedDeviceException, FingerprintNotEnrolledException, FingerprintAuthenticationRequiredException, InternalException, LostCredentialsException, AuthenticationException, PasswordExpiredException {
		LOG.a0("-->");
		long startTime = System.currentTimeMillis();

		try {
			((BioPasswordStore) delegate).setBioPassword((char[]) null);
		} catch (BioStoreInternalException e) {
			throw new InternalException(e.getMessage());
		} catch (BioNotSupportedException e) {
			throw new UnsupportedDeviceException(e.getMessage());
		} catch (BioNotEnrolledException e) {
			throw new FingerprintNotEnrolledException(e.getMessage());
		} catch (PasswordIncorrectException e) {
			throw new AuthenticationException(e.getMessage(), e.getFailureInfo());
		} catch(BioPasswordExpiredException e) {
			throw new PasswordExpiredException(e.getMessage(), e.getExpiryDate().getTime());
		}

		LOG.I("--< in {} ms.", System.currentTimeMillis() - startTime);
	}

	@Override
	public void enableBioAuthentication(char[] password) throws UnsupportedDeviceException, FingerprintNotEnrolledException, FingerprintAuthenticationRequiredException, InternalException, LostCredentialsException, AuthenticationException, PasswordExpiredException {
		LOG.a0("-->");
		long startTime = System.currentTimeMillis();

		try {
			((BioPasswordStore) delegate).setBioPassword(password);
		} catch (BioStoreInternalException e) {
			throw new InternalException(e.getMessage());
		} catch (BioNotSupportedException e) {
			throw new UnsupportedDeviceException(e.getMessage());
		} catch (BioNotEnrolledException e) {
			throw new FingerprintNotEnrolledException(e.getMessage());
		} catch (PasswordIncorrectException e) {
			throw new AuthenticationException(e.getMessage(), e.getFailureInfo());
		} catch(BioPasswordExpiredException e) {
			throw new PasswordExpiredException(e.getMessage(), e.getExpiryDate().getTime());
		}

		LOG.I("--< in {} ms.", System.currentTimeMillis() - startTime);

	}
	@Override
	@Deprecated
	public void enableFingerprintManager(Object authenticationCallback, Object cancellationSignal) throws InternalException {
		LOG.a0("-->");
		long startTime = System.currentTimeMillis();
		this.authenticationCallback = (FingerprintManager.AuthenticationCallback) authenticationCallback;
		this.cancellationSignal = (CancellationSignal) cancellationSignal;
		((BioPasswordStore) delegate).setFingerprintManager((FingerprintManager.AuthenticationCallback) authenticationCallback,
				(CancellationSignal) cancellationSignal);
		LOG.I("--< in {} ms.", System.currentTimeMillis() - startTime);
	}

	@Override
	public Object getAuthenticationCallback() throws InternalException {
		LOG.a0("-->");
		long startTime = System.currentTimeMillis();
		Object callback = ((BioPasswordStore) delegate).getAuthenticationCallback();
		LOG.I("--< in {} ms.", System.currentTimeMillis() - startTime);
		return callback;
	}

	@Override
	@Deprecated
	public Object getCancellationSignal() throws InternalException {
		LOG.a0("-->");
		long startTime = System.currentTimeMillis();
		CancellationSignal cancellationSignal = ((BioPasswordStore) delegate).getCancellationSignal();
		LOG.I("--< in {} ms.", System.currentTimeMillis() - startTime);
		return cancellationSignal;
	}

	@Override
	public BioAuthenticationState getBioAuthenticationState() throws InternalException {
		BioAuthenticationState bioAuthenticationState = BioAuthenticationState.NOT_ENABLED;
		LOG.a0("-->");
		long startTime = System.currentTimeMillis();
		try {
			BioPasswordStore.BioState state = ((BioPasswordStore) delegate).getBioState();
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
		} catch (BioNotSupportedException e) {
			throw new InternalException(e.getMessage());
		} catch(BioStoreInternalException e) {
			throw new InternalException(e.getMessage());
		} finally {
			LOG.I("--< in {} ms.", System.currentTimeMillis() - startTime);
		}

		return bioAuthenticationState;
	}


	@Override
	public void resetBiometricPrompt() {
		LOG.a0("-->");
		long startTime = System.currentTimeMillis();
		((BioPasswordStore) delegate).resetBiometricPrompt();
		LOG.I("--< in {} ms.", System.currentTimeMillis() - startTime);
	}

	@Override
	public void setBiometricPrompt(Activity activity, BiometricPrompt.AuthenticationCallback callback, BiometricPrompt.PromptInfo promptInfo) {
		LOG.a0("-->");
		long startTime = System.currentTimeMillis();
		((BioPasswordStore) delegate).setBiometricPrompt(activity, callback, promptInfo);
		LOG.I("--< in {} ms.", System.currentTimeMillis() - startTime);
	}

	@Override
	public void setBiometricPrompt(Fragment fragment, BiometricPrompt.AuthenticationCallback callback, BiometricPrompt.PromptInfo promptInfo) {
		LOG.a0("-->");
		long startTime = System.currentTimeMillis();
		((BioPasswordStore)  delegate).setBiometricPrompt(fragment, callback, promptInfo);
		LOG.I("--< in {} ms.", System.currentTimeMillis() - startTime);
	}


	@Override
	public void verifyPassword(char[] password)
			throws InternalException, UnsupportedDeviceException, LostCredentialsException, AuthenticationException, PasswordExpiredException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException, PasswordRequiredException {
		LOG.a0("-->");
		long startTime = System.currentTimeMillis();

		if(!ArgumentUtils.isNullOrEmpty((Object) password)) {
			super.verifyPassword(password);
			LOG.I("--< in {} ms.", System.currentTimeMillis() - startTime);
		} else {
			// no password given: verify with the one held by the biometric store
			try {
				super.verifyPassword(((BioPasswordStore)  delegate).getBioPassword());
			} catch (BioStoreInternalException e) {
				throw new InternalException();
			} catch (BioAuthenticationRequiredException e) {
				throw new FingerprintAuthenticationRequiredException();
			}catch(BioNotSupportedException e) {
				throw new UnsupportedDeviceException(e.getMessage());
			} catch (BioNotEnrolledException e) {
				throw new FingerprintNotEnrolledException(e.getMessage());
			} catch (BioPasswordRequiredException e) {
				throw new PasswordRequiredException();
			}finally{LOG.I("--< in {} ms.", System.currentTimeMillis() - startTime);
			}
		}
	}

}
