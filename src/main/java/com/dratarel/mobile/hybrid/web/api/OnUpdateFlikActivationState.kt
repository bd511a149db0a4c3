/*
 * Reads the activation flag from the first data entry of the event JSON and stores it in
 * AppState.loggedIn, and returns null.
 */
package com.dratarel.mobile.hybrid.web.api

import com.dratarel.mobile.hybrid.AppState
import com.dratarel.mobile.hybrid.activity.MainActivity
import com.dratarel.mobile.model.JsonData

class OnUpdateFlikActivationState(activity: MainActivity) : AbstractOnWebEvent(activity) {

    /**
     * Unlike the other handlers this runs on the calling thread, not via runOnUiThread; any text
     * other than true, in any letter case, also gives false.
     */
    override fun buildScript(jsonString: String): String? {
        JsonData.fromJson(jsonString)?.data
            ?.let {
                // A missing value counts as not activated
                AppState.loggedIn = it.get(0).get(JSON_FLIK_ACTIVATED_VALUE)?.toString().toBoolean()
            }
        return null
    }

    companion object {
        const val JSON_FLIK_ACTIVATED_VALUE = "isFlikActivated"
    }

}
