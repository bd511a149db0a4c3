/*
 * Declares the license lookup; Retrofit sends the default documentType list as repeated query
 * parameters, one per document type.
 */
package com.dratarel.mobile.hybrid.data.network

import com.dratarel.mobile.hybrid.model.permissions.License
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface GeneralApiService {

    @GET("api/ees/v4/trustee/licences")
    fun getLicenses(
        @Query("documentType") documentTypeList: List<String> = listOf("POFLIK", "POFLIKPOS", "POFLIKREQ")
    ): Call<List<License>>
}
