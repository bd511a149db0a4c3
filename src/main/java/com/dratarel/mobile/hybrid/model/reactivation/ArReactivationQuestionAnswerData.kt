package com.dratarel.mobile.hybrid.model.reactivation

data class ArReactivationQuestionAnswerData(val questionId: Int, val answer: String? = null)
