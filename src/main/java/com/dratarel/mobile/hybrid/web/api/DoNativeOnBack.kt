/*
 * Handles a web event by posting a back step on the activity's navigator to the UI thread, and
 * returns null, so no script is produced.
 */
package com.dratarel.mobile.hybrid.web.api

import com.dratarel.mobile.hybrid.activity.MainActivity

class DoNativeOnBack(activity: MainActivity?) : AbstractOnWebEvent(activity) {

    private fun navigateBack() {
        activity.navigator.goBack()
    }

    override fun buildScript(json: String?): String? {
        activity.runOnUiThread(
            {
                navigateBack()
            }
        )
        return null
    }

}
