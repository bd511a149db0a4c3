package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;

/**
 * Failure of a PKI token operation; may carry output parameters such as the error message.
 */
public class PkiTokenException extends Exception {
    private Parameter[] parameters;

    public PkiTokenException(String message) {
        super(message);
    }

    public PkiTokenException(String message, Throwable cause) {
        super(message, cause);
    }

    public final void setParameters(Parameter[] parameters) {
        this.parameters = parameters;
    }

    public final Parameter[] getParameters() {
        return parameters;
    }
}
