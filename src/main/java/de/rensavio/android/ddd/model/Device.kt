package de.rensavio.android.ddd.model

import z8.p_2
import z8.u_2

/**
 * token is read and written under the JSON key registrationId.
 */
@u_2(generateAdapter = true)
data class Device(
    @p_2(name = "registrationId")
    val token: String
)
