package adapter

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.LinearProgressIndicator
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.ListsItemClickHandler
import app.shopping.diff.ShoppingItemDiff
import layouts.ShoppingListBinding
import shopping.ShoppingListDetails
import ui.UiUtils
import views.ViewFinder

class ShoppingListAdapter(
    diff: ShoppingItemDiff,
    onItemClick: ListsItemClickHandler
) : SelectableAdapter<ShoppingListDetails>(diff) {
    val onItemClick: (position: Int) -> Unit = onItemClick

    /**
     * Gives -1 when no list has that id.
     */
    override fun findPosition(id: Long) = currentList.indexOfFirst {
        it.id == id
    }

    /**
     * An out-of-range position throws an IndexOutOfBoundsException here.
     */
    override fun getItemId(position: Int) = currentList[position].id

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int) = ShoppingListViewHolder(UiUtils.inflate(parent, R.layout.shopping_list))

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        holder as ShoppingListViewHolder
        val item = currentList[position]
        val binder = holder.binding
        val card = binder.card as MaterialCardView
        card.isChecked = selection?.j(getItemId(holder.bindingAdapterPosition)) ?: false
        (binder.name as TextView).text = item.name
        // Max is the list's item count and progress is its done count.
        val max = item.count
        val progress = item.done
        holder.updateProgress(max, progress)
        val indicator = binder.progressIndicator as LinearProgressIndicator
        // Both values are scaled by 100, which keeps the ratio: 3 items with 2 done become 300 and
        // 200, the same two-thirds fill.
        indicator.max = max * 100
        // A full bind jumps straight to the value; only the Bundle payload below animates.
        indicator.setProgressCompat(progress * 100, false)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder as ShoppingListViewHolder
        when {
            payloads.isEmpty() -> onBindViewHolder(holder, position)
            else -> {
                // Only the first payload is applied; later ones in the same batch are ignored.
                val payload = payloads[0]
                val binder = holder.binding
                if (payload == "Selection-Changed") {
                    (holder.binding.card as MaterialCardView).isChecked =
                        selection?.j(getItemId(position)) ?: false
                } else if (payload is Bundle) {
                    // Missing keys read as 0, and a max of 0 shows the empty-list text.
                    val max = payload.getInt("max")
                    val progress = payload.getInt("progress")
                    holder.updateProgress(max, progress)
                    val indicator = binder.progressIndicator as LinearProgressIndicator
                    indicator.max = max * 100
                    indicator.setProgressCompat(progress * 100, true)
                }
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as ShoppingListViewHolder
        val id = getItemId(holder.bindingAdapterPosition)
        (holder.binding.card as MaterialCardView).isChecked = selection?.j(id) ?: false
    }

    inner class ShoppingListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding: ShoppingListBinding

        init {
            // If the layout lacks one of these views, this throws with the missing resource name.
            val nameTextView = ViewFinder.findChildViewById(view, R.id.nameTextView) as TextView?
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(R.id.nameTextView))
                )
            val progressIndicator = ViewFinder.findChildViewById(view, R.id.progressIndicator) as LinearProgressIndicator?
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(R.id.progressIndicator))
                )
            val subTextView = ViewFinder.findChildViewById(view, R.id.subTextView) as TextView?
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(R.id.subTextView))
                )
            binding = ShoppingListBinding(
                view as MaterialCardView,
                nameTextView,
                progressIndicator,
                subTextView)
            // The click passes the adapter position at click time. This is -1 (NO_POSITION) while
            // the holder is not bound to an item.
            view.setOnClickListener { onItemClick(bindingAdapterPosition) }
        }

        fun updateProgress(max: Int, progress: Int) {
            val subText = binding.subText as TextView
            // Order matters. An empty list (0 of 0) shows empty_list, not "all completed". Full
            // completion is tested before "none done". For example, 0 of 4 gives the plural for 4
            // remaining, and 1 of 4 gives items_completed with 1 and 4.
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
