/*
 * Supports asynchronous OTP generators. Both constructors set the inherited type string to
 * "Asynchronous". The second one first lets the base constructor store the context, credential id,
 * key item id and policy.
 */
package com.fennevio.ia.internal;

import android.content.Context;

import com.fennevio.ia.service.otp.AsyncOTPGenerator;

public abstract class AsyncOTPGeneratorBase extends OTPGeneratorBase implements AsyncOTPGenerator
{
    protected AsyncOTPGeneratorBase()
    {
        this.type = "Asynchronous";
    }

    public AsyncOTPGeneratorBase(Context authenticationContext, String credentialId, SecretKeyData.KeyItemId algorithmParametersHandler,
            Policy csmClient) throws StoreUnavailableException, SessionException, StoreReadException, StoreWriteException, ObjectStoreException, StoreIntegrityException, StoreLockedException
    {
        super(authenticationContext, credentialId, algorithmParametersHandler, csmClient);
        this.type = "Asynchronous";
    }

}
