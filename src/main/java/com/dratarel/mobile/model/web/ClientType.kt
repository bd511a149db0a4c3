package com.dratarel.mobile.model.web

/**
 * The kind of client (user) that is logged in; menu items can be limited to some of them by name.
 */
enum class ClientType(val id: Int) {
    PERSON(1),
    COMPANY(2),
    ENTREPRENEUR(3);

    companion object {
        /** Null for a null or unknown id. */
        fun findClientTypeById(id: Int?): ClientType? = values().firstOrNull { it.id == id }
    }
}
