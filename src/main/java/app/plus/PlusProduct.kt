/*
 * Writes both keys in one preferences edit, which the KTX edit applies asynchronously at the end
 * of the block, so the product id and the state land together; the state is stored as the enum
 * constant's name.
 */
package app.plus

import android.content.Context
import androidx.core.content.edit
import app.quantity.parsing.AppPreferences
import app.quantity.parsing.PlusState

/**
 * Stores the purchased product under "plus" and marks the plus state as purchased.
 */
fun savePlusProduct(context: Context, productId: String) {
    AppPreferences.getPreferences(context).edit {
        putString("plus", productId)
        putString("plus_state", PlusState.PURCHASED.name)
    }
}
