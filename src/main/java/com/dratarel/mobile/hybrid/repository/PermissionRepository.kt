/*
 * Declares a single operation that fetches licenses wrapped in a CustomResponse.
 */
package com.dratarel.mobile.hybrid.repository

import com.dratarel.mobile.hybrid.model.common.CustomResponse
import com.dratarel.mobile.hybrid.model.permissions.License

interface PermissionRepository {
    fun getLicenses(): CustomResponse<List<License>>
}
