package com.dratarel.mobile.hybrid.model.flik

/**
 * The payment document made for a received request; its page is opened with ?docId=paymentId.
 */
data class FlikPaymentDocId(val paymentId: String)
