/*
 * Parses the event JSON on the UI thread and passes the request id from the first data entry to
 * the activity's reject handler; returns null, so no script is sent back.
 */
package com.dratarel.mobile.hybrid.web.api

import com.dratarel.mobile.hybrid.activity.MainActivity
import com.dratarel.mobile.model.JsonData

class OnFlikRejectRequest(activity: MainActivity) : AbstractOnWebEvent(activity) {

    private fun rejectFlikRequest(jsonString: String?) {
        JsonData.fromJson(jsonString)?.data
            ?.let {
                // Only the first element of data is read; a missing requestId reaches the activity
                // as null.
                activity.rejectFlikRequest(it.get(0).get(JSON_FLIK_REQUEST_ID)?.toString())
            }
    }

    override fun buildScript(jsonString: String?): String? {
        activity.runOnUiThread(
            {
                rejectFlikRequest(jsonString)
            }
        )
        return null
    }

    companion object {
        const val JSON_FLIK_REQUEST_ID = "requestId"
    }

}
