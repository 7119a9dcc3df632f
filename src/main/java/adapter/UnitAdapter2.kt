/*
 * Lists measure units from a fixed list, showing each unit's label and a longer description. Each
 * row's name comes from the unit's labelResource(). The bind step picks the description by
 * matching the unit against a table of description strings. Clicks hand the row position to
 * onItemClick, which indexes the same units list.
 */
package adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.databinding.UnitItemBinding
import app.model.MeasureUnit
import util.inflate

class UnitAdapter2(private val units: List<MeasureUnit>, val onItemClick: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = units.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder = UnitHolder(parent.inflate(R.layout.unit_item))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as UnitHolder
        val u = holder.binding

        // apply makes the unit the receiver, so this@apply in the when below refers to the unit.
        // Plain getText resolves against the row's context supplied by with.
        units[position].apply {
            u.nameTextView.setText(labelResource())

            with(u.root.context) {
                // Each listed unit maps to its own description string. A unit not listed falls to
                // else and gets null, which clears any description left over from a recycled row.
                u.descriptionTextView.text = when (this@apply) {
                    MeasureUnit.X_UNIT -> getText(R.string.unit_x_description)
                    MeasureUnit.GRAM -> getText(R.string.unit_g_description)
                    MeasureUnit.KILOGRAM -> getText(R.string.unit_kg_description)
                    MeasureUnit.MILLILITER -> getText(R.string.unit_ml_description)
                    MeasureUnit.LITER -> getText(R.string.unit_l_description)
                    MeasureUnit.CENTIMETER -> getText(R.string.unit_cm_description)
                    MeasureUnit.METER -> getText(R.string.unit_m_description)
                    MeasureUnit.OUNCE -> getText(R.string.unit_oz_description)
                    MeasureUnit.FLUID_OUNCE -> getText(R.string.unit_floz_description)
                    MeasureUnit.GALLON -> getText(R.string.unit_gal_description)
                    MeasureUnit.SLICE -> getText(R.string.unit_schale_description)
                    MeasureUnit.NET -> getText(R.string.unit_netz_description)
                    MeasureUnit.TUBE -> getText(R.string.unit_tube_description)
                    MeasureUnit.SLAB -> getText(R.string.unit_tafel_description)
                    MeasureUnit.JAR -> getText(R.string.unit_topf_description)
                    MeasureUnit.COUNT_CT -> getText(R.string.unit_ct_description)
                    MeasureUnit.PACK -> getText(R.string.unit_pck_description)
                    MeasureUnit.PIECE -> getText(R.string.unit_stk_description)
                    MeasureUnit.POUND_PACK -> getText(R.string.unit_pf_description)
                    MeasureUnit.BAG -> getText(R.string.unit_beutel_description)
                    MeasureUnit.DOZEN -> getText(R.string.unit_d_description)
                    MeasureUnit.GLASS -> getText(R.string.unit_glas_description)
                    MeasureUnit.BUNCH -> getText(R.string.unit_bch_description)
                    MeasureUnit.BUNDLE -> getText(R.string.unit_bd_description)
                    MeasureUnit.BOTTLE -> getText(R.string.unit_fl_description)
                    MeasureUnit.HEAD -> getText(R.string.unit_k_description)
                    else -> null
                }
            }
        }
    }

    inner class UnitHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Binds the inflated unit_item view once per holder, so view lookups are not repeated on
         * every bind.
         */
        val binding = UnitItemBinding.bind(view)

        init {
            // The position is read at click time, so it stays correct after rows are recycled.
            view.setOnClickListener { onItemClick(adapterPosition) }
        }
    }
}
