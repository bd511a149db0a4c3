package com.dratarel.mobile.hybrid.model.reactivation

data class CheckCredentials(val trusteeId: Int)
