package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;

/**
 * A parameter together with its value.
 *
 */
public final class ParameterValue  extends ParameterValueBase {

    /**
     * Constructs an empty value.
     */
    public ParameterValue() {}

    /**
     * Constructs this value with the parameter and  the value.
     *
     * @param para the @{@link Parameter}
     * @param value the value.
     */
    public ParameterValue(final Parameter para, final String value) {
        // All state and checks are in ParameterValueBase; this class adds no fields.
        super(para, value);
    }

}
