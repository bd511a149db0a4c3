package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;

/**
 * The text value given to a parameter.
 */
public abstract class ParameterValueBase {
    private Parameter parameter;
    private String value;

    protected ParameterValueBase() {
    }

    protected ParameterValueBase(Parameter parameter, String value) {
        this.parameter = parameter;
        this.value = value;
    }
}
