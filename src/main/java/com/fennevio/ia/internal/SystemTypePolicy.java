/*
 * A Policy whose system type and lock type are stored as byte arrays, which may be encrypted,
 * alongside encoded parameters, with a SystemLock as its lock. decryptPolicy turns this stored
 * form into a working Policy: it decodes the policy and lock parameters with ParameterUtils,
 * decrypts both type arrays in one decryptAll call when a protector is in use, converts them to
 * strings and passes everything to DLSet.newPolicy. SystemLock never reports a lock and never
 * rejects authentication.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;

import android.content.Context;

import java.util.AbstractList;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemTypePolicy extends Policy
{                                                                                 
    private static final Logger LOGGER = LoggerFactory.getLogger(SystemTypePolicy.class);


    private byte[] systemType;
    private byte[] lockType;

    public SystemTypePolicy(final int id,final byte[] systemType, final Parameter[] parameters, final byte[] lockType,final Parameter[] lockParameters)
    {                                  
        // The lock is built from lockParameters, while the policy keeps the plain parameters.
        super(new ProtectionPolicy.PolicyId(id), "SYSTEMTYPE", parameters, new SystemLock(lockParameters));
        this.systemType = systemType;
        this.lockType = lockType;
    }

    public final byte[] getSystemType()
    {
        // Returns the stored array itself, so changes the caller makes are seen by this policy.
        return systemType;
    }

    public final byte[] getLockType()
    {
        return lockType;
    }

    public final Policy decryptPolicy(final Context context, final String name, Protector protector) throws InternalErrorException, AuthenticationException
    { 
        Parameter[] parameters = null;
        Parameter[] lockParameters = null;
        char[] systemTypeChars = null;
        char[] lockTypeChars = null;

        // These owners are handled without a protector.
        if (getPolicyId().equals(SystemPolicy.SYSTEM_OID) || getPolicyId().equals(NameRegistry.IDENTIFIER))
        {
            // Clearing the parameter sends both the parameter decoding and the type conversion
            // below down the unencrypted path.
            protector = null;
        }

        // A decode failure is logged and reported as an internal error.
        try
        {
            parameters = ParameterUtils.decode(getParameters(), protector);
            lockParameters = ParameterUtils.decode(getLockPolicy().getParameters(), protector);
        }
        catch (final Throwable e)
        {
            LOGGER.error("Cannot extract parameters", e);
            throw new InternalErrorException("Policy parameters are invalid");
        }
        
        if (protector != null)
        {
            try
            {
                // Both types are decrypted in one batch and read back by position: index 0 is the
                // system type and index 1 the lock type, so decryptAll must keep the order.
                final ArrayList encryptedTypes = new ArrayList();
                encryptedTypes.add(systemType);
                encryptedTypes.add(lockType);
                final AbstractList decryptedTypes = protector.decryptAll(encryptedTypes);
                systemTypeChars = StoreDataUtils.bytesToChars((byte[]) decryptedTypes.get(0));
                lockTypeChars = StoreDataUtils.bytesToChars((byte[]) decryptedTypes.get(1));
            }
            catch (final Throwable e)
            {
                LOGGER.error("Cannot decrypt lockType or policyType", e);
                // The cause is logged here but not attached to the thrown exception.
                throw new InternalErrorException("Policy type is invalid");
            }
        }
        else
        {
            // Without a protector the stored bytes are taken as plain characters.
            systemTypeChars = StoreDataUtils.bytesToChars(systemType);
            lockTypeChars = StoreDataUtils.bytesToChars(lockType);
        }

        return DLSet.newPolicy(context, name, getPolicyId(), new String(systemTypeChars), parameters,
                    new String(lockTypeChars), lockParameters);
    }

    public static final class SystemLock extends CAKeyUpdAnnContent
    {
        public SystemLock(final Parameter[] parameters)
        {
            super("SYSLOCK", parameters);
        }

        @Override
        public final boolean isLocked(final int value)
        {
            // Always false, so this lock never blocks access.
            return false;
        }

        /**
         * Empty, so it never throws and authentication always passes.
         */
        @Override
        protected final void authenticate(final int value, final boolean enabled)
                throws AuthenticationException
        {}
    }
}
