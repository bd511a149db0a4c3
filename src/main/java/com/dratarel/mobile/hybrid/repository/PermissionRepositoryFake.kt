/*
 * Supplies a fixed license list: getLicenses always returns SUCCESS holding the same two licenses
 * and never an error, empty or loading result.
 */
package com.dratarel.mobile.hybrid.repository

import com.dratarel.mobile.hybrid.data.network.GeneralApiService
import com.dratarel.mobile.hybrid.model.common.CustomResponse
import com.dratarel.mobile.hybrid.model.permissions.License
import com.dratarel.mobile.hybrid.model.permissions.Permission

/**
 * Fake repository returning a fixed pair of licenses, only the first one with FLIK permissions.
 */
class PermissionRepositoryFake(private val generalApiService: GeneralApiService): PermissionRepository {
    override fun getLicenses(): CustomResponse<List<License>> {
        // The two licenses share every field and permission code and differ only in POFLIK. Its
        // three flags are true, true, false in the first license and all false in the second,
        // giving one license with that permission and one without it.
        return CustomResponse.success(listOf(License("HALID1", "SI56010000003400030", 8, "346", "TRANSACTION_ACCOUNT", listOf(
            Permission("POSEPA", false, false, false),Permission("POFLIK", true, true, false),
            Permission("POOAT", false, false, false)), "KSPKSI22"),
            License("HALID1", "SI56010000003400030", 8, "346", "TRANSACTION_ACCOUNT", listOf(
                Permission("POSEPA", false, false, false),Permission("POFLIK", false, false, false),
                Permission("POOAT", false, false, false)), "KSPKSI22")))
    }
}
