/*
 * Holds a user id, an optional email and a name excluded from JSON.
 */
package de.rensavio.android.ddd.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FacebookUser(
    val id: String,

    val email: String? = null,

    @Transient
    val name: String? = null
)
