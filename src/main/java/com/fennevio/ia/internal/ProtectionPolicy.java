/*
 * Parameter that attaches a PolicyId and a replaceable FlagContainer to a name and validation
 * rules. The default isValid accepts every value; it is not final, so subclasses may override it.
 */
package com.fennevio.ia.internal;


public abstract class ProtectionPolicy extends Parameter {
    private PolicyId policyId;
    private FlagContainer content;

    /**
     * Uses the policy number as a decimal string, so 42 becomes "42" and prints as
     * "ProtectionPolicyId 42".
     */
    public static final class PolicyId extends PbkdMacIntegrityCheck {
        public PolicyId(long policyId) {
            super(Long.toString(policyId), "POLICY");
        }

        @Override
        public final String toString() {
            return "ProtectionPolicyId " + this.getId();
        }

    }

    public ProtectionPolicy(PolicyId policyId, String name, ValidationRule[] validationRules, FlagContainer content) {
        super(name, validationRules);
        this.policyId = policyId;
        this.content = content;
    }

    public boolean isValid(char[] value) throws ValidationException, InvalidValueException {
        return true;
    }

    public final PolicyId getPolicyId() {
        return this.policyId;
    }

    public final void setContent(FlagContainer con) {
        this.content = con;
    }

    public final FlagContainer getContent() {
        return this.content;
    }
}
