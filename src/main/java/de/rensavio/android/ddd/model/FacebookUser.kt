package de.rensavio.android.ddd.model

import z8.u_2

/**
 * name is transient, so it is never read from or written to JSON.
 */
@u_2(generateAdapter = true)
data class FacebookUser(
    val id: String,

    val email: String? = null,

    @Transient
    val name: String? = null
)
