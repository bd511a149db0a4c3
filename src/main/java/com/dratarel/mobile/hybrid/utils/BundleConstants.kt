package com.dratarel.mobile.hybrid.utils

/**
 * Bundle keys; the sender and receiver must use the same constant.
 */
object BundleConstants {

    // QR type constant
    const val QR_TYPE_KEY = "QR_TYPE"

    // If shown type of QR is provisioning type, what type of provisioning is this
    const val QR_PROVISIONING_TYPE_KEY = "QR_PROVISIONING_TYPE"

    // if given QR is FLIK-type, then here comes FLIK QR Type
    const val QR_FLIK_TYPE_KEY = "QR_FLIK_TYPE"

    const val FLIK_REJECT_SUCCESS_KEY = "FLIK_REJECT_SUCCESS"

    //Open-pay
    const val QR_OPEN_PAY_KEY = "QR_OPEN_PAY"
}
