package com.fennevio.ia.service.protectionpolicy;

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

/**
 * A protection policy that asks for a password: its rules, its age and cache, and the password's check and change.
 */
public interface PasswordPolicy extends ProtectionPolicy {

    boolean changePassword(char[] oldPassword, char[] newPassword)
            throws AuthenticationException, PasswordNotYetUpdatableException, InvalidPasswordException,
            LostCredentialsException, InternalException, FingerprintAuthenticationRequiredException,
            UnsupportedDeviceException, FingerprintNotEnrolledException, PasswordRequiredException;

    int getCacheTimeout();

    long getCurrentAge();

    int getMaxAge();

    int getMaxAlpha();

    int getMaxHistory();

    int getMaxLength();

    int getMaxLowerCase();

    int getMaxNonAlpha();

    int getMaxNumeric();

    int getMaxUpperCase();

    int getMinAge();

    int getMinAlpha();

    int getMinLength();

    int getMinLowerCase();

    int getMinNonAlpha();

    int getMinNumeric();

    int getMinUpperCase();

    boolean isCacheEnabled();

    void verifyPassword(char[] password) throws InternalException, UnsupportedDeviceException, LostCredentialsException,
            AuthenticationException, PasswordExpiredException, FingerprintAuthenticationRequiredException,
            FingerprintNotEnrolledException, PasswordRequiredException;
}
