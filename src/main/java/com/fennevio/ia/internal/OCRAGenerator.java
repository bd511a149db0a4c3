/*
 * Computes OCRA one-time passwords, challenge responses and signatures, and creates random
 * challenges, from a stored secret key and suites named in stored attributes. The
 * three-argument-plus-context constructor reads those attributes and passes them to
 * applyAttributes, which parses the client and server suite strings and fills the shared
 * ocraParameters with counter, clock and modes. Each public compute method picks one of the two
 * suites, joins its challenge pieces into one char array and hands it to computeOcra. computeOcra
 * gets the key through authenticate and getKey, builds the suite-described message, HMACs it and
 * truncates the result to the suite's digit count. For counter suites it writes the incremented
 * counter back to the key's attributes.
 */
package com.fennevio.ia.internal;

import android.content.Context;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.FingerprintNotEnrolledException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.InvalidChallengeException;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.PasswordRequiredException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.fennevio.ia.service.otp.parameters.AlgorithmParameters;
import com.fennevio.ia.service.otp.parameters.InputAlgorithmParameters;
import com.fennevio.ia.service.otp.parameters.InputOCRAParameters;
import com.fennevio.ia.service.otp.parameters.OCRAParameters;
import com.fennevio.ia.service.otp.parameters.OCRASuite;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.StringTokenizer;

import org.apache.commons.lang3.ArrayUtils;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class OCRAGenerator extends AsyncOTPGeneratorBase {
    private static final Logger2 LOGGER = LoggerFactory.getLogger(OCRAGenerator.class);
    /**
     * Shared state filled by applyAttributes and returned as is by getAlgorithmParameters;
     * computeOcra reads its counter and clock and overwrites the counter for counter suites.
     */
    private OCRAParameters ocraParameters;
    /**
     * Parsed "OCRASuiteClient" attribute; computeClientResponse and getChallenge prefer it and
     * fall back to serverSuite, so at least one of the two must be set before any compute call.
     */
    private OCRASuite clientSuite;
    /**
     * Parsed "OCRASuiteServer" attribute; computeResponse, computeServerResponse, computeSignature
     * and formatSignatureChallenge prefer it and fall back to clientSuite.
     */
    private OCRASuite serverSuite;

    /**
     * Leaves both suites and ocraParameters null, so attributes must be applied before any compute
     * or challenge method runs.
     */
    public OCRAGenerator() {
    }

    public OCRAGenerator(Context context, String pin, SecretKeyData.KeyItemId imp, Policy spi) throws StoreUnavailableException, SessionException, StoreReadException, StoreWriteException, ObjectStoreException, StoreIntegrityException, StoreLockedException {
        super(context, pin, imp, spi);
        // Applying the stored attributes here means a generator built this way has its suites and
        // counter ready for the first compute call.
        applyAttributes(readAttributes());
    }

    /**
     * Splits the suite on ':' into crypto function (part 1) and data input (part 2). For example,
     * "OCRA-1:HOTP-SHA1-6:C-QN08-PSHA1" gives crypto function "HOTP-SHA1-6", 6 digits, a counter,
     * a numeric challenge of up to 8 characters and a SHA-1 PIN hash. An InvalidValueException in
     * either part is only logged, and a partly filled suite is still built and returned. A string
     * with fewer than three ':' parts makes split(...)[n] throw ArrayIndexOutOfBoundsException.
     */
    private static OCRASuite parseOcraSuite(String suite) {
        if (suite == null || suite.equals("")) {
            throw new IllegalArgumentException("OCRA suite string was not provided");
        }
        OCRASuite.Builder builder = new OCRASuite.Builder();
        builder.ocraSuiteString(suite);
        String algoParams = suite.split(":")[1];
        try {
            // The text after the last '-' is the digit count: "HOTP-SHA1-6" gives 6. Only 0 or 4
            // to 10 are accepted; otherwise cryptoFunction and codeDigits stay unset.
            int truncation = Integer.decode(algoParams.substring(algoParams.lastIndexOf("-") + 1)).intValue();
            if (truncation == 0 || (truncation >= 4 && truncation <= 10)) {
                builder.cryptoFunction(algoParams);
                builder.codeDigits(truncation);
            } else {
                throw new InvalidValueException("OCRA Suite asked troncation should be between 4 and 10");
            }
        } catch (InvalidValueException e) {
            LOGGER.error("ocra Suite crypto function is incorrect : " + suite);
        }
        // Data input tokens are read in the fixed order C, Q, P, S, T. Each stage moves to the
        // next token only when one remains, so the last token is tested again by the later stages
        // and simply fails their prefix checks.
        String data = suite.split(":")[2];
        try {
            StringTokenizer suiteToken = new StringTokenizer(data, "-");
            String dataToken = suiteToken.nextToken();
            // The counter token is matched without regard to case; with no counter token, the same
            // token is tested as the question token.
            if (dataToken.toLowerCase().equals("c")) {
                if (suiteToken.hasMoreElements()) {
                    dataToken = suiteToken.nextToken();
                }
                builder.hasCounter(true);
            } else {
                builder.hasCounter(false);
            }
            // A question token is required; without one the code jumps to the catch below, and the
            // suite is built with no challenge, PIN, session or time settings.
            if (dataToken.toLowerCase().startsWith("q")) {
                int challengeLength = 8;
                String challengeFormat = "n";
                if (dataToken.toLowerCase().startsWith("q") || dataToken.toLowerCase().indexOf("-q") >= 0) {
                    // The second character is the challenge format and the rest is the length. For
                    // example, "QN08" gives format "n" and length 8, and "QA10" gives "a" and 10.
                    challengeFormat = String.valueOf(dataToken.toLowerCase().charAt(1));
                    if (dataToken.substring(2, dataToken.length()) != null) {
                        challengeLength = Integer.valueOf(dataToken.substring(2, dataToken.length())).intValue();
                    }
                    if (suiteToken.hasMoreElements()) {
                        dataToken = suiteToken.nextToken();
                    }
                }
                builder.challengeFormat(challengeFormat);
                builder.maxChallengeLength(challengeLength);
                String pinHashAlgo = null;
                boolean isPinRequired = false;
                // The PIN hash is chosen by substring, so "PSHA256" gives "sha256". A P token
                // naming none of the three hashes sets isPinRequired with a null algorithm, and
                // computeOcra then adds no PIN field.
                if (dataToken.toLowerCase().startsWith("p") || dataToken.toLowerCase().indexOf("-p") >= 0) {
                    isPinRequired = true;
                    if (dataToken.toLowerCase().contains("sha1")) {
                        pinHashAlgo = "sha1";
                    } else if (dataToken.toLowerCase().contains("sha256")) {
                        pinHashAlgo = "sha256";
                    } else if (dataToken.toLowerCase().contains("sha512")) {
                        pinHashAlgo = "sha512";
                    }
                    if (suiteToken.hasMoreElements()) {
                        dataToken = suiteToken.nextToken();
                    }
                }
                builder.isPinRequired(isPinRequired);
                builder.pinHashAlgo(pinHashAlgo);
                boolean isSessionRequired = false;
                // The digits after "S" are the session size in bytes, e.g. "S064" gives 64;
                // computeOcra pads the session hex to twice that length.
                if (dataToken.toLowerCase().startsWith("s") || dataToken.toLowerCase().indexOf("-s") >= 0) {
                    isSessionRequired = true;
                    // the size follows the leading "S"
                    Integer sizeSessionInformationInByte = Integer.valueOf(dataToken.substring(1));
                    builder.sessionLength(sizeSessionInformationInByte.intValue());
                    if (suiteToken.hasMoreElements()) {
                        dataToken = suiteToken.nextToken();
                    }
                }
                builder.isSessionRequired(isSessionRequired);
                int timeStep = 0;
                // The value is in milliseconds because computeOcra divides epoch milliseconds by
                // it. "T30S" gives 30 × 1000 = 30000, "T1M" gives 60000 and "T2H" gives 7200000.
                // The unit suffix is matched in upper case only, so a suffix such as "m" takes the
                // default of 60000.
                if (dataToken.toLowerCase().startsWith("t") || dataToken.toLowerCase().indexOf("-t") >= 0) {
                    String timeStepStringParam = dataToken.substring(1);
                    if (timeStepStringParam.endsWith("S")) {
                        int numberOfMinutes = Integer.valueOf(timeStepStringParam.substring(0, timeStepStringParam.length() - 1)).intValue();
                        if (numberOfMinutes <= 0 || numberOfMinutes > 59) {
                            throw new InvalidValueException("timeStep should be between 0 and 60 seconds");
                        }
                        timeStep = numberOfMinutes * 1000;
                    } else if (timeStepStringParam.endsWith("M")) {
                        int numberOfMinutes2 = Integer.valueOf(timeStepStringParam.substring(0, timeStepStringParam.length() - 1)).intValue();
                        if (numberOfMinutes2 <= 0 || numberOfMinutes2 > 59) {
                            throw new InvalidValueException("timeStep should be between 0 and 60 minutes");
                        }
                        timeStep = numberOfMinutes2 * 60000;
                    } else if (timeStepStringParam.endsWith("H")) {
                        int numberOfHours = Integer.valueOf(timeStepStringParam.substring(0, timeStepStringParam.length() - 1)).intValue();
                        if (numberOfHours <= 0 || numberOfHours > 48) {
                            throw new InvalidValueException("timeStep should be between 0 and 48 hour");
                        }
                        timeStep = numberOfHours * 3600000;
                    } else {
                        timeStep = 60000;
                    }
                }
                builder.timeStep(timeStep);
                // Reached only when a question token was found; a time step of 0 means computeOcra
                // adds no time field.
                return builder.build();
            }
            throw new InvalidValueException("OCRA Suite should contained challenge question parameter");
        } catch (InvalidValueException e2) {
            LOGGER.error("ocra Suite data input  is incorrect : " + suite);
            // Parse failures still return a suite, so callers get a suite with missing fields
            // rather than an exception.
            return builder.build();
        }
    }

    /**
     * Joins the server challenge and then the client challenge. For example, server "1234" and
     * client "5678" give "12345678". Only the client challenge is checked against the suite's
     * maximum, and that check runs before the null check.
     */
    @Override
    public char[] computeClientResponse(char[] data, char[] clientChallenge, char[] serverChallenge, InputAlgorithmParameters ocraParams) throws UnsupportedDeviceException, AuthenticationException, InternalException, LostCredentialsException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException, PasswordRequiredException, PasswordExpiredException {
        LOGGER.trace("-->");
        long startTime = System.currentTimeMillis();
        char[] response = null;
        char[] ocraInput = null;
        // Client suite first, server suite as fallback; if both are null, the next call to
        // getMaxChallengeLength fails with a NullPointerException.
        OCRASuite ocraSuite = this.clientSuite != null ? this.clientSuite : this.serverSuite;
        InputOCRAParameters inputocraParams = (InputOCRAParameters) ocraParams;
        int maxChallengeDigits = ocraSuite.getMaxChallengeLength();
        if (clientChallenge != null && clientChallenge.length > maxChallengeDigits) {
            throw new InternalException("Challenge not compliant, question should be equal or less than " + maxChallengeDigits + " characters");
        } else if (clientChallenge == null || serverChallenge == null) {
            LOGGER.error("clientChallenge/serverChallenge is null");
            throw new IllegalArgumentException("clientChallenge/serverChallenge is null");
        } else {
            ocraInput = new char[(serverChallenge.length + clientChallenge.length)];
            System.arraycopy(serverChallenge, 0, ocraInput, 0, serverChallenge.length);
            System.arraycopy(clientChallenge, 0, ocraInput, serverChallenge.length, clientChallenge.length);
            try {
                String pin = inputocraParams.getPin();
                String session = inputocraParams.getSession();
                response = computeOcra(ocraSuite, data, ocraInput, pin, session);
            } catch (Throwable th) {
                if (!ArrayUtils.isEmpty(ocraInput)) {
                    Arrays.fill(ocraInput, '\0');
                }
                LOGGER.info("--< in {} ms.", Long.valueOf(System.currentTimeMillis() - startTime));
                throw th;
            }
            // The same zeroing on success; the caller's own challenge arrays are left untouched.
            if (!ArrayUtils.isEmpty(ocraInput)) {
                Arrays.fill(ocraInput, '\0');
            }
            LOGGER.info("--< in {} ms.", Long.valueOf(System.currentTimeMillis() - startTime));
            return response;
        }
    }

    /**
     * Builds the message for the HMAC: suite text, a 0x00 byte, an optional 8-byte counter, a
     * fixed 128-byte challenge, an optional PIN hash, optional session bytes and an optional
     * 8-byte time. The key is found by passing preparedSecret to authenticate. Failures of the key
     * store and authentication are mapped to the public service exceptions. Any other exception,
     * including a NullPointerException from a missing PIN, session or key, becomes an
     * InternalException.
     */
    private char[] computeOcra(OCRASuite ocraSuite, char[] preparedSecret, char[] ocraInput, String hashedPin, String session) throws InternalException, UnsupportedDeviceException, AuthenticationException, LostCredentialsException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException, PasswordRequiredException, PasswordExpiredException {
        try {
            // These are defaults. The counter is replaced by the key's stored "Counter" when the
            // suite has a counter, and the clock is used only when it is positive.
            long counter = this.ocraParameters.getCounter();
            long timeInMilliSec = this.ocraParameters.getClock();
            SecretKeyData theSecret = getKey(authenticate(preparedSecret));
            // With no secret or encoded key, a null key goes to the HMAC, whose failure is
            // reported as "hmac_sha failed".
            byte[] derivedkey = (theSecret == null || theSecret.getKey() == null) ? null : theSecret.getKey().getEncoded();
            String counterInput = "";
            int counterSize = 0;
            if (ocraSuite.hasCounter()) {
                counter = ((Long) ParameterUtils.getValue(theSecret.getParams(), "Counter")).longValue();
                this.ocraParameters.setCounter(counter);
                // Upper-case hex left-padded to 16 digits, i.e. 8 bytes. For example, counter 255
                // gives "00000000000000FF".
                counterInput = String.format("%X", Long.valueOf(counter));
                while (counterInput.length() < 16) {
                    counterInput = "0" + counterInput;
                }
                counterSize = 8;
            }
            // A numeric challenge is converted from decimal to upper-case hex, and a hex challenge
            // is used unchanged. An alphanumeric challenge, like any other format, is hex-encoded
            // from its bytes in the platform default charset.
            String challengeInput = String.valueOf(ocraInput);
            if (!ocraSuite.getChallengeFormat().equals("a")) {
                if (ocraSuite.getChallengeFormat().equals("n")) {
                    challengeInput = OCRAUtils.decimalToHexUpper(challengeInput);
                } else if (!ocraSuite.getChallengeFormat().equals("h")) {
                    challengeInput = OCRAUtils.toHex(challengeInput.getBytes());
                }
            } else {
                challengeInput = OCRAUtils.toHex(challengeInput.getBytes());
            }
            // Right-padding with '0' to 256 hex digits fills the fixed 128-byte challenge field;
            // longer input is not shortened here.
            while (challengeInput.length() < 256) {
                challengeInput = challengeInput + "0";
            }
            // hashedPin must already be a hex hash. It is left-padded to the full hash size: 40
            // hex digits or 20 bytes for SHA-1, 64 or 32 for SHA-256, and 128 or 64 for SHA-512.
            int pinSize = 0;
            if (ocraSuite.getPinHashAlgo() != null) {
                if (ocraSuite.getPinHashAlgo().contains("sha1")) {
                    while (hashedPin.length() < 40) {
                        hashedPin = "0" + hashedPin;
                    }
                    pinSize = 20;
                } else if (ocraSuite.getPinHashAlgo().contains("sha256")) {
                    while (hashedPin.length() < 64) {
                        hashedPin = "0" + hashedPin;
                    }
                    pinSize = 32;
                } else if (ocraSuite.getPinHashAlgo().contains("sha512")) {
                    while (hashedPin.length() < 128) {
                        hashedPin = "0" + hashedPin;
                    }
                    pinSize = 64;
                }
            }
            int sessionSize = 0;
            if (ocraSuite.isSessionRequired()) {
                // The hex session information starts the field and zeros fill the rest of its
                // declared size, e.g. 64 bytes for "S064".
                while (session.length() < ocraSuite.getSessionLength() * 2) {
                    session = session + "0";
                }
                sessionSize = ocraSuite.getSessionLength();
            }
            String time = null;
            int timeSize = 0;
            // Time is the number of whole steps since the epoch. For example, 120000 ms with a
            // 60000 ms step gives 2, padded to "0000000000000002", i.e. 8 bytes.
            if (ocraSuite.getTimeStep() > 0) {
                if (timeInMilliSec <= 0) {
                    timeInMilliSec = System.currentTimeMillis();
                }
                time = Long.toHexString(timeInMilliSec / ((long) ocraSuite.getTimeStep()));
                while (time.length() < 16) {
                    time = "0" + time;
                }
                timeSize = 8;
            }
            // suite, 0x00 separator, counter, 128-byte challenge, pin hash, session, time
            byte[] oscaPayload = new byte[(ocraSuite.toString().length() + counterSize + 128 + pinSize + sessionSize + timeSize + 1)];
            byte[] ocraSuiteBytes = ocraSuite.toString().getBytes();
            System.arraycopy(ocraSuiteBytes, 0, oscaPayload, 0, ocraSuiteBytes.length);
            // Field offsets below all start after this separator. For example, a 23-character
            // suite puts the counter at byte 24 and the challenge at 24 + 8 = 32.
            oscaPayload[ocraSuiteBytes.length] = 0;
            if (counterSize > 0) {
                byte[] counterBytes = OCRAUtils.hexToBytes(counterInput);
                System.arraycopy(counterBytes, 0, oscaPayload, ocraSuite.toString().length() + 1, counterBytes.length);
            }
            byte[] challengeBytes = OCRAUtils.hexToBytes(challengeInput);
            System.arraycopy(challengeBytes, 0, oscaPayload, ocraSuite.toString().length() + 1 + counterSize, challengeBytes.length);
            if (pinSize > 0) {
                byte[] pinBytes = OCRAUtils.hexToBytes(hashedPin);
                System.arraycopy(pinBytes, 0, oscaPayload, ocraSuite.toString().length() + 1 + counterSize + 128, pinBytes.length);
            }
            if (sessionSize > 0) {
                byte[] sessionBytes = OCRAUtils.hexToBytes(session);
                System.arraycopy(sessionBytes, 0, oscaPayload, ocraSuite.toString().length() + 1 + counterSize + 128 + pinSize, sessionBytes.length);
            }
            if (timeSize > 0) {
                byte[] timeBytes = OCRAUtils.hexToBytes(time);
                System.arraycopy(timeBytes, 0, oscaPayload, ocraSuite.toString().length() + 1 + counterSize + 128 + pinSize + sessionSize, timeBytes.length);
            }
            String cryptoFunction = ocraSuite.getCryptoFunction();
            // The hash name must start past index 1. "hotp-sha1-6" has "sha1" at index 5 and maps
            // to HmacSHA1; an unmatched name throws InvalidValueException, which the final catch
            // turns into an InternalException.
            if (cryptoFunction.toLowerCase().indexOf("sha1") > 1) {
                cryptoFunction = "HmacSHA1";
            } else if (cryptoFunction.toLowerCase().indexOf("sha256") > 1) {
                cryptoFunction = "HmacSHA256";
            } else if (cryptoFunction.toLowerCase().indexOf("sha512") > 1) {
                cryptoFunction = "HmacSHA512";
            } else {
                throw new InvalidValueException("unknown alogorithm");
            }
            byte[] hmacResult;
            try {
                hmacResult = OCRAUtils.hmac(cryptoFunction, derivedkey, oscaPayload);
            } catch (Exception e) {
                throw new InternalException("hmac_sha failed: " + e.getMessage());
            }
            // dynamic truncation of the HMAC result
            int start = hmacResult[hmacResult.length - 1] & 15;
            // The low 4 bits of the last byte pick an offset, e.g. a last byte of 0x5A gives 10.
            // Bytes 10 to 13 then form a 31-bit integer, with the top bit masked off, which is
            // reduced modulo the power of ten chosen by the digit count.
            int binary = ((hmacResult[start] & 127) << 24) | ((hmacResult[start + 1] & 255) << 16) | ((hmacResult[start + 2] & 255) << 8);
            String response = Integer.toString(((hmacResult[start + 3] & 255) | binary) % POWERS_OF_TEN[ocraSuite.getCodeDigits()]);
            char[] returnVal = response.toCharArray();
            int size = ocraSuite.getCodeDigits();
            // Left-pads with zeros to the suite's digit count. For example, "4321" with 6 digits
            // becomes "004321".
            if (returnVal.length < size) {
                char[] c12 = new char[size];
                int chardiff = size - returnVal.length;
                for (int index = 0; index < size; index++) {
                    if (chardiff > 0) {
                        c12[index] = '0';
                        chardiff--;
                    } else {
                        c12[index] = returnVal[index - (size - returnVal.length)];
                    }
                }
                returnVal = c12;
            }
            // The stored counter becomes counter + 1 only after a response was produced, so the
            // next call uses the next value. Any earlier failure leaves the stored counter
            // unchanged.
            if (ocraSuite.hasCounter()) {
                Parameter counterProperty = ParameterUtils.createParameter("Counter", Long.valueOf(counter + 1));
                writeAttributes(theSecret, ParameterUtils.addParameter(theSecret.getParams(), counterProperty));
            }
            return returnVal;
        } catch (InvalidInputException e12) {
            throw new IllegalArgumentException(e12.getMessage(), e12);
        } catch (DeviceUnsupportedException e11) {
            throw new UnsupportedDeviceException(e11.getMessage());
        } catch (BadParameterException e10) {
            throw new IllegalArgumentException(e10.getMessage(), e10);
        } catch (AuthenticationFailedException e9) {
            throw new AuthenticationException(e9.getMessage(), e9.getDetail());
        } catch (PasswordExpiryException e8) {
            throw new PasswordExpiredException(e8.getMessage(), e8.getExpiryDate().getTime());
        } catch (InternalFailureException e7) {
            throw new InternalException(e7.getMessage());
        } catch (CredentialsLostException e6) {
            throw new LostCredentialsException(e6.getMessage());
        } catch (FingerprintRequiredException e5) {
            throw new FingerprintAuthenticationRequiredException(e5.getMessage());
        } catch (FingerprintMissingException e4) {
            throw new FingerprintNotEnrolledException(e4.getMessage());
        } catch (PasswordNeededException e3) {
            throw new PasswordRequiredException(e3.getMessage());
        } catch (Exception e2) {
            throw new InternalException(e2.getMessage());
        }
    }

    /**
     * Takes one challenge, prefers the server suite and checks the length only for a non-null
     * challenge. A null challenge fails inside computeOcra and surfaces as an InternalException.
     * The caller's array is passed straight through and is not zeroed.
     */
    @Override
    public char[] computeResponse(char[] data, char[] challenge, InputAlgorithmParameters ocraParams) throws InternalException, UnsupportedDeviceException, AuthenticationException, LostCredentialsException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException, PasswordRequiredException, PasswordExpiredException {
        LOGGER.trace("-->");
        long startTime = System.currentTimeMillis();
        InputOCRAParameters inputocraParams = (InputOCRAParameters) ocraParams;
        OCRASuite ocraSuite = this.serverSuite != null ? this.serverSuite : this.clientSuite;
        int maxChallengeDigits = ocraSuite.getMaxChallengeLength();
        if (challenge != null && challenge.length > maxChallengeDigits) {
            throw new InternalException("Challenge not compliant, question should be equal or less than " + maxChallengeDigits + " characters");
        }
        String pin = inputocraParams.getPin();
        String session = inputocraParams.getSession();
        char[] response = computeOcra(ocraSuite, data, challenge, pin, session);
        LOGGER.info("--< in {} ms.", Long.valueOf(System.currentTimeMillis() - startTime));
        return response;
    }

    /**
     * Reverse layout of computeClientResponse: client challenge first, then server challenge. The
     * server suite is preferred, and only the client challenge length is checked.
     */
    @Override
    public char[] computeServerResponse(char[] data, char[] serverChallenge, char[] clientChallenge, InputAlgorithmParameters ocraParams) throws UnsupportedDeviceException, AuthenticationException, InternalException, LostCredentialsException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException, PasswordRequiredException, PasswordExpiredException {
        LOGGER.trace("-->");
        long startTime = System.currentTimeMillis();
        char[] ocraInput = null;
        OCRASuite ocraSuite = this.serverSuite != null ? this.serverSuite : this.clientSuite;
        InputOCRAParameters inputocraParams = (InputOCRAParameters) ocraParams;
        int maxChallengeDigits = ocraSuite.getMaxChallengeLength();
        if (clientChallenge != null && clientChallenge.length > maxChallengeDigits) {
            throw new InternalException("Challenge not compliant, question should be equal or less than " + maxChallengeDigits + " characters");
        } else if (serverChallenge == null || clientChallenge == null) {
            LOGGER.error("clientChallenge/serverChallenge is null");
            throw new IllegalArgumentException("clientChallenge/serverChallenge is null");
        } else {
            // For example, client "AB" and server "CD" give "ABCD", the reverse order of
            // computeClientResponse for the same inputs.
            ocraInput = new char[(clientChallenge.length + serverChallenge.length)];
            System.arraycopy(clientChallenge, 0, ocraInput, 0, clientChallenge.length);
            System.arraycopy(serverChallenge, 0, ocraInput, clientChallenge.length, serverChallenge.length);
            char[] response;
            try {
                String pin = inputocraParams.getPin();
                String session = inputocraParams.getSession();
                response = computeOcra(ocraSuite, data, ocraInput, pin, session);
            } catch (Throwable th) {
                if (!ArrayUtils.isEmpty(ocraInput)) {
                    Arrays.fill(ocraInput, '\0');
                }
                LOGGER.info("--< in {} ms.", Long.valueOf(System.currentTimeMillis() - startTime));
                throw th;
            }
            if (!ArrayUtils.isEmpty(ocraInput)) {
                Arrays.fill(ocraInput, '\0');
            }
            LOGGER.info("--< in {} ms.", Long.valueOf(System.currentTimeMillis() - startTime));
            return response;
        }
    }

    /**
     * Builds as many characters as the suite's maximum challenge length. Each character is taken
     * from the first charlMax characters of the alphabet: 10 digits for "n", 0-9A-F for "h" and
     * all 36 for "a". An unknown format is logged and keeps the full 36.
     */
    @Override
    public char[] getChallenge() {
        char[] charArray;
        LOGGER.trace("-->");
        long startTime = System.currentTimeMillis();
        OCRASuite ocraSuite = this.clientSuite != null ? this.clientSuite : this.serverSuite;
        String formatChallenge = ocraSuite.getChallengeFormat();
        int charlMax = 36;
        if (formatChallenge.equals("a")) {
            charlMax = 36;
        } else if (formatChallenge.equals("n")) {
            charlMax = 10;
        } else if (formatChallenge.equals("h")) {
            charlMax = 16;
        } else {
            LOGGER.error("ocra Suite challengeformat is incorrect : " + formatChallenge);
        }
        String challengeBuilder = "";
        for (int i = 0; i < ocraSuite.getMaxChallengeLength(); i++) {
            // A new SecureRandom is created for each character; nextInt(charlMax) returns 0 to
            // charlMax − 1, which stays inside the 36-character alphabet.
            challengeBuilder = challengeBuilder + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(new SecureRandom().nextInt(charlMax));
        }
        LOGGER.info("--< in {} ms.", Long.valueOf(System.currentTimeMillis() - startTime));
        charArray = challengeBuilder.toCharArray();
        return charArray;
    }

    /**
     * Appends signatureData to the challenge when present. Only signatureData is checked against
     * the maximum length. The challenge must not be null, since its length is read before the try
     * block. The joined copy is zeroed on both success and failure, as in the other compute
     * methods.
     */
    @Override
    public char[] computeSignature(char[] data, char[] challenge, char[] signatureData, InputAlgorithmParameters ocraParams) throws UnsupportedDeviceException, AuthenticationException, InternalException, LostCredentialsException, FingerprintAuthenticationRequiredException, FingerprintNotEnrolledException, PasswordRequiredException, PasswordExpiredException {
        LOGGER.trace("-->");
        long startTime = System.currentTimeMillis();
        char[] ocraInput = null;
        InputOCRAParameters inputocraParams = (InputOCRAParameters) ocraParams;
        OCRASuite ocraSuite = this.serverSuite != null ? this.serverSuite : this.clientSuite;
        int maxChallengeDigits = ocraSuite.getMaxChallengeLength();
        if (signatureData != null) {
            if (signatureData.length > maxChallengeDigits) {
                throw new InternalException("Challenge not compliant, question should be equal or less than " + maxChallengeDigits + " characters");
            }
            ocraInput = new char[(challenge.length + signatureData.length)];
            System.arraycopy(challenge, 0, ocraInput, 0, challenge.length);
            System.arraycopy(signatureData, 0, ocraInput, challenge.length, signatureData.length);
        } else {
            ocraInput = new char[challenge.length];
            System.arraycopy(challenge, 0, ocraInput, 0, challenge.length);
        }
        char[] response;
        try {
            String pin = inputocraParams.getPin();
            String session = inputocraParams.getSession();
            response = computeOcra(ocraSuite, data, ocraInput, pin, session);
        } catch (Throwable th) {
            if (!ArrayUtils.isEmpty(ocraInput)) {
                Arrays.fill(ocraInput, '\0');
            }
            LOGGER.info("--< in {} ms.", Long.valueOf(System.currentTimeMillis() - startTime));
            throw th;
        }
        if (!ArrayUtils.isEmpty(ocraInput)) {
            Arrays.fill(ocraInput, '\0');
        }
        LOGGER.info("--< in {} ms.", Long.valueOf(System.currentTimeMillis() - startTime));
        return response;
    }

    /**
     * A hex suite with 40 or 64 characters hashes the fields with SHA-1 or SHA-256, and an
     * alphanumeric suite with 32 characters pads them. Every other case joins the fields and skips
     * null ones, e.g. "12" and "34" give "1234". The result must fit the maximum length and pass
     * the suite's charset check.
     */
    @Override
    public char[] formatSignatureChallenge(char[][] challengeDigits) throws InvalidChallengeException {
        LOGGER.trace("-->");
        long startTime = System.currentTimeMillis();
        OCRASuite ocraSuite = this.serverSuite != null ? this.serverSuite : this.clientSuite;
        String formatChallenge = ocraSuite.getChallengeFormat();
        int maxChallengeDigits = ocraSuite.getMaxChallengeLength();
        char[] formatedChallenge = null;
        if (formatChallenge.equals("h") && maxChallengeDigits == 40) {
            formatedChallenge = OCRAUtils.sha1Chars(challengeDigits);
        } else if (formatChallenge.equals("h") && maxChallengeDigits == 64) {
            formatedChallenge = OCRAUtils.sha256Chars(challengeDigits);
        } else if (formatChallenge.equals("a") && maxChallengeDigits == 32) {
            formatedChallenge = OCRAUtils.toPaddedChars(challengeDigits);
        } else {
            String output = "";
            for (char[] subchallengeDigits : challengeDigits) {
                output = output + (subchallengeDigits != null ? String.valueOf(subchallengeDigits) : "");
            }
            formatedChallenge = output.toCharArray();
        }
        if (formatedChallenge.length > maxChallengeDigits) {
            throw new InvalidChallengeException(InvalidChallengeException.ErrorCodeEnum.TOO_LONG);
        }
        Validator vc = new ValidatorImpl();
        // A format other than "a", "h" or "n" leaves this false, so the challenge is rejected as
        // BAD_FORMAT.
        boolean test = false;
        try {
            String str = String.valueOf(formatedChallenge);
            if (formatChallenge.equals("a")) {
                test = vc.validate(str, ChallengeCharsets.ALPHANUMERIC, 0, maxChallengeDigits, false);
            } else if (formatChallenge.equals("h")) {
                test = vc.validate(str, ChallengeCharsets.HEXADECIMAL, 0, maxChallengeDigits, false);
            } else if (formatChallenge.equals("n")) {
                test = vc.validate(str, ChallengeCharsets.NUMERIC, 0, maxChallengeDigits, false);
            }
            if (test) {
                LOGGER.info("--< in {} ms.", Long.valueOf(System.currentTimeMillis() - startTime));
                return formatedChallenge;
            }
            throw new InvalidChallengeException(InvalidChallengeException.ErrorCodeEnum.BAD_FORMAT);
        } catch (InputValidationException e) {
            throw new InvalidChallengeException(InvalidChallengeException.ErrorCodeEnum.BAD_FORMAT);
        }
    }

    @Override
    public AlgorithmParameters getAlgorithmParameters() {
        // Returns the field itself, so callers see counter updates made later by computeOcra.
        return this.ocraParameters;
    }

    @Override
    public String getName() {
        return "OCRA";
    }

    @Override
    public String getVersion() {
        return "v1";
    }

    @Override
    public String getStandardVersion() {
        return "RFC6287";
    }

    /**
     * Creates ocraParameters only once, so repeated calls update the same object. Ids are matched
     * without regard to case, unknown ids are ignored and a null array changes nothing. When an id
     * occurs twice, the later entry wins. Suite values are read as char[] and parsed through
     * parseOcraSuite.
     */
    @Override
    protected final void applyAttributes(Parameter[] values) {
        if (this.ocraParameters == null) {
            this.ocraParameters = new OCRAParameters();
        }
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                Parameter currentValuesItem = values[i];
                if (currentValuesItem.getId().equalsIgnoreCase("StandardVersion")) {
                    this.ocraParameters.setStandardVersion(((Long) ParameterUtils.toValue(currentValuesItem)).intValue());
                } else if (currentValuesItem.getId().equalsIgnoreCase("Counter")) {
                    this.ocraParameters.setCounter(((Long) ParameterUtils.toValue(currentValuesItem)).longValue());
                } else if (currentValuesItem.getId().equalsIgnoreCase("OCRASuiteClient")) {
                    // Replacing the suite also updates the copy held in ocraParameters, keeping
                    // getAlgorithmParameters consistent with the suite the compute methods use.
                    this.clientSuite = parseOcraSuite(String.valueOf((char[]) ParameterUtils.toValue(currentValuesItem)));
                    this.ocraParameters.setClientOcraSuite(this.clientSuite);
                } else if (currentValuesItem.getId().equalsIgnoreCase("OCRASuiteServer")) {
                    this.serverSuite = parseOcraSuite(String.valueOf((char[]) ParameterUtils.toValue(currentValuesItem)));
                    this.ocraParameters.setServerOcraSuite(this.serverSuite);
                } else if (currentValuesItem.getId().equalsIgnoreCase("ClockSecs")) {
                    this.ocraParameters.setClock(((Long) ParameterUtils.toValue(currentValuesItem)).longValue());
                } else if (currentValuesItem.getId().equalsIgnoreCase("OTPAuthenticationModes")) {
                    this.ocraParameters.setModes(parseModes((char[]) ParameterUtils.toValue(currentValuesItem)));
                }
            }
        }
    }
}
