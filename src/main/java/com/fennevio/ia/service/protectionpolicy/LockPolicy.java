/*
 * Base for lock policies, identified by a type string that CounterLockPolicy, DelayLockPolicy and
 * SilentLockPolicy each set from a LockType name.
 */
package com.fennevio.ia.service.protectionpolicy;

public abstract class LockPolicy {
    private final String type;

    public static enum LockType{
        NONE,
        LOCK,
        DELAY,
        SILENT
    }

    public LockPolicy(String type){
        this.type = type;
    }

    public String getType(){
        return type;
    }
}
