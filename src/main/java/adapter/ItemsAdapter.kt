/*
 * Shows a shopping list as RecyclerView rows, with Subheader rows and ShoppingItem rows mixed in
 * one untyped items list. The view type is the layout resource itself, so onCreateViewHolder
 * inflates it directly, and getItemViewType picks the subheader layout only for Subheader entries.
 * submit hands a snapshot of items to SubmitListContinuation, which diffs through differ and then
 * overwrites items. Row checks come from selectionTracker on full binds, on the
 * "Selection-Changed" payload and on recycling, while canDropOver decides whether drag handles
 * show.
 */
package adapter

import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView
import app.shopping.diff.ShoppingItemDiff
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.databinding.ShoppingItemBinding
import de.rensavio.android.ddd.databinding.SubheaderBinding
import de.rensavio.android.ddd.entity.ShoppingItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import util.formatQuantity
import util.inflate

class ItemsAdapter(
    onItemClick: (Int) -> Unit,
    val showDetails: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PositionLookup {

    /**
     * While this is null, every row binds as unchecked.
     */
    var selectionTracker: SelectionTracker<Long>? = null
    var selectable = false

    /**
     * Only ShoppingItem rows can match, so a subheader never has a position here; no match gives
     * -1.
     */
    override fun findPosition(id: Long) = items.indexOfFirst { it is ShoppingItem && it.id == id }

    var isDragging = false
    var isSwiping = false
    var dropEnabled = false
    val onItemClick: (position: Int) -> Unit = onItemClick
    val items = ArrayList<Any>()
    val differ = ShoppingItemDiff(this)
    var active = true
    /**
     * Starts false, so no drag handles show until it is set; each real change also updates
     * dropEnabled through the delegate.
     */
    var canDropOver: Boolean by CanDropOverProperty(false, this)

    override fun getItemCount() = items.size

    /**
     * Subheaders and positions out of range both give -1: for position -1, itemAt returns null,
     * the view type falls to shopping_item, and the null-safe cast yields -1.
     */
    override fun getItemId(
        position: Int
    ): Long = if (getItemViewType(position) == R.layout.subheader)
        -1L else (itemAt(position) as ShoppingItem?)?.id ?: -1L

    override fun getItemViewType(position: Int): Int {
        return when (itemAt(position)) {
            is Subheader -> R.layout.subheader
            else -> R.layout.shopping_item
        }
    }

    /**
     * Returns null instead of throwing for any position outside items, including
     * RecyclerView.NO_POSITION.
     */
    fun itemAt(position: Int): Any? = items.getOrNull(position)

    /** Shows [list] grouped under its subheaders, animating the difference to what is shown. */
    fun submit(scope: CoroutineScope, list: List<ShoppingItem>?) = scope.launch {
        // The copy fixes the old side of the diff, because SubmitListContinuation later clears and
        // refills the live list.
        SubmitListContinuation(list, ArrayList(), this@ItemsAdapter, ArrayList(items)).run()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int) = when (viewType) {
        R.layout.subheader -> SubheaderViewHolder(parent.inflate(viewType))
        else -> ItemViewHolder(parent.inflate(viewType))
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ): Unit = when (getItemViewType(position)) {
        R.layout.subheader -> {
            (holder as SubheaderViewHolder).bind((itemAt(position) as Subheader))
        }
        else -> {
            val item = (itemAt(position) as ShoppingItem)
            val binding = (holder as ItemViewHolder).binding
            binding.card.isChecked =
                selectionTracker?.isSelected(getItemId(holder.bindingAdapterPosition)) ?: false
            val name = binding.nameTextView
            val subtitle = binding.subTextView
            // Strike-through is set or cleared on every bind because a reused view can still carry
            // the flag from an item that was done.
            when {
                item.done -> {
                    name.paintFlags = name.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    subtitle.paintFlags = subtitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
                else -> {
                    name.paintFlags = name.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    subtitle.paintFlags = subtitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
            }
            name.text = item.name
            // Without details the subtitle is emptied and collapsed with isGone, so it takes no
            // space.
            when {
                showDetails -> {
                    subtitle.text = item.formatQuantity(binding.card.context)
                    subtitle.isVisible = true
                }
                else -> {
                    subtitle.text = null
                    subtitle.isGone = true
                }
            }
            binding.dragHandleImageView.isVisible = holder.canDrag()
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list, which a diff without change payloads produces, means a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only the first payload is examined; any other payload leaves the row as it is
            // instead of rebinding it.
            if (holder is ItemViewHolder && payloads.first() == "Selection-Changed") {
                holder.binding.card.isChecked =
                    selectionTracker?.isSelected(getItemId(position)) ?: false
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is ItemViewHolder) {
            // A recycled holder may have no adapter position, which getItemId turns into -1, and
            // canDrag then returns false, so the handle is hidden.
            val id = getItemId(holder.bindingAdapterPosition)
            holder.binding.card.isChecked = selectionTracker?.isSelected(id) ?: false
            holder.binding.dragHandleImageView.isVisible = holder.canDrag()
        }
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // If the layout lacks one of its views, this throws with the missing resource name.
        val binding: ShoppingItemBinding = ShoppingItemBinding.bind(view)

        init {
            // The position is read at click time, not at bind time, so it follows moves.
            view.setOnClickListener { onItemClick(bindingAdapterPosition) }
        }

        fun canDrag(): Boolean {
            val item = itemAt(bindingAdapterPosition)
            // Subheaders and done items can never be dragged, and no row can be dragged while
            // canDropOver is false.
            return canDropOver && item is ShoppingItem && !item.done
        }
    }

    inner class SubheaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding: SubheaderBinding = SubheaderBinding.bind(view)
        fun bind(subheader: Subheader) {
            binding.statusTextView.setText(
                when (subheader.type) {
                    Subheader.SubheaderType.REMAINING -> R.string.subheader_remaining
                    Subheader.SubheaderType.COMPLETED -> R.string.subheader_completed
                }
            )
            binding.countTextView.text = subheader.count.toString()
        }

        init {
            view.setOnClickListener {
                // Subheader clicks reach the same callback as item clicks, with the subheader's
                // own position.
                onItemClick(bindingAdapterPosition)
            }
        }

    }

    /**
     * As a data class it compares by type and count, so a changed count makes the subheader
     * unequal to the old one.
     */
    data class Subheader(val type: SubheaderType, val count: Int) {
        enum class SubheaderType : Parcelable {
            REMAINING, COMPLETED;

            override fun describeContents() = 0
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(name)
            }

            companion object CREATOR : Parcelable.Creator<SubheaderType> {
                override fun createFromParcel(parcel: Parcel): SubheaderType {
                    // A missing string throws from the non-null assertion, and an unknown name
                    // throws IllegalArgumentException from valueOf.
                    return valueOf(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<SubheaderType?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

}
