package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;

/**
 * One operation of a provisioning script: its script name (e.g. "provisioning"), its script type
 * (the platform that runs it, e.g. "pki.token"), its descriptor and its parameters.
 */
public final class ClientOperation {
    private String name;
    private String type;
    private OperationDescriptor descriptor;
    private Parameter[] parameters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public OperationDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(OperationDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public Parameter[] getParameters() {
        return parameters;
    }

    public void setParameters(Parameter[] parameters) {
        this.parameters = parameters;
    }
}
