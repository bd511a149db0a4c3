package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.InvalidPasswordException;

/**
 * A store's key items: read one with its key under a protector, read its parameters, rewrite its
 * parameters (label, usage ...).
 */
public interface KeyItemStore {
	SecretKeyData getKeyItem(SecretKeyData.KeyItemId id, Protector protector) throws SecureDataNotFoundException,
			RequiredParameterException, AuthenticationException, InvalidPasswordException, InternalErrorException,
			FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException,
			ProtectionPolicyNotEnabledException;

	Parameter[] getKeyParams(SecretKeyData.KeyItemId id) throws SecureDataNotFoundException,
			RequiredParameterException, InternalErrorException;

	void updateKeyAlias(SecretKeyData keyItem) throws SecureDataNotFoundException, InternalErrorException;
}
