/*
 * Runs the account reactivation calls off the main thread and publishes each outcome through its
 * own LiveData stream for the screen to observe. Every request method follows the same path:
 * launch in viewModelScope on the main dispatcher, post a loading state, then switch to the IO
 * dispatcher to call a new ReactivationRepositoryImpl and post whatever CustomResponse it returns.
 * Callers should observe the matching getter before or after calling the request method, since
 * each stream keeps only its latest value. Coroutines launched here are cancelled when the
 * ViewModel is cleared, so a result still in flight at that point is never posted.
 */
package com.dratarel.mobile.hybrid.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dratarel.mobile.hybrid.data.network.Singeltons
import com.dratarel.mobile.hybrid.model.common.CustomResponse
import com.dratarel.mobile.hybrid.model.reactivation.ArReactivationReactivateRequest
import com.dratarel.mobile.hybrid.model.reactivation.ArReactivationUserDataSaveRequest
import com.dratarel.mobile.hybrid.model.reactivation.CheckCredentials
import com.dratarel.mobile.hybrid.model.reactivation.ReactivationSecurityQuestions
import com.dratarel.mobile.hybrid.repository.ReactivationRepositoryImpl
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

class ReactivationViewModel: ViewModel() {

    /**
     * Holds the latest state of the security-question fetch: loading, then the repository's
     * response.
     */
    private val reactivationQuestions =
        MediatorLiveData<CustomResponse<List<ReactivationSecurityQuestions>>>()

    /**
     * Holds the credential check for a username and email, exposed by getTrusteeIdLiveData.
     */
    private val trusteeId = MediatorLiveData<CustomResponse<CheckCredentials>>()

    /**
     * Filled by requestTrusteeSecurityData with the result of the repository's cancelReactivation
     * call.
     */
    private val trusteeSecurityData = MediatorLiveData<CustomResponse<ResponseBody>>()

    private val reactivationUserData = MediatorLiveData<CustomResponse<ResponseBody>>()

    private val trusteeReactivation = MediatorLiveData<CustomResponse<ResponseBody>>()

    /**
     * Filled by requestUnblockPin with the result of submitReactivation.
     */
    private val unblockPin = MediatorLiveData<CustomResponse<ResponseBody>>()

    fun getTrusteeIdLiveData(): LiveData<CustomResponse<CheckCredentials>> = trusteeId

    fun requestReactivationQuestions() {
        // postValue hands values to the main thread asynchronously, so if the result is posted
        // before loading is delivered, observers may see only the result.
        viewModelScope.launch(Singeltons.dispatchers.main) {
            reactivationQuestions.postValue(CustomResponse.loading())
            // The repository call blocks this coroutine on the IO dispatcher. Its CustomResponse,
            // success or error, is posted as is, without further checks.
            withContext(Singeltons.dispatchers.io) {
                reactivationQuestions.postValue(ReactivationRepositoryImpl(Singeltons.reactivationApiService).getSecurityQuestions())
            }
        }
    }

    /**
     * A null id is passed through to saveUserData unchanged.
     */
    fun requestReactivationUserDataSave(
        id: Int?,
        userDataSaveRequest: ArReactivationUserDataSaveRequest
    ) {
        viewModelScope.launch(Singeltons.dispatchers.main) {
            reactivationUserData.postValue(CustomResponse.loading())
            withContext(Singeltons.dispatchers.io) {
                reactivationUserData.postValue(
                    ReactivationRepositoryImpl(Singeltons.reactivationApiService).saveUserData(
                        id,
                        userDataSaveRequest
                    )
                )
            }
        }
    }

    fun getReactivationQuestionsLiveData(): LiveData<CustomResponse<List<ReactivationSecurityQuestions>>> =
        reactivationQuestions

    /**
     * Calling this again before the first call finishes starts a second request, and whichever
     * finishes last sets the final value.
     */
    fun requestTrusteeId(username: String, email: String) {
        viewModelScope.launch(Singeltons.dispatchers.main) {
            trusteeId.postValue(CustomResponse.loading())
            withContext(Singeltons.dispatchers.io) {
                trusteeId.postValue(ReactivationRepositoryImpl(Singeltons.reactivationApiService).checkCredentials(username, email))
            }
        }
    }

    fun getTrusteeReactivation(): LiveData<CustomResponse<ResponseBody>> = trusteeReactivation

    /**
     * Uses the same posting sequence as the other requests, with the outcome going to
     * trusteeReactivation.
     */
    fun requestTrusteeReactivation(trusteeId: Int, userDataSaveRequest: ArReactivationReactivateRequest) {
        viewModelScope.launch(Singeltons.dispatchers.main) {
            trusteeReactivation.postValue(CustomResponse.loading())
            withContext(Singeltons.dispatchers.io) {
                trusteeReactivation.postValue(
                    ReactivationRepositoryImpl(Singeltons.reactivationApiService).reactivateTrustee(
                        trusteeId,
                        userDataSaveRequest
                    )
                )
            }
        }
    }

    fun getTrusteeSecurityData(): LiveData<CustomResponse<ResponseBody>> = trusteeSecurityData

    /**
     * Publishes to trusteeSecurityData but calls cancelReactivation, passing a possibly null id
     * straight through.
     */
    fun requestTrusteeSecurityData(id: Int?) {
        viewModelScope.launch(Singeltons.dispatchers.main) {
            trusteeSecurityData.postValue(CustomResponse.loading())
            withContext(Singeltons.dispatchers.io) {
                trusteeSecurityData.postValue(
                    ReactivationRepositoryImpl(Singeltons.reactivationApiService).cancelReactivation(
                        id
                    )
                )
            }
        }
    }

    fun getUnblockPin(): LiveData<CustomResponse<ResponseBody>> = unblockPin

    /**
     * Takes the same request type as requestTrusteeReactivation but calls submitReactivation
     * instead.
     */
    fun requestUnblockPin(trusteeId: Int, userDataSaveRequest: ArReactivationReactivateRequest) {
        viewModelScope.launch(Singeltons.dispatchers.main) {
            unblockPin.postValue(CustomResponse.loading())
            withContext(Singeltons.dispatchers.io) {
                unblockPin.postValue(ReactivationRepositoryImpl(Singeltons.reactivationApiService).submitReactivation(trusteeId, userDataSaveRequest))
            }
        }
    }

    /**
     * Exposes the save-user-data result read-only, so only this class can post to it.
     */
    fun getReactivationUserData(): LiveData<CustomResponse<ResponseBody>> = reactivationUserData
}
