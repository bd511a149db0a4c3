package com.dratarel.mobile.hybrid.model.flik

import java.math.BigDecimal

/**
 * A Flik payment request as the server lists it. myRole is CREDIT when the current client asked
 * for the money and DEBIT when it was asked to pay; statusTimestamp is yyyy-MM-dd'T'HH:mm:ss.SSS.
 */
data class ReceivedRequestItem(
    val id: String,
    val amount: BigDecimal,
    val currency: String,
    val purpose: String?,
    val status: FlikPaymentRequestStatusType,
    val statusTimestamp: String,
    val myRole: String?,
    val paymentDebtor: PaymentParty,
    val paymentCreditor: PaymentParty
) {
    data class PaymentParty(val customerName: String, val iban: String?)
}
