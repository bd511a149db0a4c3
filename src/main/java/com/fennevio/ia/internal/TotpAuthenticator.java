package com.fennevio.ia.internal;

import android.content.Context;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.PasswordRequiredException;
import com.fennevio.ia.service.otp.parameters.AlgorithmParameters;
import com.fennevio.ia.service.otp.parameters.TOTPParameters;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TOTP algorithm implementation.
 *
 */
public class TotpAuthenticator extends HOTPGeneratorImpl {

    private static final Logger LOG = LoggerFactory.getLogger(TotpAuthenticator.class);

    private TOTPParameters parameters;

    /**
     * Constructs this object.
     *
     * @param context               The Android Activity Context
     * @param username              The username
     * @param installationId        The installation ID
     * @param config                The protection policy of the key
     * @throws StoreUnavailableException  The key store could not be opened.
     */
    public TotpAuthenticator(final Context context,
                             final String username,
                             final SecretKeyData.KeyItemId installationId,
                             final Policy config)
            throws StoreUnavailableException, SessionException, StoreReadException,
            StoreWriteException, ObjectStoreException, StoreIntegrityException, StoreLockedException {
        super(context, username, installationId, config);
        // Parameters are filled in during construction so that getOTP and getAlgorithmParameters
        // find them set.
        applyAttributes(readAttributes());
    }

    @Override
    public String getName() {
        return "TOTP";
    }

    @Override
    public String getStandardVersion() {
        return "RFC6238";
    }

    @Override
    public String getVersion() {
        return "v1";
    }

    /**
     * Calculate the OTP herein
     *
     * @param pin    The password
     * @return The OTP
     * @throws PasswordExpiredException   This indicates if the password has been expired.
     * @throws AuthenticationException     This indicates if the authentication failed.
     * @throws InternalException          This indicates if  there was an internal state issue.
     * @throws FingerprintAuthenticationRequiredException    This indicates if there was a fingerprint
     *                                                    state issue.
     * @throws PasswordRequiredException  This indicates if there was a password state.
     */
    @Override
    public char[] getOTP(final char[] pin)
            throws PasswordExpiredException, AuthenticationException, InternalException,
            FingerprintAuthenticationRequiredException, PasswordRequiredException {
        LOG.info("-->");
        final long startTime = java.lang.System.currentTimeMillis();
        Protector keyMaterial = null;
        SecretKeyData secretKeyData = null;
        byte[] secret = null;
        char[] otpValue = null;
        try {
            //attemp password authentication to get key material
            keyMaterial = this.authenticate(pin);
            //retrieve the secret key
            secretKeyData = this.getKey(keyMaterial);
            //extract the secret key bytes from SecretKeyData
            if(secretKeyData != null && secretKeyData.getRawKey() != null) {
                // If no raw key is present, secret stays null and computeOtp receives a null key.
                secret = secretKeyData.getRawKey().getEncoded();
            }
            //calculate the OTP value
            otpValue = computeOtp(secret,
                    parameters.getStartTime(),
                    parameters.getClock(),
                    parameters.getTimeStep(),
                    parameters.getCodeDigits(),
                    parameters.getTruncationOffset(),
                    parameters.isChecksumUsed(),
                    parameters.getMACAlgo());
        } catch (AuthenticationFailedException e) {
            throw new AuthenticationException(e.getMessage(), e.getDetail());
        } catch (PasswordExpiryException e) {
            throw new PasswordExpiredException(e.getMessage(), e.getExpiryDate().getTime());
        } catch (InternalFailureException e) {
            throw new InternalException(e.getMessage());
        } catch (FingerprintRequiredException e) {
            throw new FingerprintAuthenticationRequiredException(e.getMessage());
        } catch (PasswordNeededException e) {
            throw new PasswordRequiredException(e.getMessage());
        } catch (Exception e) {
            // Any other failure, runtime ones included, is reported as InternalException carrying
            // only its message.
            throw new InternalException(e.getMessage());
        } finally {
            //Clear the secret key bytes
            if(secret != null) {
                // The finally block clears the secret, the key material and the key data even when
                // one of the mappings above throws.
                java.util.Arrays.fill(secret, (byte)0);
            }
            //Clear the Key material
            if(keyMaterial != null) {
                keyMaterial.clear();
            }
            //Clear the secret key
            if(secretKeyData != null) {
                secretKeyData.clear();
            }

            LOG.debug("--< in {} ms.", java.lang.System.currentTimeMillis() - startTime);
        }
        return otpValue;
    }

    @Override
    public AlgorithmParameters getAlgorithmParameters() {
        return parameters;
    }

    @Override
    protected final void applyAttributes(final Parameter[] attrs) {
        // Parameters are created once, with HmacSHA1 as the default MAC, and each recognised
        // attribute overrides a field. Names match ignoring case, unknown names are skipped, and a
        // repeated name is applied again, so the last one wins.
        if (parameters == null) {
            parameters = new TOTPParameters();
            parameters.setMACAlgo("HmacSHA1");
        }
        if (attrs != null) {
            for (int i = 0; i < attrs.length; ++i) {
                Parameter attr = attrs[i];
                if (attr.getId().equalsIgnoreCase("StandardVersion")) {
                    // Numeric attributes must decode to a Long; any other type throws
                    // ClassCastException.
                    Number a = (Long) ParameterUtils.toValue(attr);
                    parameters.setStandardVersion(a.intValue());
                } else if (attr.getId().equalsIgnoreCase("ClockSecs")) {
                    Number a = (Long) ParameterUtils.toValue(attr);
                    parameters.setClock(a.longValue());
                } else if (attr.getId().equalsIgnoreCase("CodeDigits")) {
                    Number a = (Long) ParameterUtils.toValue(attr);
                    parameters.setCodeDigits(a.intValue());
                } else if (attr.getId().equalsIgnoreCase("AddCheckSum")) {
                    char[] a = (char[]) ParameterUtils.toValue(attr);
                    // Only the text "true", in any case, gives true; any other text gives false.
                    parameters.setUseChecksum(Boolean.valueOf(String.valueOf(a)));
                } else if (attr.getId().equalsIgnoreCase("TrucationOffset")) {
                    Number a = (Long) ParameterUtils.toValue(attr);
                    parameters.setTruncationOffset(a.intValue());
                } else if (attr.getId().equalsIgnoreCase("TimeStepX")) {
                    Number a = (Long) ParameterUtils.toValue(attr);
                    parameters.setTimeStep(a.longValue());
                } else if (attr.getId().equalsIgnoreCase("StartTimeT0")) {
                    Number a = (Long) ParameterUtils.toValue(attr);
                    parameters.setStartTime(a.longValue());
                } else if (attr.getId().equalsIgnoreCase("MACAlgo")) {
                    char[] a = (char[]) ParameterUtils.toValue(attr);
                    parameters.setMACAlgo(String.valueOf(a));
                } else if (attr.getId().equalsIgnoreCase("OTPAuthenticationModes")) {
                    parameters.setModes(parseModes((char[]) ParameterUtils.toValue(attr)));
                }
            }
        }
    }

    /**
     * Compute the OTP
     *
     * @param key                The key to use
     * @param startTime          The start time T0 in seconds.
     * @param clock              The current time in seconds, or zero or less to use the system clock.
     * @param timeStepX          The timestep size.
     * @param codeDigits         The number of digits for the OTP to be generated.
     * @param trucationOffset    The truncation offset.
     * @param addChecksum        True to add a checksum, false if not.
     * @param algo               The MAC digest algorithm.
     */
    private static char[] computeOtp(final byte[] key,
                                     final long startTime,
                                     final long clock,
                                     final long timeStepX,
                                     final int codeDigits,
                                     final int trucationOffset,
                                     final boolean addChecksum,
                                     final String algo)
            throws FingerprintAuthenticationRequiredException{
        // The time counter is padded to 16 hex digits (8 bytes)

        long t = startTime;

        // A clock of zero or less means the current system time in seconds.
        final long now = clock <= 0L ? System.currentTimeMillis() / 1000L : clock;
        final long timeCounter = (now - t) / timeStepX;
        // %X prints the counter in upper-case hex, e.g. 1 prints as "1".
        String hex = String.format("%X", Long.valueOf(timeCounter));
        while (hex.length() < 16) {
            hex = "0" + hex;
        }
        // The 16 hex digits become the 8-byte big-endian counter that is fed to the HMAC, e.g.
        // "0000000000000001".
        final byte[] msg = OCRAUtils.hexToBytes(hex);
        byte[] hash = null;
        try {
            hash = OCRAUtils.hmac(algo, key, msg);
        } catch (Exception e) {
            LOG.debug("hmca failed " + e.getMessage());
            // HMAC failure is raised, and getOTP reports it as an InternalException.
            throw new IllegalStateException("HMAC computation failed: " + e.getMessage(), e);
        } finally {
            Arrays.fill(msg, (byte) 0);
        }
        final char[] otpValue = HOTPGeneratorImpl.truncate(hash, codeDigits, trucationOffset, addChecksum);
        // The full HMAC output is wiped once the truncated code has been taken from it.
        Arrays.fill(hash, (byte) 0);
        return otpValue;
    }

}
