/*
 * Abstract parameter whose subclasses keep integer flags, changed only through the protected
 * setFlag, which may throw FlagException, and read with isSet.
 */
package com.fennevio.ia.internal;


public abstract class FlagContainer extends Parameter {
    public FlagContainer(String name) {
        super(name);
    }

    public FlagContainer(String name, ValidationRule[] rules) {
        super(name, rules);
    }

    protected abstract void setFlag(int flag, boolean value) throws FlagException;

    public abstract boolean isSet(int flag);
}
