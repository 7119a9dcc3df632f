package de.rensavio.android.ddd.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kotlin.jvm.Transient

/**
 * id is left out of JSON, and the JSON "id" key maps to notificationId.
 */
@JsonClass(generateAdapter = true)
data class Notification(
    @Transient var id: Long = 0,
    @Json(name = "id") val notificationId: Long,
    val hash: String,
    val name: String,
    var numNewItems: Int,
    var newItems: List<String>,
    val deviceNickname: String?
)
