package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.ConnectionConfiguration;
import com.fennevio.ia.service.beans.Identifier;
import com.fennevio.ia.service.beans.KeyId;
import com.fennevio.ia.service.beans.Parameter;

import java.util.List;

/**
 * The SDK's checker of its callers' input: parameter names, property names, key ids and values
 * are checked with a Validator before anything is read or stored. A refused input is reported
 * as a ValidationException naming what was refused (a missing required one as MissingParameterException).
 */
public final class InputValidator {

    private InputValidator() {
    }

    /**
     * Every parameter's id must be one of acceptedIds (when given); each name in requiredIds must be
     * given with a value; a given parameter without a value is refused unless its name is in
     * optionalIds (when given). No parameters at all pass only when allowEmpty.
     */
    public static void checkParameters(Validator validator, Parameter[] params, List<CharSequence> acceptedIds,
            List<CharSequence> requiredIds, List<CharSequence> optionalIds, boolean allowEmpty) throws ValidationException {
        if (params == null || params.length == 0) {
            if (!allowEmpty) {
                throw new MissingParameterException("Parameters are required");
            }
            params = new Parameter[0];
        }
        for (Parameter param : params) {
            if (param == null) {
                throw new ValidationException("Parameter cannot be null");
            }
            if (acceptedIds != null) {
                checkName(validator, param.getId(), acceptedIds);
            }
            if (optionalIds != null && (param.getValue() == null || param.getValue().length == 0)
                    && !contains(optionalIds, param.getId())) {
                throw new ValidationException(param.getId() + " requires a value");
            }
        }
        if (requiredIds != null) {
            for (CharSequence id : requiredIds) {
                Parameter param = find(params, id);
                if (param == null || param.getValue() == null || param.getValue().length == 0) {
                    throw new MissingParameterException(id + " is required");
                }
            }
        }
    }

    private static boolean contains(List<CharSequence> names, String name) {
        for (CharSequence n : names) {
            if (n.toString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static Parameter find(Parameter[] params, CharSequence id) {
        for (Parameter param : params) {
            if (id.toString().equals(param.getId())) {
                return param;
            }
        }
        return null;
    }

    /**
     * The value must match the pattern and hold min to max chars; a null or empty value passes only
     * when allowEmpty.
     */
    public static void checkValue(Validator validator, String name, char[] value, String patternId, int min, int max,
            boolean allowEmpty) throws ValidationException {
        if (value == null || value.length == 0) {
            if (!allowEmpty) {
                throw new ValidationException(name + " is required");
            }
            return;
        }
        SecureChars chars = new SecureChars(value);
        try {
            validator.validate(chars, patternId, min, max, allowEmpty);
        } catch (InputValidationException e) {
            throw new ValidationException(name + ": " + e.getMessage());
        } finally {
            chars.clear();
        }
    }

    /**
     * The name must be one of the accepted names.
     */
    public static void checkName(Validator validator, CharSequence name, List<CharSequence> accepted)
            throws ValidationException {
        if (name == null) {
            throw new ValidationException("Name cannot be null");
        }
        try {
            validator.validate(name, accepted);
        } catch (InputValidationException e) {
            throw new ValidationException(name + " is not supported: " + e.getMessage());
        }
    }

    /**
     * The name must be given and must not be one of the reserved names.
     */
    public static void checkNotReserved(Validator validator, CharSequence name, List<CharSequence> reserved)
            throws ValidationException {
        if (name == null || name.length() == 0) {
            throw new ValidationException("Name cannot be null or empty");
        }
        for (CharSequence r : reserved) {
            if (r.toString().contentEquals(name)) {
                throw new ValidationException(name + " cannot be set");
            }
        }
    }

    public static void checkKeyId(Validator validator, KeyId keyId) throws ValidationException {
        if (keyId == null || keyId.getId() == null || keyId.getId().isEmpty()) {
            throw new ValidationException("Key id is required");
        }
    }

    public static void checkId(Validator validator, Identifier id) throws ValidationException {
        if (id == null || id.getId() == null || id.getId().isEmpty()) {
            throw new ValidationException("Id is required");
        }
    }

    public static void checkConnectionConfiguration(ConnectionConfiguration config) {
        if (config == null) {
            throw new IllegalArgumentException("Connection configuration cannot be null");
        }
    }
}
