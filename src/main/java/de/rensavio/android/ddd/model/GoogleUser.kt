package de.rensavio.android.ddd.model

import z8.p_2
import z8.u_2

/**
 * email uses the JSON key accountName; displayName is never serialized.
 */
@u_2(generateAdapter = true)
data class GoogleUser(
    val id: String,

    @p_2(name = "accountName")
    val email: String? = null,

    @Transient
    val displayName: String? = null
)
