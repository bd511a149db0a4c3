/*
 * Runs a Retrofit call synchronously on the calling thread and folds every outcome into a
 * CustomResponse: success with a body, empty, or a NetworkError.
 */
package com.dratarel.mobile.hybrid.data.network

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dratarel.mobile.hybrid.model.common.CustomResponse
import com.dratarel.mobile.hybrid.model.common.Error
import com.dratarel.mobile.hybrid.model.common.Message
import retrofit2.Call

object GeneralRetrofitRequestHandler {
    val instance: GeneralRetrofitRequestHandler get() = this


    fun <T> execute(request: Call<T>): CustomResponse<T> {
        return try {
            val response = request.execute()
            if (response.isSuccessful) {
                val body = response.body()
                // Treats a 204, a null body and an empty collection alike, so an empty list never
                // reaches callers as a success.
                if (response.code() == 204 || body == null || (body is Collection<*> && body.isEmpty())) {
                    CustomResponse.empty()
                } else {
                    CustomResponse.success(body)
                }
            } else {
                val type = TypeToken.getParameterized(
                    List::class.java,
                    Message::class.java
                ).type
                val errorBody = response.errorBody()
                // Parses the error body as a list of Message; a malformed body throws inside the
                // try and ends up in the 400 branch below.
                CustomResponse.error(
                    Error.NetworkError(
                        response.code(),
                        null,
                        response.message(),
                        Gson().fromJson(errorBody?.string(), type)
                    ), response.body()
                )
            }
        } catch (e: Exception) {
            CustomResponse.error(Error.NetworkError(400, e, null, null), null)
        }
    }
}
