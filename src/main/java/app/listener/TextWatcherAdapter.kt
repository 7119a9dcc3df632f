/*
 * Implements TextWatcher with empty bodies for all three callbacks, so a subclass that overrides
 * one, such as afterTextChanged, leaves the other two doing nothing as the text changes.
 */
package app.listener

import android.text.Editable
import android.text.TextWatcher

/** A TextWatcher that does nothing, for subclasses that need one of its callbacks only. */
open class TextWatcherAdapter : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {}
}
