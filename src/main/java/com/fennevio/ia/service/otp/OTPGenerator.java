package com.fennevio.ia.service.otp;

import com.fennevio.ia.service.otp.parameters.AlgorithmParameters;

/**
 * A generator of one-time passwords of a key: SyncOTPGenerator (event/time based) or AsyncOTPGenerator (challenge based).
 */
public interface OTPGenerator {

    AlgorithmParameters getAlgorithmParameters();

    String getName();

    String getStandardVersion();

    String getType();

    String getVersion();
}
