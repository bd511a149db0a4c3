package com.dratarel.mobile.hybrid.model.common

/**
 * The domain of an error [Message]; a lower ordinal is the more important one.
 */
enum class ErrorDomain {
    PERMISSION
}
