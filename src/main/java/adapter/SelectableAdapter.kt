/*
 * Base for list adapters whose rows can be selected by Long id. It adds a selection tracker,
 * selection flags and the id-to-position lookup.
 */
package adapter

import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

abstract class SelectableAdapter<T : Any, VH : RecyclerView.ViewHolder>(diffCallback: DiffUtil.ItemCallback<T>) : ListAdapter<T, VH>(diffCallback), PositionLookup {

    var selection: SelectionTracker<Long>? = null

    var selectionActive = false

    var selectable = true
}
