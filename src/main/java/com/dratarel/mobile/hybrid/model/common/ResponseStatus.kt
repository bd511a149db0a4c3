package com.dratarel.mobile.hybrid.model.common

/**
 * The state of a [CustomResponse].
 */
enum class ResponseStatus {
    SUCCESS,
    ERROR,
    EMPTY,
    LOADING
}
