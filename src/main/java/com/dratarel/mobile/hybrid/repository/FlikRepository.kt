/*
 * Declares the Flik operations as plain, non-suspending calls. Each call takes owner, request or
 * client identifiers and returns a CustomResponse, so callers handle success, error, empty and
 * loading the same way for every call.
 */
package com.dratarel.mobile.hybrid.repository

import com.dratarel.mobile.hybrid.model.common.CustomResponse
import com.dratarel.mobile.hybrid.model.flik.FlikClientInformation
import com.dratarel.mobile.hybrid.model.flik.FlikContainer
import com.dratarel.mobile.hybrid.model.flik.FlikPaymentDocId
import com.dratarel.mobile.hybrid.model.flik.ReceivedRequestItem

interface FlikRepository {
    fun getReceivedRequest(contractOwnerId: Int, requestId: String): CustomResponse<ReceivedRequestItem>
    fun getReceivedRequests(contractOwnerId: Int, container: FlikContainer): CustomResponse<ArrayList<ReceivedRequestItem>>
    /**
     * clientId may be null; the implementation passes both arguments unchanged to the service's
     * getFlikClientData.
     */
    fun getClientInformation(changeClientIfNecessary: Boolean, clientId: Int?): CustomResponse<FlikClientInformation>
    fun getPaymentDocId(contractOwnerId: Int, requestId: String): CustomResponse<FlikPaymentDocId>
}
