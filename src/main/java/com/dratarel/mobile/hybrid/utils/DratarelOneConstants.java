package com.dratarel.mobile.hybrid.utils;

/** Names the Dratarel One (external authenticator) exchange uses for its requests and their states. */
public final class DratarelOneConstants {

    private DratarelOneConstants() {
    }

    /** What the authenticator app is asked to sign. */
    public enum DratarelOneRequestType { LOGIN, PAYMENT_AUTHORIZATION }

    /** State of a request, as the bank reports it while it is polled. */
    public enum DratarelOneRequestStatus { OK, PENDING, REJECT, EXPIRED, ERROR, CANCELLED, TIMEOUT, UNKNOWN }
}
