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

/**
 * Builds a ProtectionPolicy from a PolicyConfig. The lock policy is resolved first, so a bad lock
 * type fails before the policy type is read.
 */
public final class PolicyFactory {
    public static ProtectionPolicy createPolicy(Context context, String name, PolicyConfig config) throws PolicyException {
        ProtectionPolicyTypes.LockType lockType;
        // A missing lock config means no locking, not an error.
        if (config.getLockConfig() == null) {
            lockType = ProtectionPolicyTypes.LockType.NONE;
        } else {
            // valueOf needs an exact, case-sensitive enum name. An unknown name throws
            // IllegalArgumentException and a null type throws NullPointerException, not
            // PolicyException.
            lockType = ProtectionPolicyTypes.LockType.valueOf(config.getLockConfig().getType());
        }

        LockPolicy lockPolicy;
        DelayLockConfig delayConfig;
        switch(lockType) {
            case NONE:
                lockPolicy = new NoLockPolicy();
                break;
            case SILENT:
                lockPolicy = new SilentLockPolicy();
                break;
            case LOCK:
                // The config object must be a CounterLockConfig whenever its type is LOCK, or this
                // cast throws ClassCastException.
                CounterLockConfig counterConfig = (CounterLockConfig)config.getLockConfig();
                lockPolicy = new CounterLockPolicy(counterConfig.getMaxCounter());
                break;
            case DELAY:
                // Same rule: a DELAY config must be a DelayLockConfig.
                delayConfig = (DelayLockConfig)config.getLockConfig();
                lockPolicy = new DelayLockPolicy(delayConfig.getMaxCounter(), delayConfig.getDelay());
                break;
            // Reached only if LockType gains a constant that this switch does not handle.
            default:
                throw new PolicyException("LockType " + lockType.toString() + " is not supported!");
        }

        ProtectionPolicyId policyId = new ProtectionPolicyId(config.getPolicyId().getId());
        // Same valueOf rules as the lock type: exact name, and IllegalArgumentException or
        // NullPointerException rather than PolicyException.
        ProtectionPolicyTypes.PolicyType policyType = ProtectionPolicyTypes.PolicyType.valueOf(config.getType());
        switch(policyType) {
            case PASSWORD:
                // A PASSWORD policy's config must be a PasswordPolicyConfig.
                PasswordPolicyConfig passwordConfig = (PasswordPolicyConfig) config;
                // The arguments are positional and several share a type, so keep them in
                // constructor order. maxAge comes before minAge here.
                return new PasswordProtectionPolicy(context, name, policyId, lockPolicy, passwordConfig.getMinLength(), passwordConfig.getMaxLength(), passwordConfig.getMinNumeric(), passwordConfig.getMaxNumeric(), passwordConfig.getMinAlpha(), passwordConfig.getMaxAlpha(), passwordConfig.getMinUpperCase(), passwordConfig.getMaxUpperCase(), passwordConfig.getMinLowerCase(), passwordConfig.getMaxLowerCase(), passwordConfig.getMinSpecial(), passwordConfig.getMaxSpecial(), passwordConfig.getMaxAge(), passwordConfig.getMinAge(), passwordConfig.getMaxHistory(), passwordConfig.getMaxSequenceLength(), passwordConfig.getMaxRepeated(), passwordConfig.isCaseSensitive());
            case BIOPASSWORD:
                BioPasswordConfig bioConfig = (BioPasswordConfig)config;
                // Same list as PASSWORD, plus the whole BioPasswordConfig as the last argument.
                return new BioPasswordPolicy(context, name, policyId, lockPolicy, bioConfig.getMinLength(), bioConfig.getMaxLength(), bioConfig.getMinNumeric(), bioConfig.getMaxNumeric(), bioConfig.getMinAlpha(), bioConfig.getMaxAlpha(), bioConfig.getMinUpperCase(), bioConfig.getMaxUpperCase(), bioConfig.getMinLowerCase(), bioConfig.getMaxLowerCase(), bioConfig.getMinSpecial(), bioConfig.getMaxSpecial(), bioConfig.getMaxAge(), bioConfig.getMinAge(), bioConfig.getMaxHistory(), bioConfig.getMaxSequenceLength(), bioConfig.getMaxRepeated(), bioConfig.isCaseSensitive(), bioConfig);
            case DEVICE:
                // Device policies take neither the context nor the name.
                return new DevicePolicy(policyId, lockPolicy);
            default:
                throw new PolicyException("PolicyType " + policyType.toString() + " is not supported!");
        }
    }

    /**
     * Never returns null. A null or empty input gives an empty array, and null elements stay null
     * at the same index.
     */
    public static ParameterData[] toParameterData(Parameter[] parameters) {
        if (parameters != null && parameters.length != 0) {
            ParameterData[] result = new ParameterData[parameters.length];

            for(int i = 0; i < parameters.length; ++i) {
                Parameter parameter = parameters[i];
                result[i] = parameter != null ? new ParameterData(parameter.getEncoding(), parameter.getId(), parameter.getType(), parameter.getValue()) : null;
            }

            return result;
        } else {
            return new ParameterData[0];
        }
    }

    /**
     * A null or empty input gives an empty array. A null element throws NullPointerException.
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

    /**
     * The id must parse as a decimal long, so "42" gives handle 42 and "0x2A" fails. Any failure,
     * including a null keyId, becomes InvalidKeyIdException without the cause.
     */
    public static SecretKeyData.KeyItemId toKeyHandle(KeyId keyId) throws InvalidKeyIdException {
        try {
            long value = Long.parseLong(keyId.getId());
            return new SecretKeyData.KeyItemId(value);
        } catch (Throwable e) {
            throw new InvalidKeyIdException();
        }
    }
}
