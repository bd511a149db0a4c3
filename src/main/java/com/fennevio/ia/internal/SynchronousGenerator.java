package com.fennevio.ia.internal;

import android.content.Context;

import com.fennevio.ia.service.otp.SyncOTPGenerator;

/**
 * Base for synchronous OTP generators. It reports its type as "Synchronous" and passes every
 * construction argument unchanged to OTPGeneratorBase.
 */
public abstract class SynchronousGenerator extends OTPGeneratorBase implements SyncOTPGenerator {

    @Override
    public String getType() {
        return "Synchronous";
    }
    public SynchronousGenerator(Context context, String identifier,
                                SecretKeyData.KeyItemId parameters, Policy encryptionKey)
            throws StoreUnavailableException, SessionException, StoreReadException, StoreWriteException,
                   ObjectStoreException, StoreIntegrityException, StoreLockedException {
        super(context, identifier, parameters, encryptionKey);
    }
}
