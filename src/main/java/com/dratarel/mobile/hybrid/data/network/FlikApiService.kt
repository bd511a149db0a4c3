/*
 * Retrofit declarations for the Flik endpoints: fetching client data, listing payment requests for
 * a contract owner and container, and rejecting or paying one request. Each method returns an
 * unexecuted Call that a caller runs, for example through GeneralRetrofitRequestHandler.execute.
 */
package com.dratarel.mobile.hybrid.data.network

import com.dratarel.mobile.hybrid.model.flik.FlikClientInformation
import com.dratarel.mobile.hybrid.model.flik.FlikPaymentDocId
import com.dratarel.mobile.hybrid.model.flik.ReceivedRequestItem
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.ArrayList

interface FlikApiService {

    /**
     * Sits outside the api/flik/v1 prefix used below, and Retrofit leaves out the clientId query
     * parameter when it is null.
     */
    @GET("flik/getFlikClientData")
    fun getFlikClientData(@Query("changeClientIfNecessary") changeClientIfNecessary: Boolean, @Query("clientId") clientId: Int?): Call<FlikClientInformation>

    @GET("api/flik/v1/paymentRequests")
    fun getPaymentRequests(
        @Query("contractOwnerId") contractOwnerId: Int,
        @Query("container") container: String
    ): Call<ArrayList<ReceivedRequestItem>>

    @POST("api/flik/v1/paymentRequests/{requestId}/reject")
    fun rejectPaymentRequest(
        @Path("requestId") requestId: String,
        @Query("contractOwnerId") contractOwnerId: Int
    ): Call<ReceivedRequestItem>

    @POST("api/flik/v1/paymentRequests/{requestId}/createPayment")
    fun createPayment(
        @Path("requestId") requestId: String,
        @Query("contractOwnerId") contractOwnerId: Int
    ): Call<FlikPaymentDocId>
}
