package com.dratarel.mobile.hybrid.model.flik

import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * What a Flik POS QR code holds: a JSON object naming the merchant, its terminal, the amount and the payment
 * reference. It is handed to the web page as it was read ([createString]).
 */
data class FlikPosQrCodeResult(
    val merchantId: String? = null,
    val terminalId: String? = null,
    val amount: String? = null,
    val reference: String? = null
) {
    /** A merchant and a positive amount are required to pay. */
    fun isValid(): Boolean =
        !merchantId.isNullOrBlank() && (amount?.toBigDecimalOrNull()?.signum() ?: 0) > 0

    fun createString(): String = Gson().toJson(this)

    companion object {
        /** Null when the text is no JSON object. */
        fun createFromString(text: String?): FlikPosQrCodeResult? {
            if (text.isNullOrBlank() || !text.trim().startsWith("{")) return null
            return try {
                Gson().fromJson(text, FlikPosQrCodeResult::class.java)
            } catch (e: JsonParseException) {
                null
            }
        }
    }
}
