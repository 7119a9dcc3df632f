/*
 * Stores in AppPreferences an expiry one hour ahead for each status code: saving EMAIL_INVALID at
 * time t writes t + 3,600,000 ms under "status_code_103", overwriting any earlier value.
 */
package app.model

import android.content.Context
import androidx.core.content.edit
import app.quantity.parsing.AppPreferences
import java.util.concurrent.TimeUnit

object StatusCodeCache {

    @JvmStatic
    fun saveStatusCode(context: Context, statusCode: StatusCode) {
        val oneHourInMillis = TimeUnit.HOURS.toMillis(1)
        val expiration = System.currentTimeMillis() + oneHourInMillis

        val preferences = AppPreferences.getPreferences(context)
        preferences.edit {
            putLong("status_code_${statusCode.code}", expiration)
        }
    }

}
