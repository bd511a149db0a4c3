/*
 * Closed set of post-login redirect targets; each carries the identifiers it needs, and FlikQR
 * carries none.
 */
package com.dratarel.mobile.hybrid.utils

sealed class AfterLoginRedirect {
    class FlikArchive(val clientId: Int) : AfterLoginRedirect()
    class FlikReceivedReq(val paymentRequestId: String, val clientId: Int, val docId: String) : AfterLoginRedirect()
    class FlikQR() : AfterLoginRedirect()
}
