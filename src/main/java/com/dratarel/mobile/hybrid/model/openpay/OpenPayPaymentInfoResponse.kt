package com.dratarel.mobile.hybrid.model.openpay

import java.math.BigDecimal

/**
 * The bill prepared for an OpenPay authorization code. authCode and navigatedFromQrScanner are
 * set by the app after the call; toHashMap is what the web page receives.
 */
data class OpenPayPaymentInfoResponse(
    val amount: BigDecimal?,
    val currency: String?,
    val creditorName: String?,
    val creditorIban: String?,
    val reference: String?,
    val purpose: String?,
    val debtorIban: String?,
    val qrData: QrData
) {
    var authCode: String? = null
    var navigatedFromQrScanner: Boolean = false

    data class QrData(val forwardNextPage: Boolean, val deepLink: String?)

    fun toHashMap(): HashMap<String, Any?> = hashMapOf(
        "amount" to amount?.toPlainString(),
        "currency" to currency,
        "creditorName" to creditorName,
        "creditorIban" to creditorIban,
        "reference" to reference,
        "purpose" to purpose,
        "debtorIban" to debtorIban,
        "forwardNextPage" to qrData.forwardNextPage,
        "deepLink" to qrData.deepLink,
        "authCode" to authCode,
        "navigatedFromQrScanner" to navigatedFromQrScanner
    )
}
