package com.dratarel.mobile.hybrid.model.permissions

/**
 * What the user may do with one document type (e.g. POFLIK) on a licence.
 */
data class Permission(
    val documentType: String,
    val prepare: Boolean,
    val sign: Boolean,
    val send: Boolean
)
