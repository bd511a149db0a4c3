/*
 * Lock policy of type "SILENT" that has no settings; toString always returns "SilentLockPolicy".
 */
package com.fennevio.ia.service.protectionpolicy;

public class SilentLockPolicy extends LockPolicy{
    public SilentLockPolicy(){
        super(LockType.SILENT.name());
    }

    @Override
    public String toString(){
        return "SilentLockPolicy";
    }
}
