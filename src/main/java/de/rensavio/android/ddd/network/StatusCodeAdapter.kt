/*
 * Moshi adapter that reads a JSON integer as the StatusCode whose code matches it and falls back
 * to OK for any value with no match.
 */
package de.rensavio.android.ddd.network

import app.model.StatusCode
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class StatusCodeAdapter {
    @FromJson
    fun fromJson(value: Int): StatusCode = StatusCode.values().firstOrNull { it.code == value } ?: StatusCode.OK

    @ToJson
    fun toJson(statusCode: StatusCode): Int = statusCode.code
}
