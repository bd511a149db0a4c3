package com.dratarel.mobile.hybrid.model.common

/**
 * The outcome of a server call as the view models hand it to the screens: a status, the body on
 * success and the error on failure (an error may still carry a body).
 */
data class CustomResponse<out T>(val status: ResponseStatus, val data: T?, val error: Error?) {
    companion object {
        fun <T> success(data: T?): CustomResponse<T> = CustomResponse(ResponseStatus.SUCCESS, data, null)

        fun <T> error(error: Error?, data: T? = null): CustomResponse<T> = CustomResponse(ResponseStatus.ERROR, data, error)

        fun <T> empty(): CustomResponse<T> = CustomResponse(ResponseStatus.EMPTY, null, null)

        fun <T> loading(): CustomResponse<T> = CustomResponse(ResponseStatus.LOADING, null, null)
    }
}
