/*
 * Shows shopping lists as cards with a name, a progress bar and a line of progress text, built on
 * SelectableAdapter, which supplies currentList and selection. Full binds set everything and place
 * the bar without animation. A Bundle payload carrying max and progress updates only the text and
 * the bar, with animation, and a "Selection-Changed" payload refreshes only the card's check. The
 * holder looks up each view itself in its init and builds the binding from them.
 */
package adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.LinearProgressIndicator
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.databinding.ShoppingListBinding
import app.shopping.diff.ProgressDiff
import shopping.ShoppingListDetails

@Suppress("UNCHECKED_CAST")
class ShoppingListAdapter(
    diff: ProgressDiff,
    onItemClick: (Int) -> Unit
) : SelectableAdapter<ShoppingListDetails, RecyclerView.ViewHolder>(
    diff as DiffUtil.ItemCallback<ShoppingListDetails>) {
    val onItemClick: (position: Int) -> Unit = onItemClick

    /** Lists are not reordered by drag; LiveListObserver reads this like the other adapters'. */
    var isDragging = false

    /**
     * Matches on the list's id; no match gives -1.
     */
    override fun findPosition(id: Long) = currentList.indexOfFirst {
        it.id == id
    }

    /**
     * A position out of range, as a removed row has when it is recycled, gives NO_ID.
     */
    override fun getItemId(position: Int) = currentList.getOrNull(position)?.id ?: RecyclerView.NO_ID

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int) = ShoppingListViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shopping_list, parent, false))

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        holder as ShoppingListViewHolder
        val item = currentList[position]
        val binder = holder.binding
        val card = binder.root
        // The check state comes from the selection by stable id and falls back to unchecked while
        // selection is null.
        card.isChecked = selection?.isSelected(getItemId(holder.bindingAdapterPosition)) ?: false
        binder.nameTextView.text = item.name
        val max = item.count
        val progress = item.done
        holder.updateProgress(max, progress)
        val indicator = binder.progressIndicator
        // Both values are scaled by 100: a list of 4 items with 3 done sets max 400 and progress
        // 300, which is still 75 percent.
        indicator.max = max * 100
        indicator.setProgressCompat(progress * 100, false)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // onCreateViewHolder creates no other holder type, so this cast holds for every row.
        holder as ShoppingListViewHolder
        when {
            payloads.isEmpty() -> onBindViewHolder(holder, position)
            else -> {
                // Only the first payload is examined; anything that is neither the selection
                // marker nor a Bundle leaves the row as it is.
                val payload = payloads[0]
                val binder = holder.binding
                if (payload == "Selection-Changed") {
                    holder.binding.root.isChecked =
                        selection?.isSelected(getItemId(position)) ?: false
                } else if (payload is Bundle) {
                    // Bundle.getInt returns 0 for a missing key, so a Bundle without max shows the
                    // empty-list text.
                    val max = payload.getInt("max")
                    val progress = payload.getInt("progress")
                    holder.updateProgress(max, progress)
                    val indicator = binder.progressIndicator
                    indicator.max = max * 100
                    indicator.setProgressCompat(progress * 100, true)
                }
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as ShoppingListViewHolder
        // A recycled holder may have no position; getItemId then gives NO_ID, and that is the id
        // the selection is asked about.
        val id = getItemId(holder.bindingAdapterPosition)
        holder.binding.root.isChecked = selection?.isSelected(id) ?: false
    }

    inner class ShoppingListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding: ShoppingListBinding

        /**
         * Each required view is checked, and a missing one throws NullPointerException naming its
         * resource; the root must be a MaterialCardView, or the cast throws.
         */
        init {
            val nameTextView = view.findViewById<TextView>(R.id.nameTextView)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(R.id.nameTextView))
                )
            val progressIndicator = view.findViewById<LinearProgressIndicator>(R.id.progressIndicator)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(R.id.progressIndicator))
                )
            val subTextView = view.findViewById<TextView>(R.id.subTextView)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(R.id.subTextView))
                )
            binding = ShoppingListBinding(
                view as MaterialCardView,
                nameTextView,
                progressIndicator,
                subTextView)
            view.setOnClickListener { onItemClick(bindingAdapterPosition) }
        }

        /**
         * The order of checks matters: max 0 comes before progress 0, so an empty list never shows
         * 0 items remaining; for max 5 and progress 2 the text is items_completed with 2 and 5,
         * and for progress 0 the plural form follows max.
         */
        fun updateProgress(max: Int, progress: Int) {
            val subText = binding.subTextView
            when {
                max == 0 -> subText.setText(R.string.empty_list)
                progress == max -> subText.setText(R.string.all_items_completed)
                progress == 0 -> {
                    subText.text = subText.context.resources.getQuantityString(
                        R.plurals.items_remaining, max, max
                    )
                }
                else -> subText.text = subText.context.getString(R.string.items_completed, progress, max)
            }
        }
    }
}
