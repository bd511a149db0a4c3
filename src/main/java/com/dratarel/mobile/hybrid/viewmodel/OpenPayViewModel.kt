/*
 * Fetches payment info for an authorization code and publishes it as LiveData: fetchPaymentInfo
 * emits a loading state, queries the repository on the IO dispatcher and emits its result, while
 * getPaymentInfo exposes the same object read-only.
 */
package com.dratarel.mobile.hybrid.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dratarel.mobile.hybrid.data.network.Singeltons
import com.dratarel.mobile.hybrid.model.common.CustomResponse
import com.dratarel.mobile.hybrid.model.openpay.OpenPayPaymentInfoResponse
import com.dratarel.mobile.hybrid.repository.openpay.OpenPayRepositoryImpl
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OpenPayViewModel : ViewModel() {

    private val paymentInfo: MediatorLiveData<CustomResponse<OpenPayPaymentInfoResponse>> = MediatorLiveData()

    fun fetchPaymentInfo(authorizationCode: String, prefetch: Boolean) {
        viewModelScope.launch(Singeltons.instance.dispatchers.main) {
            // postValue keeps only the latest pending value, so if the result is posted before
            // this one is dispatched, observers may never see the loading state.
            paymentInfo.postValue(CustomResponse.loading())
            withContext(Singeltons.instance.dispatchers.io) {
                val repository = OpenPayRepositoryImpl(Singeltons.instance.openPayApiService)
                // Both arguments go to the repository unchanged.
                val result = repository.getPaymentInfo(authorizationCode, prefetch)
                paymentInfo.postValue(result)
            }
        }
    }

    fun getPaymentInfo(): LiveData<CustomResponse<OpenPayPaymentInfoResponse>> {
        return paymentInfo
    }
}
