package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;

/**
 * A parameter with a description of it.
 */
public abstract class ParameterEntry {
    private Parameter parameter;
    private String description;

    protected ParameterEntry() {
    }

    protected ParameterEntry(Parameter parameter, String description) {
        this.parameter = parameter;
        this.description = description;
    }
}
