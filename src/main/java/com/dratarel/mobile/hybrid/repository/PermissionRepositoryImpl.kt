/*
 * Fetches licenses from GeneralApiService through the shared GeneralRetrofitRequestHandler. It
 * rebuilds the handler's result as a new CustomResponse with the same status.
 */
package com.dratarel.mobile.hybrid.repository

import com.dratarel.mobile.hybrid.data.network.GeneralApiService
import com.dratarel.mobile.hybrid.data.network.GeneralRetrofitRequestHandler
import com.dratarel.mobile.hybrid.model.common.CustomResponse
import com.dratarel.mobile.hybrid.model.common.ResponseStatus
import com.dratarel.mobile.hybrid.model.permissions.License

class PermissionRepositoryImpl(private val generalApiService: GeneralApiService): PermissionRepository {
    override fun getLicenses(): CustomResponse<List<License>> {
        return GeneralRetrofitRequestHandler.instance.execute(generalApiService.getLicenses()).let { response ->
            when(response.status) {
                // Each status maps to the CustomResponse factory of the same name. Only SUCCESS
                // keeps the data and only ERROR keeps the error, and the missing else means a new
                // ResponseStatus will not compile here until it is mapped.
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
