package com.fennevio.ia.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The SDK's input validator (the OCRA challenge check rests on it): input goes through the filter
 * chain, which trims it, then its length, pattern or list of accepted values is checked.
 */
public class InputValidatorTest {
    private final Validator validator = new ValidatorImpl();

    private static void assertRejected(String expected, ThrowingCheck check) {
        try {
            check.run();
            fail("expected: " + expected);
        } catch (InputValidationException e) {
            assertEquals(expected, e.getMessage());
        }
    }

    private interface ThrowingCheck {
        void run() throws InputValidationException;
    }

    @Test
    public void patternAndLengthRules() throws Exception {
        assertTrue(validator.validate("01234567", "[0-9]+", 1, 8, false));
        assertRejected("Input is not valid. Does not conform with expected data type.",
                () -> validator.validate("01x3", "[0-9]+", 1, 8, false));
        assertRejected("Input is not valid. Exceeds maximum length",
                () -> validator.validate("012345678", "[0-9]+", 1, 8, false));
        assertRejected("Input is not valid. Does not meet minimum length",
                () -> validator.validate("01", "[0-9]+", 3, 8, false));
        // Blank input is empty once trimmed: refused unless empty input is allowed.
        assertRejected("Input required", () -> validator.validate("   ", "[0-9]+", 0, 8, false));
        assertTrue(validator.validate("   ", "[0-9]+", 0, 8, true));
    }

    @Test
    public void listAcceptsOnlyItsValuesAfterTrimming() throws Exception {
        List<CharSequence> accepted = Arrays.asList("OTP", "SIGN");
        assertTrue(validator.validate(" SIGN ", accepted));
        assertRejected("Input is not valid. Does not conform with acceptable values list",
                () -> validator.validate("SIGNED", accepted));
    }

    /** A key search (Container.findKeys) accepts only its four attribute names, and needs at least one. */
    @Test
    public void searchParametersOutsideTheAcceptedNamesAreRefused() throws Exception {
        List<CharSequence> names = Arrays.asList("KeyCreationDate", "KeyExpiryDate", "KeyLabel", "KeyUsage");
        InputValidator.checkParameters(validator,
                new com.fennevio.ia.service.beans.Parameter[] {
                        new com.fennevio.ia.service.beans.Parameter("KeyLabel", "otp".toCharArray())},
                names, null, null, false);
        try {
            InputValidator.checkParameters(validator,
                    new com.fennevio.ia.service.beans.Parameter[] {
                            new com.fennevio.ia.service.beans.Parameter("KeyOwner", "me".toCharArray())},
                    names, null, null, false);
            fail("an unknown attribute name was accepted");
        } catch (ValidationException expected) {
            assertTrue(expected.getMessage().startsWith("KeyOwner is not supported"));
        }
        try {
            InputValidator.checkParameters(validator, new com.fennevio.ia.service.beans.Parameter[0], names, null, null, false);
            fail("an empty search was accepted");
        } catch (ValidationException expected) {
            assertEquals("Parameters are required", expected.getMessage());
        }
        // Where the caller allows it (pending transactions), no parameters at all pass.
        InputValidator.checkParameters(validator, null, names, null, null, true);
    }

    /** Provisioning parameters: required names need a value; only optional ones may come without one. */
    @Test
    public void requiredParametersNeedAValueAndOnlyOptionalOnesMayLackOne() throws Exception {
        List<CharSequence> names = Arrays.asList("userId", "authPolicyId", "secret", "deviceid");
        List<CharSequence> required = Arrays.asList("userId", "authPolicyId");
        List<CharSequence> optional = Arrays.asList("secret", "deviceid");
        com.fennevio.ia.service.beans.Parameter user = new com.fennevio.ia.service.beans.Parameter("userId", "ana".toCharArray());
        com.fennevio.ia.service.beans.Parameter policy = new com.fennevio.ia.service.beans.Parameter("authPolicyId", "AT".toCharArray());
        InputValidator.checkParameters(validator, new com.fennevio.ia.service.beans.Parameter[] {
                user, policy, new com.fennevio.ia.service.beans.Parameter("deviceid", null)}, names, required, optional, false);
        try {
            InputValidator.checkParameters(validator, new com.fennevio.ia.service.beans.Parameter[] {user}, names, required, optional, false);
            fail("a required parameter was missing");
        } catch (ValidationException expected) {
            assertEquals("authPolicyId is required", expected.getMessage());
        }
        try {
            InputValidator.checkParameters(validator, new com.fennevio.ia.service.beans.Parameter[] {
                    user, new com.fennevio.ia.service.beans.Parameter("authPolicyId", null)}, names, null, optional, false);
            fail("a parameter that is not optional came without a value");
        } catch (ValidationException expected) {
            assertEquals("authPolicyId requires a value", expected.getMessage());
        }
    }
}
