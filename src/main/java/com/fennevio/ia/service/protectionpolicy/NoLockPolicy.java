package com.fennevio.ia.service.protectionpolicy;

public class NoLockPolicy extends LockPolicy {
    public NoLockPolicy() {
        super(LockType.NONE.name());
    }

    @Override
    public String toString() {
        return "NoLockPolicy";
    }
}
