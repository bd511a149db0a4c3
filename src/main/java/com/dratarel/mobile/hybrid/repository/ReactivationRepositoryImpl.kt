/*
 * Implements ReactivationRepository over ReactivationApiService, sending every request through the
 * shared GeneralRetrofitRequestHandler instance. checkCredentials and getSecurityQuestions rebuild
 * the handler's result from its status. The four methods that return ResponseBody hand the
 * handler's CustomResponse straight back, so its data, error and status reach the caller
 * unchanged. No state is kept between calls, and the class enforces no order among the steps.
 */
package com.dratarel.mobile.hybrid.repository

import com.dratarel.mobile.hybrid.data.network.GeneralRetrofitRequestHandler
import com.dratarel.mobile.hybrid.data.network.ReactivationApiService
import com.dratarel.mobile.hybrid.model.common.CustomResponse
import com.dratarel.mobile.hybrid.model.common.ResponseStatus
import com.dratarel.mobile.hybrid.model.reactivation.ArReactivationReactivateRequest
import com.dratarel.mobile.hybrid.model.reactivation.ArReactivationUserDataSaveRequest
import com.dratarel.mobile.hybrid.model.reactivation.CheckCredentials
import com.dratarel.mobile.hybrid.model.reactivation.ReactivationSecurityQuestions
import okhttp3.ResponseBody

class ReactivationRepositoryImpl(private val reactivationApiService: ReactivationApiService): ReactivationRepository {
    override fun checkCredentials(
        username: String,
        email: String
    ): CustomResponse<CheckCredentials> {
        return GeneralRetrofitRequestHandler.instance.execute(reactivationApiService.checkCredentials(
            username, email)).let { response ->
            when(response.status) {
                // SUCCESS copies the credentials data and ERROR copies the error; EMPTY and
                // LOADING carry neither. With no else branch, a new ResponseStatus stops this from
                // compiling.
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

    override fun saveUserData(
        trusteeId: Int?,
        saveRequest: ArReactivationUserDataSaveRequest
    ): CustomResponse<ResponseBody> {
        // Returned without remapping, so the result keeps every field the handler set; trusteeId
        // is passed on even when null.
        return GeneralRetrofitRequestHandler.instance.execute(reactivationApiService.saveUserData(trusteeId, saveRequest))
    }

    override fun reactivateTrustee(
        trusteeId: Int,
        saveRequest: ArReactivationReactivateRequest
    ): CustomResponse<ResponseBody> {
        return GeneralRetrofitRequestHandler.instance.execute(reactivationApiService.reactivate(trusteeId, saveRequest))
    }

    override fun getSecurityQuestions(): CustomResponse<List<ReactivationSecurityQuestions>> {
        return GeneralRetrofitRequestHandler.instance.execute(reactivationApiService.getSecurityQuestions()).let { response ->
            when (response.status) {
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

    override fun submitReactivation(
        trusteeId: Int,
        saveRequest: ArReactivationReactivateRequest
    ): CustomResponse<ResponseBody> {
        // Goes to the service's unblockPin call with the trustee id and the same request type that
        // reactivateTrustee sends to reactivate.
        return GeneralRetrofitRequestHandler.instance.execute(reactivationApiService.unblockPin(trusteeId, saveRequest))
    }

    override fun cancelReactivation(trusteeId: Int?): CustomResponse<ResponseBody> {
        // Cancellation is carried out by the service's getReactivationData call, with the possibly
        // null trusteeId.
        return GeneralRetrofitRequestHandler.instance.execute(reactivationApiService.getReactivationData(trusteeId))
    }
}
