/*
 * Holds a user id, an email stored in JSON as "accountName", and a display name excluded from
 * JSON.
 */
package de.rensavio.android.ddd.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoogleUser(
    val id: String,

    @Json(name = "accountName")
    val email: String? = null,

    @Transient
    val displayName: String? = null
)
