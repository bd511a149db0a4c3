/*
 * Declares the trustee reactivation endpoints, resolved against the /api/eets/ base URL set up in
 * Singeltons: credential check, reading and saving user data, reactivation, PIN unblocking and
 * security question lookup.
 */
package com.dratarel.mobile.hybrid.data.network

import com.dratarel.mobile.hybrid.model.reactivation.ArReactivationReactivateRequest
import com.dratarel.mobile.hybrid.model.reactivation.ArReactivationUserDataSaveRequest
import com.dratarel.mobile.hybrid.model.reactivation.CheckCredentials
import com.dratarel.mobile.hybrid.model.reactivation.ReactivationSecurityQuestions
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ReactivationApiService {

    /**
     * Sends username and email as query parameters on a POST with no request body.
     */
    @POST("v1/trustees/reactivation/checkCredentials")
    fun checkCredentials(@Query("username") username: String, @Query("email") email: String): Call<CheckCredentials>

    /**
     * Retrofit refuses a null trusteeId when it builds the request, because path values must not
     * be null; ResponseBody results here are returned raw for the caller to read.
     */
    @GET("v1/trustees/{trusteeId}/reactivation")
    fun getReactivationData(@Path("trusteeId") trusteeId: Int?): Call<ResponseBody>

    @PUT("v1/trustees/{trusteeId}/reactivation")
    fun saveUserData(
        @Path("trusteeId") trusteeId: Int?,
        @Body userData: ArReactivationUserDataSaveRequest
    ): Call<ResponseBody>

    @POST("v1/trustees/{trusteeId}/reactivation/reactivate")
    fun reactivate(
        @Path("trusteeId") trusteeId: Int,
        @Body userData: ArReactivationReactivateRequest
    ): Call<ResponseBody>

    @POST("v1/trustees/{trusteeId}/reactivation/unblockPin")
    fun unblockPin(
        @Path("trusteeId") trusteeId: Int,
        @Body userData: ArReactivationReactivateRequest
    ): Call<ResponseBody>

    @GET("v1/trustees/reactivation/questions")
    fun getSecurityQuestions(): Call<List<ReactivationSecurityQuestions>>
}
