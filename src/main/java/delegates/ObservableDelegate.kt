package delegates

import kotlin.reflect.KProperty

/**
 * Abstract base class for implementing observable delegates.
 * Monitors property changes and triggers callbacks before and after value modifications.
 *
 * @param V The type of the property being delegated.
 */
abstract class ObservableDelegate<V>(var value: V) {

    /**
     * Called before changing the value of the property. Allows to veto the change by returning `false`.
     *
     * @param oldValue The current value of the property (before it is changed)
     * @param newValue The new value intended to replace [oldValue]
     * @param property KProperty instance representing the delegated property
     * @return `true` if the change is allowed and should proceed; otherwise, `false` to cancel the change
     */
    open fun beforeChange(oldValue: V, newValue: V, property: KProperty<*>): Boolean = true

    /**
     * Called after changing the value of the property. Serves as a notification that the value has changed.
     *
     * @param oldValue The previous value of the property (before the change)
     * @param newValue The new value of the property (after the change)
     * @param property KProperty instance representing the delegated property
     */
    open fun afterChange(oldValue: V, newValue: V, property: KProperty<*>) {
    }

    fun getValue(property: KProperty<*>): V = value

    fun setValue(value: V, property: KProperty<*>) {
        // The old value is captured before assignment so afterChange can receive it.
        val oldValue = this.value
        // A veto returns before assignment, so the value stays as it was and afterChange is
        // skipped. There is no equality check, so setting an equal value still runs both hooks.
        if (!beforeChange(oldValue, value, property)) return
        this.value = value
        afterChange(oldValue, value, property)
    }
}
