/*
 * Shows suggestion lists under up to two subheaders, predefined and personal, in one RecyclerView.
 * Rows are addressed directly by adapter position: lists is keyed by that position, and the two
 * header positions mark the only header rows, so the caller must fill both in step. Tapping a list
 * row passes its position to onItemClick, and headers have no listener.
 */
package adapter

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.databinding.SubheaderBinding
import de.rensavio.android.ddd.databinding.SuggestionListBinding
import de.rensavio.android.ddd.entity.SuggestionList
import util.inflate

class SuggestionListAdapter(val onItemClick: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var predefinedHeaderPosition = RecyclerView.NO_POSITION

    var personalHeaderPosition = RecyclerView.NO_POSITION

    val lists = SparseArray<SuggestionList>()

    /**
     * The count is the number of lists plus one for each header that is set. With headers at 0 and
     * 3 and four lists at 1, 2, 4 and 5, the count is 4 + 1 + 1 = 6.
     */
    override fun getItemCount() = lists.size() + predefinedHeaderPosition.run { if (this == RecyclerView.NO_POSITION) 0 else 1 } + personalHeaderPosition.run { if (this == RecyclerView.NO_POSITION) 0 else 1 }

    /**
     * A position matching neither header is a list row. NO_POSITION never equals a real position,
     * so an unset header adds no header row.
     */
    override fun getItemViewType(position: Int) = when (position) {
        predefinedHeaderPosition, personalHeaderPosition -> R.layout.subheader
        else -> R.layout.suggestion_list
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder = if (viewType == R.layout.subheader) {
        SubheaderHolder(parent.inflate(viewType))
    } else {
        SuggestionListHolder(parent.inflate(viewType))
    }

    override fun getItemId(position: Int): Long = when (getItemViewType(position)) {
        // The predefined header has no id and the personal header gets -2. A list row missing from
        // lists also gets NO_ID.
        R.layout.subheader -> if (position == predefinedHeaderPosition) RecyclerView.NO_ID else -2
        else -> lists[position]?.rowId ?: RecyclerView.NO_ID
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            R.layout.subheader -> (holder as SubheaderHolder).binding.statusTextView.setText(
                when (position) {
                    predefinedHeaderPosition -> R.string.subheader_predefined
                    else -> R.string.subheader_personal
                },
            )

            else -> {
                // A list row must have an entry in lists at this exact position, or the cast
                // fails.
                val item = lists[position] as SuggestionList

                item.run {
                    val binding = (holder as SuggestionListHolder).binding

                    // An unnamed prime list falls back to the default name text. An unnamed list
                    // that is not prime shows an empty field with the no-name hint.
                    if (prime) {
                        binding.nameTextView.text = name.ifEmpty { null } ?: binding.root.context.getText(R.string.default_name)
                    } else {
                        if (name.isEmpty()) {
                            binding.nameTextView.text = null
                            binding.nameTextView.hint = binding.root.context.getText(R.string.no_name_assigned)
                        } else {
                            binding.nameTextView.text = name
                        }
                    }

                    binding.statusTextView.setText(
                        if (enabled) {
                            R.string.activated
                        } else {
                            R.string.deactivated
                        },
                    )
                }
            }
        }
    }

    inner class SubheaderHolder(view: View) : RecyclerView.ViewHolder(view) {

        val binding = SubheaderBinding.bind(view)
    }

    inner class SuggestionListHolder(view: View) : RecyclerView.ViewHolder(view) {

        val binding = SuggestionListBinding.bind(view)

        init {
            view.setOnClickListener { onItemClick(adapterPosition) }
        }
    }
}
