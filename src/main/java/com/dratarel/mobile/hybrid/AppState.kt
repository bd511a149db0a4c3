/*
 * Process-wide mutable flags and identifiers for session, login, onboarding and feature state; as
 * plain vars on a Kotlin object they live only in memory and reset with the process.
 */
package com.dratarel.mobile.hybrid

object AppState {
    /** Java callers reach the object as AppState.instance. */
    @JvmField val instance = this

    var systemId: String? = null
    var reactivationPending: Boolean = false
    var loggedIn: Boolean = false
    var sessionActive: Boolean = false
    /**
     * Names the Java getter isPinSet instead of getPinSet.
     */
    @get:JvmName("isPinSet")
    var pinSet: Boolean = false
    var onboardingDone: Boolean = false

    var authToken: String? = null

    var notificationsEnabled: Boolean = false

    var demoMode: Boolean = false

    var contractOwnerId: Int? = null

    var flikEnabled: Boolean = false

    var flikSettingsOpened: Boolean = false

    var isDialogsBlocked: Boolean = false
}
