package com.fennevio.ia.internal;

import java.util.List;

import unnamed.Logger2;
import unnamed.RegexPattern;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


/**
 * Validates text in three ways: against a list of accepted values, as an integer within a range,
 * or against a pattern with length bounds. Each input first passes through a CharFilterChain, and
 * the checks run on the filtered result. The public validate methods only delegate to the private
 * validators and return true on success; otherwise they throw InputValidationException, and the
 * filtered text is discarded. Range validation builds on pattern validation and then parses the
 * raw input with this class's own parser.
 */
public class ValidatorImpl implements Validator {

    private static final Logger LOG = LoggerFactory.getLogger(ValidatorImpl.class);

    /**
     * Filter applied to every input before any check; a TextProcessingException from it becomes a
     * generic InputValidationException.
     */
    private TextProcessor delegate = null;
 
    public ValidatorImpl() {
        LOG.debug("-->");

        this.delegate = new CharFilterChain();

        LOG.debug("--<");
    }

    /**
     * Validates that the input is an integer within the given range.
     */
    private CharSequence validateRange(CharSequence data, int min, int max) throws InputValidationException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("--> input = " + ((data != null) ? data.length() : -1) + " chars");
        }

        // The text must match the keyLicense pattern and be 1 to 20 characters long; empty text is
        // rejected.
        CharSequence sanitizedData = this.validatePattern(data, CertifiedKeyPair.keyLicense, 0, 20, false);

        long number = 0;
        try {
            // The original data is parsed, not the filtered text. Catching Throwable turns any
            // failure, such as a NumberFormatException or an index error from a lone "-", into the
            // same invalid-integer error.
            number = parseLong(data);
        } catch (Throwable e) {
            LOG.error("<-- ValidatorException: invalid integer");
            throw new InputValidationException("Input is not valid integer");
        }

        // Both bounds are inclusive: with min 1 and max 10, "10" passes and "11" fails; the
        // maximum is checked before the minimum.
        if (number > max) {
            LOG.error("<-- ValidatorException: Exceeds maximum");
            throw new InputValidationException("Input is not valid. Exceeds maximum value");
        }

        if (number < min) {
            LOG.error("<-- ValidatorException: Doesn't meet minimum");
            throw new InputValidationException("Input is not valid. Does not meet minimum value");
        }

        LOG.debug("<-- returned output " + ((sanitizedData != null) ? sanitizedData.length() : -1) + " chars");
        return sanitizedData;

    }

    /**
     * Validates the input against a pattern and length constraints.
     */
    private CharSequence validatePattern(CharSequence data, String pattern, int min, int max, boolean allowNull) throws InputValidationException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("--> input = " + ((data != null) ? data.length() : -1) + " chars");
        }

        CharSequence sanitizedData;
        try {
            // The emptiness and length checks below use the filtered text, so the bounds apply to
            // the text after filtering.
            sanitizedData = this.delegate.process(data);
        } catch (TextProcessingException e) {
            throw new InputValidationException("Input is not valid");
        }

        // With allowNull true, a null or empty filtered result returns at once and skips the
        // length and pattern checks, even when min is above zero.
        if (sanitizedData == null || sanitizedData.length() == 0) {
            if (!allowNull) {
                LOG.error("<-- ValidatorException: Input required");
                throw new InputValidationException("Input required");
            }
            LOG.debug("<-- returned output " + ((sanitizedData != null) ? sanitizedData.length() : -1) + " chars");
            return sanitizedData;
        }

        if (sanitizedData.length() > max) {
            LOG.error("<-- ValidatorException: Exceeds maximum length");
            throw new InputValidationException("Input is not valid. Exceeds maximum length");
        }

        if (sanitizedData.length() < min) {
            LOG.error("<-- ValidatorException: Does not meet minimum length");
            throw new InputValidationException("Input is not valid. Does not meet minimum length");
        }

        char[] input;
        // The pattern is matched against the original input. A SecureChars supplies its own
        // chars, and any other type uses toString.
        if (SecureChars.class.isInstance(data)) {
            SecureChars s = (SecureChars) data;
            input = s.getChars();
        } else {
            input = data.toString().toCharArray();
        }

        RegexPattern profile = new RegexPattern(pattern);
        // The pattern is compiled on every call and applied to the whole char range of the input.
        boolean valid = profile.matcher(input, 0, input.length).matches();

        if (!valid) {
            LOG.error("<-- ValidatorException: Input invalid");
            throw new InputValidationException("Input is not valid. Does not conform with expected data type.");
        }

        LOG.debug("<-- returned output " + sanitizedData.length() + " chars");

        return sanitizedData;

    }

    /**
     * Validates that the input matches one of the acceptable values.
     */
    private CharSequence validateList(CharSequence inputStr, List<CharSequence> acceptables) throws InputValidationException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("--> input = " + ((inputStr != null) ? inputStr.length() : -1) + " chars");
            LOG.debug("--> list  = " + ((acceptables != null) ? acceptables.size() : -1) + " items");
        }

        CharSequence data;
        try {
            // Here the filtered value is what gets compared with the list.
            data = this.delegate.process(inputStr);
        } catch (TextProcessingException e) {
            throw new InputValidationException("Input is not valid");
        }

        if (acceptables != null) {
            for (CharSequence item : acceptables) {
                // The first matching item ends the search, so duplicates are harmless; a null list
                // or no match falls through to the exception.
                if (data == item || data.equals(item)) {
                    LOG.debug("<-- returned output " + ((data != null) ? data.length() : -1) + " chars");
                    return data;
                }
            }
        }

        LOG.error("<-- ValidatorException: Input invalid");
        throw new InputValidationException("Input is not valid. Does not conform with acceptable values list");

    }

    /**
     * Parses a decimal long value with an optional leading minus sign.
     *
     * @param value
     *            string representation of a long number
     * @return long value for string, 0 for null or empty input
     */
    private static long parseLong(CharSequence value) {

        // Null or empty input gives 0 rather than an error. Only '-' is accepted as a sign, so a
        // leading '+' fails the digit check.
        if (value == null || value.length() == 0) {
            return 0;
        }

        int index = 0;
        boolean minus = false;

        if (value.charAt(0) == '-') {
            minus = true;
            index = 1;
        }

        long result = 0;
        int len = value.length();
        int position = index;

        while (true) {
            if (Character.isDigit(value.charAt(position)) == false) {
                throw new NumberFormatException();
            }

            // Each digit is weighted by its distance from the last char: "305" gives 3*100 + 0*10
            // + 5*1 = 305.
            result += Character.getNumericValue(value.charAt(position)) * (Math.pow(10, len - (position + 1)));

            position++;
            if (position >= len) {
                break;
            }
        }

        return (minus) ? -result : result;
    }

    @Override
    public final boolean validate(CharSequence inputStr, int min, int max) throws InputValidationException {

        if (LOG.isDebugEnabled()) {
            LOG.debug("--> input = " + ((inputStr != null) ? inputStr.length() : -1) + " chars");
        }

        // The filtered value returned by validateRange is ignored; reaching the next line means
        // every check passed.
        this.validateRange(inputStr, min, max);

        LOG.debug("<-- returned true");
        return true;

    }

    @Override
    public final boolean validate(CharSequence inputStr, List<CharSequence> acceptables) throws InputValidationException {

        if (LOG.isDebugEnabled()) {
            LOG.debug("--> input = " + ((inputStr != null) ? inputStr.length() : -1) + " chars");
            LOG.debug("--> list  = " + ((acceptables != null) ? acceptables.size() : -1) + " items");
        }

        // True is returned only when validateList found a match; otherwise its exception
        // propagates.
        this.validateList(inputStr, acceptables);

        LOG.debug("<-- returned true");
        return true;

    }

    @Override
    public final boolean validate(CharSequence inputStr, String commonPatternId, int minLength, int maxLength, boolean allowNull) throws InputValidationException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("--> input = " + ((inputStr != null) ? inputStr.length() : -1) + " chars");
        }

        // The pattern id is handed over as the regex text itself, and the length bounds and
        // allowNull are passed unchanged.
        this.validatePattern(inputStr, commonPatternId, minLength, maxLength, allowNull);

        LOG.debug("<-- returned true");
        return true;

    }
}
