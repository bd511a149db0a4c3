package com.dratarel.mobile.hybrid.model.flik

/**
 * The list of payment requests asked for; the name is sent as the container query parameter.
 */
enum class FlikContainer {
    RECEIVED,
    ARCHIVE
}
