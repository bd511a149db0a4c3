/*
 * Implements FlikRepository by passing each call to a FlikApiService method and running that
 * request through the shared GeneralRetrofitRequestHandler instance. It then rebuilds the
 * handler's result as a new CustomResponse based on its status. Arguments go to the service, the
 * handler executes the request, and a when expression copies the data for SUCCESS or the error for
 * ERROR. The class holds no state beyond the injected service, so its methods need no particular
 * call order.
 */
package com.dratarel.mobile.hybrid.repository

import com.dratarel.mobile.hybrid.data.network.FlikApiService
import com.dratarel.mobile.hybrid.data.network.GeneralRetrofitRequestHandler
import com.dratarel.mobile.hybrid.model.common.CustomResponse
import com.dratarel.mobile.hybrid.model.common.ResponseStatus
import com.dratarel.mobile.hybrid.model.flik.FlikClientInformation
import com.dratarel.mobile.hybrid.model.flik.FlikContainer
import com.dratarel.mobile.hybrid.model.flik.FlikPaymentDocId
import com.dratarel.mobile.hybrid.model.flik.ReceivedRequestItem

class FlikRepositoryImpl(private val flikApiService: FlikApiService): FlikRepository {
    override fun getReceivedRequest(
        contractOwnerId: Int,
        requestId: String
    ): CustomResponse<ReceivedRequestItem> {
        // Calls the service's rejectPaymentRequest, passing requestId first and contractOwnerId
        // second, which is the reverse of this method's own parameter order.
        return GeneralRetrofitRequestHandler.instance.execute(flikApiService.rejectPaymentRequest(requestId, contractOwnerId)).let { response ->
            when(response.status) {
                // The when is used as an expression with no else branch, so it must cover every
                // ResponseStatus; a new status stops compilation until each method maps it. EMPTY
                // and LOADING build fresh responses, so any data or error on those results is
                // dropped.
                ResponseStatus.SUCCESS -> {
                    CustomResponse.success(response.data)
                }
                ResponseStatus.ERROR -> {
                    CustomResponse.error(response.error)
                }
                ResponseStatus.EMPTY -> {
                    CustomResponse.empty()
                }
                ResponseStatus.LOADING -> {
                    CustomResponse.loading()
                }
            }
        }
    }

    override fun getReceivedRequests(
        contractOwnerId: Int,
        container: FlikContainer
    ): CustomResponse<ArrayList<ReceivedRequestItem>> {
        // Sends container.name as the text argument, so the value that reaches the service is
        // whatever name the container reports.
        return GeneralRetrofitRequestHandler.instance.execute(flikApiService.getPaymentRequests(contractOwnerId, container.name)).let { response ->
            when(response.status) {
                ResponseStatus.SUCCESS -> {
                    CustomResponse.success(response.data)
                }
                ResponseStatus.ERROR -> {
                    CustomResponse.error(response.error)
                }
                ResponseStatus.EMPTY -> {
                    CustomResponse.empty()
                }
                ResponseStatus.LOADING -> {
                    CustomResponse.loading()
                }
            }
        }
    }

    override fun getClientInformation(changeClientIfNecessary: Boolean, clientId: Int?): CustomResponse<FlikClientInformation> {
        return GeneralRetrofitRequestHandler.instance.execute(flikApiService.getFlikClientData(changeClientIfNecessary, clientId)).let { response ->
            when(response.status) {
                ResponseStatus.SUCCESS -> {
                    CustomResponse.success(response.data)
                }
                ResponseStatus.ERROR -> {
                    CustomResponse.error(response.error)
                }
                ResponseStatus.EMPTY -> {
                    CustomResponse.empty()
                }
                ResponseStatus.LOADING -> {
                    CustomResponse.loading()
                }
            }
        }
    }

    override fun getPaymentDocId(contractOwnerId: Int, requestId: String): CustomResponse<FlikPaymentDocId> {
        // Gets the payment document id through the service's createPayment call, again with
        // requestId before contractOwnerId.
        return GeneralRetrofitRequestHandler.instance.execute(flikApiService.createPayment(requestId, contractOwnerId)).let {response ->
            when(response.status) {
                ResponseStatus.SUCCESS -> {
                    CustomResponse.success(response.data)
                }
                ResponseStatus.ERROR -> {
                    CustomResponse.error(response.error)
                }
                ResponseStatus.EMPTY -> {
                    CustomResponse.empty()
                }
                ResponseStatus.LOADING -> {
                    CustomResponse.loading()
                }
            }
        }
    }
}
