/*
 * Shows suggestion names in a plain RecyclerView adapter and supplies the fast scroller's popup
 * letter. Assigning data replaces the whole list, and its delegate then refreshes every row.
 * Clicks pass the row position to onItemClick.
 */
package adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qtalk.recyclerviewfastscroller.RecyclerViewFastScroller
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.databinding.SuggestionBinding
import util.inflate

@Suppress("MemberVisibilityCanBePrivate")
class FastScrollSuggestionAdapter(val onItemClick: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), RecyclerViewFastScroller.OnPopupTextUpdate {

    var data by SuggestionListProperty(this)

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder = SuggestionHolder(parent.inflate(R.layout.suggestion))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SuggestionHolder
        val item = data[position]

        holder.binding.suggestionItemTextView.text = item.name
    }

    override fun getItemId(position: Int) = data[position].id

    inner class SuggestionHolder(view: View) : RecyclerView.ViewHolder(view) {

        val binding = SuggestionBinding.bind(view)

        init {
            view.setOnClickListener { onItemClick(adapterPosition) }
        }
    }

    /**
     * The popup text is the first character of normalizedName in upper case, or an ellipsis when
     * that character is not a letter: "milk" gives "M" and "7up" gives "…". An empty
     * normalizedName makes first() throw.
     */
    override fun onChange(position: Int): CharSequence = with(data[position]) {
        normalizedName.first().uppercaseChar().run {
            if (isLetter()) toString() else "…"
        }
    }
}
