package com.fennevio.ia.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.InvalidChallengeException;
import com.fennevio.ia.service.otp.parameters.InputOCRAParameters;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * OCRA responses of a key kept in a container's store (RFC 6287 appendix C, one-way challenge-response
 * suite OCRA-1:HOTP-SHA1-6:QN08 with the 20-byte key), the session information a suite declares, and the
 * challenge formats a suite accepts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OcraGeneratorTest {
    private static final byte[] SECRET = "12345678901234567890".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void ocraGivesTheRfc6287ResponsesForNumericChallenges() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SecureStore secureStore = KeyStoreManager.getPersistentKey(context, "hid_ocra");
        Protector protector = ProtectorFactory.getDefault(context, "hid_ocra");
        Parameter[] params = {
                ParameterUtils.createParameter("KeyOTPAlgo", "ocra"),
                ParameterUtils.createParameter("OCRASuiteServer", "OCRA-1:HOTP-SHA1-6:QN08".toCharArray()),
                ParameterUtils.createParameter("KeyLabel", "ocra")};
        SecretKeyData.KeyItemId key = secureStore.addKey("ocra", params, new SecretKeySpec(SECRET, "AES"), protector)
                .getItemId();
        Policy policy = new DLSet(context, "hid_ocra").readPolicy(NameRegistry.IDENTIFIER);
        OCRAGenerator generator = new OCRAGenerator(context, "hid_ocra", key, policy);
        String[] challenges = {"00000000", "11111111", "22222222", "99999999"};
        String[] expected = {"237653", "243178", "653583", "294470"};
        for (int i = 0; i < challenges.length; i++) {
            char[] response = generator.computeResponse(null, challenges[i].toCharArray(), new InputOCRAParameters());
            assertEquals(expected[i], String.valueOf(response));
        }
    }

    @Test
    public void sessionInformationFollowsTheChallengeInTheDataInput() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String suite = "OCRA-1:HOTP-SHA1-6:QN08-S064";
        SecureStore secureStore = KeyStoreManager.getPersistentKey(context, "hid_ocra_session");
        Protector protector = ProtectorFactory.getDefault(context, "hid_ocra_session");
        Parameter[] params = {
                ParameterUtils.createParameter("KeyOTPAlgo", "ocra"),
                ParameterUtils.createParameter("OCRASuiteServer", suite.toCharArray()),
                ParameterUtils.createParameter("KeyLabel", "ocra")};
        SecretKeyData.KeyItemId key = secureStore.addKey("ocra", params, new SecretKeySpec(SECRET, "AES"), protector)
                .getItemId();
        Policy policy = new DLSet(context, "hid_ocra_session").readPolicy(NameRegistry.IDENTIFIER);
        OCRAGenerator generator = new OCRAGenerator(context, "hid_ocra_session", key, policy);
        String session = "0123456789ABCDEF".repeat(8);
        char[] response = generator.computeResponse(null, "12345678".toCharArray(), new InputOCRAParameters(null, session));

        // RFC 6287 data input: suite, 0x00, the question (12345678 = 0xBC614E) in 128 bytes, then the 64 session bytes
        byte[] input = new byte[suite.length() + 1 + 128 + 64];
        System.arraycopy(suite.getBytes(StandardCharsets.US_ASCII), 0, input, 0, suite.length());
        System.arraycopy(new byte[] {(byte) 0xBC, 0x61, 0x4E}, 0, input, suite.length() + 1, 3);
        byte[] sessionBytes = new BigInteger(session, 16).toByteArray();
        System.arraycopy(sessionBytes, sessionBytes.length - 64, input, suite.length() + 1 + 128, 64);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
        byte[] hmac = mac.doFinal(input);
        int offset = hmac[hmac.length - 1] & 15;
        int code = ((hmac[offset] & 127) << 24 | (hmac[offset + 1] & 255) << 16 | (hmac[offset + 2] & 255) << 8
                | (hmac[offset + 3] & 255)) % 1000000;
        assertEquals(String.format("%06d", code), String.valueOf(response));
    }

    private static OCRAGenerator suite(String suite) {
        OCRAGenerator generator = new OCRAGenerator();
        generator.applyAttributes(new Parameter[] {
                ParameterUtils.createParameter("OCRASuiteServer", suite.toCharArray())});
        return generator;
    }

    private static void assertRefused(OCRAGenerator generator, String challenge,
            InvalidChallengeException.ErrorCodeEnum code) {
        try {
            generator.formatSignatureChallenge(new char[][] {challenge.toCharArray()});
            fail(challenge + " accepted");
        } catch (InvalidChallengeException e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    @Test
    public void signatureChallengesFollowTheSuiteFormat() throws Exception {
        OCRAGenerator alphanumeric = suite("OCRA-1:HOTP-SHA1-6:QA10");
        assertEquals("Ab12cD", String.valueOf(alphanumeric.formatSignatureChallenge(
                new char[][] {"Ab1".toCharArray(), "2cD".toCharArray()})));
        assertRefused(alphanumeric, "Ab-12", InvalidChallengeException.ErrorCodeEnum.BAD_FORMAT);

        OCRAGenerator hex = suite("OCRA-1:HOTP-SHA1-6:QH10");
        assertEquals("0a1F", String.valueOf(hex.formatSignatureChallenge(new char[][] {"0a1F".toCharArray()})));
        assertRefused(hex, "0a1G", InvalidChallengeException.ErrorCodeEnum.BAD_FORMAT);

        OCRAGenerator numeric = suite("OCRA-1:HOTP-SHA1-6:QN08");
        assertEquals("12345678", String.valueOf(numeric.formatSignatureChallenge(
                new char[][] {"12345678".toCharArray()})));
        assertRefused(numeric, "1234a", InvalidChallengeException.ErrorCodeEnum.BAD_FORMAT);
        assertRefused(numeric, "123456789", InvalidChallengeException.ErrorCodeEnum.TOO_LONG);

        assertRefused(suite("OCRA-1:HOTP-SHA1-6:QX08"), "1234", InvalidChallengeException.ErrorCodeEnum.BAD_FORMAT);
    }
}
