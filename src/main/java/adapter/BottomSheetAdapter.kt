/*
 * Lists shopping-list details in a bottom sheet, one row per entry showing its name. The list is
 * fixed when the adapter is built. A row click passes the clicked adapter position to onItemClick,
 * and the caller maps that position back into the same list.
 */
package adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.databinding.BottomSheetItemBinding
import shopping.ShoppingListDetails
import util.inflate

class BottomSheetAdapter(private val items: List<ShoppingListDetails>, val onItemClick: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder = BottomSheetItemHolder(parent.inflate(R.layout.bottom_sheet_item))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as BottomSheetItemHolder
        val item = items[position]

        holder.binding.textView.text = item.name
    }

    inner class BottomSheetItemHolder(view: View) : RecyclerView.ViewHolder(view) {

        val binding = BottomSheetItemBinding.bind(view)

        init {
            // adapterPosition is read when the click happens, not at bind time, so a recycled
            // holder reports the row it shows now.
            view.setOnClickListener { onItemClick(adapterPosition) }
        }
    }
}
