package com.dratarel.mobile.hybrid.model.permissions

/**
 * A licence of api/ees/v4/trustee/licences: the user's (contract number) permissions on one account
 * of one client.
 */
data class License(
    val contractNumber: String,
    val iban: String,
    val clientId: Int,
    val accountId: String,
    val accountType: String,
    val permissions: List<Permission>,
    val bic: String
) {
    companion object {
        /**
         * True when a licence of this client and user lets the user prepare documents of this type.
         */
        fun isTherePreparePermissionForDocumentType(
            documentType: String, licenses: List<License>?, clientId: Int, username: String?
        ): Boolean {
            return licenses.orEmpty().any { license ->
                license.clientId == clientId && license.contractNumber == username &&
                        license.permissions.any { it.documentType == documentType && it.prepare }
            }
        }
    }
}
