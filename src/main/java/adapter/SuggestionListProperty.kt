/*
 * Observable delegate for FastScrollSuggestionAdapter.data. It starts from an empty list, and
 * every assignment, even of an equal list, triggers a full notifyDataSetChanged.
 */
package adapter

import de.rensavio.android.ddd.entity.SuggestionItem
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class SuggestionListProperty(private val adapter: FastScrollSuggestionAdapter) : ObservableProperty<List<SuggestionItem>>(emptyList()) {

    override fun afterChange(
        property: KProperty<*>,
        oldValue: List<SuggestionItem>,
        newValue: List<SuggestionItem>,
    ) {
        adapter.notifyDataSetChanged()
    }
}
