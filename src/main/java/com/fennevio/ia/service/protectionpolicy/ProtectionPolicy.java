package com.fennevio.ia.service.protectionpolicy;

/**
 * The protection of a container's or a key's credentials: its id, its type and its lock policy.
 */
public interface ProtectionPolicy {

    /**
     * The types of protection policy. getType() returns one of their names.
     */
    enum PolicyType {
        PASSWORD,
        BIOPASSWORD,
        DEVICE
    }

    ProtectionPolicyId getId();

    LockPolicy getLockPolicy();

    String getType();
}
