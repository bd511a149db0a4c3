/*
 * Immutable, serializable identifier for a protection policy. It wraps an id string, always
 * reports the type "POLICY" through Identifier, and prints as "ProtectionPolicyId " followed by
 * the id, so id "abc" gives "ProtectionPolicyId abc" and a null id prints "null".
 */
package com.fennevio.ia.service.protectionpolicy;

import com.fennevio.ia.service.beans.Identifier;

import java.io.Serializable;

public final class ProtectionPolicyId implements Identifier, Serializable {
    private final String id;

    public ProtectionPolicyId(String id) {
        this.id = id;
    }

    @Override
    public final String getId() {
        return id;
    }

    @Override
    public final String getType() {
        return "POLICY";
    }

    @Override
    public final String toString() {
        return new StringBuilder("ProtectionPolicyId ").append(id).toString();
    }
}
