package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;

/**
 * An item of the secure store: its id, its alias (label), its parameters and the protection policy
 * that guards its value.
 */
public abstract class Item {
    private final PbkdMacIntegrityCheck itemId;
    private final String alias;
    private Parameter[] params;
    private ProtectionPolicy.PolicyId policyId;

    protected Item(PbkdMacIntegrityCheck itemId, String alias, Parameter[] params, ProtectionPolicy.PolicyId policyId) {
        this.itemId = itemId;
        this.alias = alias;
        this.params = params;
        this.policyId = policyId;
    }

    public PbkdMacIntegrityCheck getItemId() {
        return itemId;
    }

    public final String getAlias() {
        return alias;
    }

    public final Parameter[] getParams() {
        return params;
    }

    public final void setParams(Parameter[] params) {
        this.params = params;
    }

    public final ProtectionPolicy.PolicyId getPolicyId() {
        return policyId;
    }

    public final void setPolicyId(ProtectionPolicy.PolicyId policyId) {
        this.policyId = policyId;
    }

    /** Wipes the parameter values. */
    public void clear() {
        if (params != null) {
            for (Parameter param : params) {
                if (param != null && param.getValue() != null) {
                    param.reset();
                }
            }
        }
    }
}
