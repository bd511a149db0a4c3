package com.dratarel.mobile.hybrid.model.flik

enum class FlikPaymentRequestStatusType {
    PREPARED,
    PAYED,
    REJECTED,
    EXPIRED
}
