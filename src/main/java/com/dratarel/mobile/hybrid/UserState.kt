package com.dratarel.mobile.hybrid

import com.dratarel.mobile.hybrid.model.permissions.License

/**
 * Both fields start null and are shared unsynchronized across threads.
 */
object UserState {
    var username: String? = null
    var licenses: List<License>? = null
}
