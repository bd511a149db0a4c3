package com.dratarel.mobile.hybrid.utils

import com.dratarel.mobile.model.JsonData

data class NavigateTo(
    var infoAndShare: Boolean = false,
    var settings: Boolean = false,
    // goto flik home page
    var flikHomePage: Boolean = false,
    var openPayMainPage: Boolean = false,
    var openPayManualInputFormPage: Pair<Boolean, JsonData?> = Pair(false, null)
) {
    /** The Flik screens' name for flikHomePage: back returns to the Flik home. */
    var loggedIn: Boolean
        get() = flikHomePage
        set(value) { flikHomePage = value }

    /**
     * Only the flag of openPayManualInputFormPage counts; its JsonData may be null.
     */
    fun isAnyEnabled(): Boolean {
        return infoAndShare || settings || flikHomePage || openPayMainPage || openPayManualInputFormPage.first
    }
}
