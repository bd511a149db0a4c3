package com.dratarel.mobile.hybrid.model.reactivation

/**
 * Body of the PUT that stores the e-mail and security answers of a logged-in user.
 */
data class ArReactivationUserDataSaveRequest(
    val trusteeId: Int?,
    val email: String?,
    val answers: List<ArReactivationQuestionAnswerData>
)
