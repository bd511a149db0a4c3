package com.fennevio.ia.service.otp.parameters;

/**
 * The input parameters given with one computation of an AsyncOTPGenerator.
 */
public abstract class InputAlgorithmParameters {
}
