package com.dratarel.mobile.hybrid.model.common

/**
 * One message of a server's error body.
 */
data class Message(val domain: ErrorDomain?, val description: String?)
