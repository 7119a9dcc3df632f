package de.rensavio.android.ddd.model

import com.squareup.moshi.JsonClass

/**
 * Simple dto to wrap the data of all kinds
 */
@JsonClass(generateAdapter = true)
data class WrappingData<T>(val data: List<T>, val meta: Map<String, Any>? = null)
