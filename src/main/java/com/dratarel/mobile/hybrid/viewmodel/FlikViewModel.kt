/*
 * Loads Flik data for the UI through a read-then-observe pattern: each load method launches a
 * coroutine in viewModelScope on the main dispatcher, posts a loading CustomResponse, then
 * switches to the io dispatcher to call a newly built FlikRepositoryImpl and posts its result to
 * the same holder. Four MediatorLiveData holders, one per request kind, are exposed only as
 * LiveData through getters. Screens observe a getter and then call the matching load method.
 * Running coroutines are cancelled with viewModelScope when the ViewModel is cleared.
 */
package com.dratarel.mobile.hybrid.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dratarel.mobile.hybrid.data.network.Singeltons
import com.dratarel.mobile.hybrid.model.common.CustomResponse
import com.dratarel.mobile.hybrid.model.flik.FlikClientInformation
import com.dratarel.mobile.hybrid.model.flik.FlikContainer
import com.dratarel.mobile.hybrid.model.flik.FlikPaymentDocId
import com.dratarel.mobile.hybrid.model.flik.ReceivedRequestItem
import com.dratarel.mobile.hybrid.repository.FlikRepositoryImpl
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FlikViewModel : ViewModel() {
    /**
     * Holds the latest received-requests response; getFlikRequests writes it and
     * getReceivedRequests exposes it.
     */
    private val receivedRequests = MediatorLiveData<CustomResponse<ArrayList<ReceivedRequestItem>>>()
    private val clientInformation = MediatorLiveData<CustomResponse<FlikClientInformation>>()
    private val paymentDocId = MediatorLiveData<CustomResponse<FlikPaymentDocId>>()
    private val rejectedRequest = MediatorLiveData<CustomResponse<ReceivedRequestItem>>()

    /**
     * Because postValue keeps only the newest pending value, an observer may see the result
     * without the loading state when the io call returns before the main thread dispatches.
     */
    fun loadPaymentDocId(id: Int, requestId: String){
        viewModelScope.launch(Singeltons.instance.dispatchers.main) {
            paymentDocId.postValue(CustomResponse.loading())

            withContext(Singeltons.instance.dispatchers.io) {
                paymentDocId.postValue(FlikRepositoryImpl(Singeltons.instance.flikApiService).getPaymentDocId(id, requestId))
            }
        }
    }

    /**
     * forceRefresh and the possibly null clientId go unchanged to the repository, which decides
     * what they affect.
     */
    fun loadClientInformation(forceRefresh: Boolean, clientId: Int?) {
        viewModelScope.launch(Singeltons.instance.dispatchers.main) {
            clientInformation.postValue(CustomResponse.loading())

            withContext(Singeltons.instance.dispatchers.io) {
                clientInformation.postValue(FlikRepositoryImpl(Singeltons.instance.flikApiService).getClientInformation(forceRefresh, clientId))
            }
        }
    }

    fun getClientInformation(): LiveData<CustomResponse<FlikClientInformation>> {
        return clientInformation
    }

    fun getPaymentDocId(): LiveData<CustomResponse<FlikPaymentDocId>> {
        return paymentDocId
    }

    fun getReceivedRequests(): LiveData<CustomResponse<ArrayList<ReceivedRequestItem>>> {

        return receivedRequests
    }

    /**
     * Repeated calls each post their own loading and result, so whichever request finishes last
     * sets the value observers keep.
     */
    fun getFlikRequests(id: Int, container: FlikContainer) {
        viewModelScope.launch(Singeltons.instance.dispatchers.main) {
            receivedRequests.postValue(CustomResponse.loading())

            withContext(Singeltons.instance.dispatchers.io) {
                receivedRequests.postValue(FlikRepositoryImpl(Singeltons.instance.flikApiService).getReceivedRequests(id, container))
            }
        }
    }

    fun getRejectResult(): LiveData<CustomResponse<ReceivedRequestItem>> {
        return rejectedRequest
    }

    /**
     * The outcome goes to rejectedRequest and is read through getRejectResult, not through the
     * received-requests holder.
     */
    fun rejectPaymentRequest(id: Int, requestId: String) {
        viewModelScope.launch(Singeltons.instance.dispatchers.main) {
            rejectedRequest.postValue(CustomResponse.loading())

            withContext(Singeltons.instance.dispatchers.io) {
                rejectedRequest.postValue(FlikRepositoryImpl(Singeltons.instance.flikApiService).getReceivedRequest(id, requestId))
            }
        }
    }
}
