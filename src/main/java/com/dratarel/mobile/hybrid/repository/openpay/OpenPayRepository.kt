/*
 * Declares one call that fetches payment info for an authorization code, tagged with whether the
 * QR scanner led there.
 */
package com.dratarel.mobile.hybrid.repository.openpay

import com.dratarel.mobile.hybrid.model.common.CustomResponse
import com.dratarel.mobile.hybrid.model.openpay.OpenPayPaymentInfoResponse

interface OpenPayRepository {
    fun getPaymentInfo(authorizationCode: String, navigatedFromQrScanner: Boolean): CustomResponse<OpenPayPaymentInfoResponse>
}
