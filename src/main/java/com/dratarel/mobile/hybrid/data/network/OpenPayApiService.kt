package com.dratarel.mobile.hybrid.data.network

import com.dratarel.mobile.hybrid.model.openpay.OpenPayPaymentInfoRequest
import com.dratarel.mobile.hybrid.model.openpay.OpenPayPaymentInfoResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface OpenPayApiService {

    /**
     * The Gson converter set up in Singeltons serializes the request object to JSON.
     */
    @POST("api/up/v2/openPay/prepare")
    fun prepareOpenPay(
        @Body requestBody: OpenPayPaymentInfoRequest
    ): Call<OpenPayPaymentInfoResponse>
}
