package com.dratarel.mobile.hybrid.instantpayment;

/**
 * Callback for the result of preparing a payment
 */
public interface IPreparePaymentCallback {
    /**
     * Passed to requestPayment; the noop implementation never calls any of these.
     */
    void onSuccess();
    void onCancel();
    void onError(int code);
}
