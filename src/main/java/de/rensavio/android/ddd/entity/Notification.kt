/*
 * Holds one notification read from JSON by Moshi; the local id is transient and stays out of JSON,
 * while notificationId uses the JSON key id.
 */
package de.rensavio.android.ddd.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kotlin.jvm.Transient

@JsonClass(generateAdapter = true)
data class Notification(
    @Transient @JvmField var id: Long = 0,
    @Json(name = "id") @JvmField val notificationId: Long,
    @JvmField val hash: String,
    @JvmField val name: String,
    @JvmField var numNewItems: Int,
    @JvmField var newItems: List<String>,
    @JvmField val deviceNickname: String?
)
