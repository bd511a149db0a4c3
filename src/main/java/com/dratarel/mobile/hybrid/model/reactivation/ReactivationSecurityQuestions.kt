package com.dratarel.mobile.hybrid.model.reactivation

/**
 * A security question; the app sends back its position in the list as the question id.
 */
data class ReactivationSecurityQuestions(val id: Int, val text: String)
