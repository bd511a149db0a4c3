package com.fennevio.ia.internal;

import java.util.List;

/**
 * ValidatorImpl throws on any failed check and otherwise returns true, so callers should handle
 * the exception rather than test for false.
 */
public interface Validator {

    /**
     * Check if the client input matches one of the expected values.
     *
     * @param inputStr
     *            Value to be validated
     * @param acceptables
     *            List of values that inputStr must match
     * @return true, if the inputStr string conforms to the acceptables list
     * @throws InputValidationException
     *             if the input does not match any of the acceptable values
     */
    public boolean validate(CharSequence inputStr, List<CharSequence> acceptables) throws InputValidationException;

    /**
     * Check if the client input is an integer within a valid range of values.
     *
     * @param input
     *            Value to be validated
     * @param min
     *            Minimum value in legal range
     * @param max
     *            Maximum value in legal range
     * @return true, if the input string conforms to the acceptable range
     * @throws InputValidationException
     *             if the input is not a valid integer or is out of range
     */
    public boolean validate(CharSequence input, int min, int max) throws InputValidationException;


    /**
     * Check if the client input matches a pattern and the length constraints.
     *
     * @param inputStr Value to be validated.
     * @param commonPatternId Identifier of the pattern the input must match.
     * @param minLength Minimum length allowed for inputStr.
     * @param maxLength Maximum length allowed for inputStr.
     * @param allowNull Specifies whether null or empty values are allowed; if set to true, they are treated as valid values; if set to false, they are treated as invalid.
     * @return true, if the inputStr string meets the pattern and the length constraints
     * @throws InputValidationException if the input is not valid
     */
    public boolean validate(CharSequence inputStr, String commonPatternId, int minLength, int maxLength, boolean allowNull) throws InputValidationException;

}
