package com.dratarel.mobile.hybrid.model.reactivation

/**
 * A user's reactivation data; answerData is empty while no security questions are set.
 */
data class ArReactivationUserData(
    val trusteeId: Int?,
    val email: String?,
    val answerData: List<ArReactivationQuestionAnswerData>?
)
