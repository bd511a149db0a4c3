package com.fennevio.ia.internal;

import android.content.Context;

import com.fennevio.ia.service.otp.SyncOTPGenerator;

/**
 * Base for synchronous OTP generators. It reports its type as "Synchronous" and passes every
 * construction argument unchanged to BaseOTPGenerator.
 */
public abstract class SynchronousGenerator extends BaseOTPGenerator implements SyncOTPGenerator {

    @Override
    public String getType() {
        return "Synchronous";
    }
    public SynchronousGenerator(Context context, String identifier,
                                SecretKeyData.KeyItemId parameters, EncryptionKey encryptionKey)
            throws ContainerAccessException, DeviceSecurityException, KeyUnavailableException, KeyAccessException,
                   StoreException, KeyCreationException, CipherOperationException {
        super(context, identifier, parameters, encryptionKey);
    }
}
