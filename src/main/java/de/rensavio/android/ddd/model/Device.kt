/*
 * Holds a device token whose JSON name is "registrationId".
 */
package de.rensavio.android.ddd.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Device(
    @Json(name = "registrationId")
    val token: String
)
