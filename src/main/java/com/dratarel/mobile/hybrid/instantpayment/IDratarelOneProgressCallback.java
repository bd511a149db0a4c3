package com.dratarel.mobile.hybrid.instantpayment;

/** Callback an instant payment plug-in is handed while a payment waits for the Dratarel One authenticator. */
public interface IDratarelOneProgressCallback {
}
