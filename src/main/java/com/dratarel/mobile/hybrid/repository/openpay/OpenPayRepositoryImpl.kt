/*
 * Fetches payment info by wrapping the authorization code in a request and running it through the
 * shared request handler. It then maps the handler's status onto a fresh response. On success, the
 * caller's code and scanner flag are written onto the returned data so later screens have them.
 */
package com.dratarel.mobile.hybrid.repository.openpay

import com.dratarel.mobile.hybrid.data.network.GeneralRetrofitRequestHandler
import com.dratarel.mobile.hybrid.data.network.OpenPayApiService
import com.dratarel.mobile.hybrid.model.common.CustomResponse
import com.dratarel.mobile.hybrid.model.common.ResponseStatus
import com.dratarel.mobile.hybrid.model.openpay.OpenPayPaymentInfoRequest
import com.dratarel.mobile.hybrid.model.openpay.OpenPayPaymentInfoResponse

class OpenPayRepositoryImpl(
    private val remoteServiceOpenPay: OpenPayApiService
) : OpenPayRepository {

    override fun getPaymentInfo(authorizationCode: String, navigatedFromQrScanner: Boolean): CustomResponse<OpenPayPaymentInfoResponse> {

        val apiResponse = GeneralRetrofitRequestHandler.execute(
            remoteServiceOpenPay.prepareOpenPay(OpenPayPaymentInfoRequest(authorizationCode)))

        return when (apiResponse.status) {
            ResponseStatus.LOADING -> CustomResponse.loading()
            // Only the error is passed on; no partial data is kept.
            ResponseStatus.ERROR -> CustomResponse.error(apiResponse.error, null)
            ResponseStatus.SUCCESS -> {
                // With null data, the ?. calls skip the tagging and success simply wraps null.
                apiResponse.data?.authCode = authorizationCode
                apiResponse.data?.navigatedFromQrScanner = navigatedFromQrScanner
                CustomResponse.success(apiResponse.data)
            }
            ResponseStatus.EMPTY -> CustomResponse.empty()
        }
    }
}
