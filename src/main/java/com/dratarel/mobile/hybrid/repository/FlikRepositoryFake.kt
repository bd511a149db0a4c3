/*
 * Lets code that depends on FlikRepository be exercised on its failure path: every method returns
 * an error response with no data, whatever arguments it gets.
 */
package com.dratarel.mobile.hybrid.repository

import com.dratarel.mobile.hybrid.data.network.FlikApiService
import com.dratarel.mobile.hybrid.model.common.CustomResponse
import com.dratarel.mobile.hybrid.model.common.Error
import com.dratarel.mobile.hybrid.model.flik.FlikClientInformation
import com.dratarel.mobile.hybrid.model.flik.FlikContainer
import com.dratarel.mobile.hybrid.model.flik.FlikPaymentDocId
import com.dratarel.mobile.hybrid.model.flik.ReceivedRequestItem
import javax.net.ssl.SSLHandshakeException

/**
 * Fake repository that answers every call with a network error caused by an SSL handshake failure.
 */
class FlikRepositoryFake(private val flikApiService: FlikApiService): FlikRepository {
    override fun getReceivedRequest(
        contractOwnerId: Int,
        requestId: String
    ): CustomResponse<ReceivedRequestItem> {
        // The error carries status code 400 and an SSLHandshakeException, with its last two fields
        // null. Callers that branch on the code or on the exception type will take their
        // handshake-failure path here.
        return CustomResponse.error(Error.NetworkError(400, SSLHandshakeException(""), null, null))
    }

    override fun getReceivedRequests(
        contractOwnerId: Int,
        container: FlikContainer
    ): CustomResponse<ArrayList<ReceivedRequestItem>> {
        // Same error as the other methods; contractOwnerId and container are not read, so no
        // container value changes the result.
        return CustomResponse.error((Error.NetworkError(400, SSLHandshakeException(""), null, null)))
    }

    override fun getClientInformation(changeClientIfNecessary: Boolean, clientId: Int?): CustomResponse<FlikClientInformation> {
        return CustomResponse.error((Error.NetworkError(400, SSLHandshakeException(""), null, null)))
    }

    override fun getPaymentDocId(contractOwnerId: Int, requestId: String): CustomResponse<FlikPaymentDocId> {
        return CustomResponse.error(Error.NetworkError(400, SSLHandshakeException(""), null, null))
    }
}
