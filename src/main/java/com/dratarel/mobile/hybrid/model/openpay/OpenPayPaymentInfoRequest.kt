package com.dratarel.mobile.hybrid.model.openpay

data class OpenPayPaymentInfoRequest(val authorizationCode: String)
