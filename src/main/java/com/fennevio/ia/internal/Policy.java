package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.InvalidPasswordException;

/**
 * Base of a secure store's protection policies: the policy id, its protection type (NONE, DEVICE,
 * PASSWORD ...), its parameters (named values such as "entropyKeyId" or "salt") and its lock
 * policy. The store keeps the parameters and the lock policy's parameters in its policy tables.
 */
public abstract class Policy extends ProtectionPolicy {
    private String type;
    private Parameter[] parameters;
    private CAKeyUpdAnnContent lockPolicy;

    protected Policy(final PolicyId id, final String type, final Parameter[] parameters,
            final CAKeyUpdAnnContent lockPolicy) {
        super(id, type, null, null);
        this.type = type;
        this.parameters = parameters;
        this.lockPolicy = lockPolicy;
    }

    public final String getType() {
        return type;
    }

    protected final void setProtectionType(final String type) {
        this.type = type;
    }

    public final Parameter[] getParameters() {
        return parameters;
    }

    public final void setParameters(final Parameter[] parameters) {
        this.parameters = parameters;
    }

    public final CAKeyUpdAnnContent getLockPolicy() {
        return lockPolicy;
    }

    public final void setLockPolicy(final CAKeyUpdAnnContent lockPolicy) {
        this.lockPolicy = lockPolicy;
    }

    /**
     * Returns the parameter of that name, or null.
     */
    protected final Parameter lookup(final String name) {
        return ParameterUtils.findParameter(parameters, name);
    }

    /**
     * Adds a parameter; the value of one of the same name is replaced.
     */
    protected final void save(final Parameter parameter) {
        parameters = ParameterUtils.addParameter(parameters, parameter);
    }

    /**
     * Checks a new password against the policy's rules. A policy without a password has no rules
     * and accepts it; password policies override this.
     */
    public boolean validatePassword(final char[] password) throws InvalidPasswordException, InternalErrorException {
        return true;
    }

    /**
     * Wipes the parameter values.
     */
    public void clear() {
        for (int idx = 0; parameters != null && idx < parameters.length; ++idx) {
            if (parameters[idx] != null && parameters[idx].getValue() != null) {
                parameters[idx].reset();
            }
        }
    }
}
