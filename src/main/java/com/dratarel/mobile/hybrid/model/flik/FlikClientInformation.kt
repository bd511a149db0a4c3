package com.dratarel.mobile.hybrid.model.flik

/**
 * Answer of flik/getFlikClientData: which client Flik runs for, and whether it is activated there.
 */
data class FlikClientInformation(
    val wasClientChanged: Boolean = false,
    val noClientWithFlikPermissionsFound: Boolean = false,
    val isFlikActivated: Boolean = false,
    val contractNumber: String? = null,
    val clientId: Int? = null
)
