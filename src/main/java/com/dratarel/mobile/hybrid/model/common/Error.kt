package com.dratarel.mobile.hybrid.model.common

/**
 * An error of a server call. NetworkError holds the HTTP code, the exception thrown (if any), the
 * HTTP message and the error body, a list of [Message]s.
 */
sealed class Error {
    data class NetworkError(
        val code: Int,
        val exception: Exception?,
        val message: String?,
        val body: List<Message>?
    ) : Error()
}
