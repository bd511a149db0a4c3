/*
 * Declares the reactivation steps: checking a username and email, saving user data, reactivating
 * or submitting for a trustee, loading security questions and cancelling.
 */
package com.dratarel.mobile.hybrid.repository

import com.dratarel.mobile.hybrid.model.common.CustomResponse
import com.dratarel.mobile.hybrid.model.reactivation.ArReactivationReactivateRequest
import com.dratarel.mobile.hybrid.model.reactivation.ArReactivationUserDataSaveRequest
import com.dratarel.mobile.hybrid.model.reactivation.CheckCredentials
import com.dratarel.mobile.hybrid.model.reactivation.ReactivationSecurityQuestions
import okhttp3.ResponseBody

interface ReactivationRepository {
    fun checkCredentials(username: String, email: String): CustomResponse<CheckCredentials>
    /**
     * saveUserData and cancelReactivation accept a null trusteeId, while reactivateTrustee and
     * submitReactivation require one. These four calls return a raw okhttp3 ResponseBody rather
     * than a parsed model.
     */
    fun saveUserData(trusteeId: Int?, saveRequest: ArReactivationUserDataSaveRequest): CustomResponse<ResponseBody>
    fun reactivateTrustee(trusteeId: Int, saveRequest: ArReactivationReactivateRequest): CustomResponse<ResponseBody>
    fun getSecurityQuestions(): CustomResponse<List<ReactivationSecurityQuestions>>
    fun submitReactivation(trusteeId: Int, saveRequest: ArReactivationReactivateRequest): CustomResponse<ResponseBody>
    fun cancelReactivation(trusteeId: Int?): CustomResponse<ResponseBody>
}
