/*
 * Turns a parsed policy configuration into a runtime ProtectionPolicy. It first builds a lock
 * policy from the config's lock type, then wraps it in the policy class chosen by the config's
 * policy type. Both choices read strings from the config and map them to enums with valueOf, so
 * those strings must match constant names exactly. The other static helpers convert between
 * service beans and internal key handles: parameter arrays are copied element by element, and key
 * ids are converted in both directions between KeyItemId and KeyId.
 */
package com.fennevio.ia.internal;

import android.content.Context;

import com.fennevio.ia.service.beans.KeyId;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.protectionpolicy.CounterLockPolicy;
import com.fennevio.ia.service.protectionpolicy.DelayLockPolicy;
import com.fennevio.ia.service.protectionpolicy.LockPolicy;
import com.fennevio.ia.service.protectionpolicy.NoLockPolicy;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicy;
import com.fennevio.ia.service.protectionpolicy.ProtectionPolicyId;
import com.fennevio.ia.service.protectionpolicy.SilentLockPolicy;

public final class PolicyFactory {
    public static ProtectionPolicy createPolicy(Context context, String name, Policy config) throws PolicyException {
        LockPolicy.LockType lockType;
        // A config with no lock policy gets NONE, which yields a NoLockPolicy below.
        if (config.getLockPolicy() == null) {
            lockType = LockPolicy.LockType.NONE;
        } else {
            // valueOf throws IllegalArgumentException for a type string that names no LockType
            // constant, such as a lowercase "lock", and that exception is not turned into a
            // PolicyException.
            lockType = LockPolicy.LockType.valueOf(config.getLockPolicy().getType());
        }

        LockPolicy lockPolicy;
        com.fennevio.ia.internal.DelayLockPolicy delayConfig;
        switch(lockType) {
            case NONE:
                lockPolicy = new NoLockPolicy();
                break;
            case SILENT:
                lockPolicy = new SilentLockPolicy();
                break;
            case LOCK:
                // For LOCK the config must actually be a DLOutputStream instance, or the cast
                // fails with ClassCastException; only its maximum counter value is used.
                DLOutputStream counterConfig = (DLOutputStream)config.getLockPolicy();
                lockPolicy = new CounterLockPolicy(counterConfig.getMaxCounterValue());
                break;
            case DELAY:
                // DELAY reads both the maximum counter value and the initial delay from the
                // internal DelayLockPolicy config, which is a different class from the imported
                // service DelayLockPolicy built from it.
                delayConfig = (com.fennevio.ia.internal.DelayLockPolicy)config.getLockPolicy();
                lockPolicy = new DelayLockPolicy(delayConfig.getMaxCounterValue(), delayConfig.getInitialDelay());
                break;
            default:
                throw new PolicyException("LockType " + lockType.toString() + " is not supported!");
        }

        ProtectionPolicyId policyId = new ProtectionPolicyId(config.getPolicyId().getId());
        // The same exact-name rule applies as for the lock type: PASSWORD, BIOPASSWORD and DEVICE
        // are handled, and each gets the lock policy built above.
        ProtectionPolicy.PolicyType policyType = ProtectionPolicy.PolicyType.valueOf(config.getType());
        switch(policyType) {
            case PASSWORD:
                PasswordPolicy passwordConfig = (PasswordPolicy) config;
                // The arguments are positional and several share a type, so keep them in
                // constructor order.
                return new PasswordPolicyImpl(context, name, policyId, lockPolicy, passwordConfig.getMinLength(), passwordConfig.getMaxLength(), passwordConfig.getMinUpperCase(), passwordConfig.getMinLowerCase(), passwordConfig.getMinNumeric(), passwordConfig.getMinNonAlpha(), passwordConfig.getMinAlpha(), passwordConfig.getMaxUpperCase(), passwordConfig.getMaxLowerCase(), passwordConfig.getMaxNumeric(), passwordConfig.getMaxNonAlpha(), passwordConfig.getMaxAlpha(), passwordConfig.getMinAge(), passwordConfig.getMaxAge(), passwordConfig.getCurAge(), passwordConfig.getMaxHistory(), passwordConfig.isCacheEnabled(), passwordConfig.getCacheTimeout());
            case BIOPASSWORD:
                com.fennevio.ia.internal.BioPasswordPolicy bioConfig = (com.fennevio.ia.internal.BioPasswordPolicy)config;
                // Takes the same rule list as the password case, plus the whole bio config as the
                // last argument.
                return new BioPasswordPolicyImpl(context, name, policyId, lockPolicy, bioConfig.getMinLength(), bioConfig.getMaxLength(), bioConfig.getMinUpperCase(), bioConfig.getMinLowerCase(), bioConfig.getMinNumeric(), bioConfig.getMinNonAlpha(), bioConfig.getMinAlpha(), bioConfig.getMaxUpperCase(), bioConfig.getMaxLowerCase(), bioConfig.getMaxNumeric(), bioConfig.getMaxNonAlpha(), bioConfig.getMaxAlpha(), bioConfig.getMinAge(), bioConfig.getMaxAge(), bioConfig.getCurAge(), bioConfig.getMaxHistory(), bioConfig.isCacheEnabled(), bioConfig.getCacheTimeout(), bioConfig);
            case DEVICE:
                // Device policies use only the id and lock policy, with no length, age or history
                // rules.
                return new DeviceProtectionPolicy(policyId, lockPolicy);
            default:
                throw new PolicyException("PolicyType " + policyType.toString() + " is not supported!");
        }
    }

    /**
     * Returns fresh Parameter objects built from each element's encoding, id, type and value, so
     * the result shares no Parameter instance with the input. Null elements stay null at the same
     * index, so [p, null] gives [copy of p, null]. Null or empty input yields a new zero-length
     * array, never null.
     */
    public static Parameter[] toParameterData(Parameter[] parameters) {
        if (parameters != null && parameters.length != 0) {
            Parameter[] result = new Parameter[parameters.length];

            for(int i = 0; i < parameters.length; ++i) {
                Parameter parameter = parameters[i];
                result[i] = parameter != null ? new Parameter(parameter.getEncoding(), parameter.getId(), parameter.getType(), parameter.getValue()) : null;
            }

            return result;
        } else {
            return new Parameter[0];
        }
    }

    /**
     * Null or empty input returns an empty array; otherwise every element must be non-null, since
     * each one's id is read directly to build the matching KeyId.
     */
    public static KeyId[] toKeyIds(SecretKeyData.KeyItemId[] handles) {
        if (handles != null && handles.length != 0) {
            KeyId[] result = new KeyId[handles.length];

            for(int i = 0; i < handles.length; ++i) {
                SecretKeyData.KeyItemId handle = handles[i];
                result[i] = new KeyId(handle.getId());
            }

            return result;
        } else {
            return new KeyId[0];
        }
    }

    public static SecretKeyData.KeyItemId toKeyHandle(KeyId keyId) throws InvalidKeyIdException {
        try {
            // The id string must be a decimal long, so "42" becomes KeyItemId(42).
            long value = Long.parseLong(keyId.getId());
            return new SecretKeyData.KeyItemId(value);
        } catch (Throwable e) {
            throw new InvalidKeyIdException();
        }
    }
}
