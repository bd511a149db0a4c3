package com.dratarel.mobile.hybrid.model.reactivation

/**
 * Body of reactivate and unblockPin; the token serial number is needed by unblockPin only.
 */
data class ArReactivationReactivateRequest(
    val trusteeId: Int,
    val tokenSerialNumber: String?,
    val answers: List<ArReactivationQuestionAnswerData>
)
