/*
 * Base for protection policies that holds an id, a type string and a lock policy, and bases
 * identity on the id's inner value alone: equals compares getId().getId(), and hashCode is built
 * from that same value, so two policies with the same id count as equal even when their type or
 * lock policy differ.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.protectionpolicy.LockPolicy;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicy;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicyId;

public abstract class AbstractProtectionPolicy implements ProtectionPolicy {
    private final ProtectionPolicyId id;
    private final LockPolicy lockPolicy;
    /**
     * Protected and non-final, so subclasses can reassign the type after construction.
     */
    protected String type;

    public AbstractProtectionPolicy(ProtectionPolicyId id, String type, LockPolicy lockPolicy) {
        this.id = id;
        this.type = type;
        this.lockPolicy = lockPolicy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AbstractProtectionPolicy)) {
            return false;
        }
        AbstractProtectionPolicy protectionPolicy = (AbstractProtectionPolicy) o;
        return getId().getId().equals(protectionPolicy.getId().getId());
    }

    @Override
    public ProtectionPolicyId getId() {
        return id;
    }

    @Override
    public LockPolicy getLockPolicy() {
        return lockPolicy;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return Integer.valueOf(getId().getId()).intValue();
    }
}
