/*
 * Binds suggestion items from a diffed ListAdapter list and keeps each row's checked state in step
 * with the selection tracker. A full bind sets only the name. The checked state is set when a row
 * is attached to the window and when a "Selection-Changed" payload arrives, and that payload
 * redraws nothing else. Item ids double as selection keys, and findPosition turns a key back into
 * a row.
 */
package adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qtalk.recyclerviewfastscroller.RecyclerViewFastScroller
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.databinding.SuggestionItemBinding
import de.rensavio.android.ddd.entity.SuggestionItem
import app.shopping.diff.SuggestionDiff
import util.inflate

@Suppress("MemberVisibilityCanBePrivate")
class SelectableSuggestionAdapter(diffCallback: SuggestionDiff, private val onItemClick: ((Int) -> Unit)?) :
    SelectableAdapter<SuggestionItem, RecyclerView.ViewHolder>(diffCallback),
    RecyclerViewFastScroller.OnPopupTextUpdate {

    /** True while a row is being swiped; list updates wait until it ends. */
    var isDragging = false

    /** Set once the long-press timeout after a swipe has passed. */
    var isSwipeActive = false

    override fun getItemId(position: Int) = getItem(position).id

    /**
     * Returns -1 when no current item has the id.
     */
    override fun findPosition(id: Long) = currentList.indexOfFirst { suggestionItem -> suggestionItem.id == id }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder = SuggestionItemHolder(parent.inflate(R.layout.suggestion_item))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SuggestionItemHolder
        val item = getSuggestionItem(position)

        holder.binding.suggestionItemTextView.text = item.name
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        holder as SuggestionItemHolder
        // Empty payloads mean a full rebind, and any payload other than the selection marker is
        // ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else if (payloads[0] == "Selection-Changed") {
            // With no tracker attached, the row is shown unchecked.
            holder.binding.root.isChecked = selection?.isSelected(getItemId(position)) ?: false
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        holder as SuggestionItemHolder
        holder.binding.root.isChecked = selection?.isSelected(getItemId(holder.adapterPosition)) ?: false
    }

    /**
     * Uses the same popup rule as the fast-scroll adapter: "salt" gives "S", and a leading digit
     * gives "…".
     */
    override fun onChange(position: Int): CharSequence = with(getSuggestionItem(position)) {
        normalizedName.first().uppercaseChar().run {
            if (isLetter()) toString() else "…"
        }
    }

    fun getSuggestionItem(position: Int) = currentList[position]

    inner class SuggestionItemHolder(view: View) : RecyclerView.ViewHolder(view) {

        val binding = SuggestionItemBinding.bind(view)

        init {
            // When onItemClick is null, no listener is set, so rows do not react to taps.
            onItemClick?.let { itemClick -> view.setOnClickListener { itemClick(adapterPosition) } }
        }
    }
}
