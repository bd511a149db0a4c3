/*
 * Process-wide holder for the username and license list, both null until assigned.
 */
package com.dratarel.mobile.hybrid

import com.dratarel.mobile.hybrid.model.permissions.License

object UserState {
    @JvmField val instance = this
    var username: String? = null
    var licenses: List<License>? = null
}
