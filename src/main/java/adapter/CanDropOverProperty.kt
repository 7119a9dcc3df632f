/*
 * Backs a Boolean property that accepts only changed values; on each accepted change it writes the
 * value being replaced into the adapter's dropEnabled.
 */
package adapter

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class CanDropOverProperty(value: Boolean, val adapter: ItemsAdapter) : ObservableProperty<Boolean>(value) {
    override fun beforeChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean): Boolean {
        if (newValue != oldValue) {
            adapter.dropEnabled = oldValue
            return true
        }
        return false
    }
}
