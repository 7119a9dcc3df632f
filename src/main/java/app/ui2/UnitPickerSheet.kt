/*
 * Bottom sheet listing measure units for the user to pick, reusing the move-to layout's title and
 * recycler. The unit list depends on the app locale and is built lazily, once. The adapter and
 * UnitClickHandler both index into that same list, so a tapped position maps to the unit shown
 * there. The host must implement UnitListener.
 */
package app.ui2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import adapter.UnitAdapter2
import app.model.MeasureUnit
import app.model.MeasureUnits
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import de.rensavio.android.ddd.App
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.databinding.MoveToBinding
import java.util.Locale

class UnitPickerSheet : BottomSheetDialogFragment() {

    lateinit var listener: UnitListener
    private val sheet by lazy { requireDialog() as BottomSheetDialog }
    private var binding: MoveToBinding? = null
    /**
     * Public so that UnitClickHandler can look up the tapped unit by position.
     */
    val units: List<MeasureUnit> by lazy(UnitsProvider)
    private val adapter by lazy {
        UnitAdapter2(units, UnitClickHandler(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = MoveToBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Opens half expanded; skipCollapsed makes a downward drag hide the sheet instead of
        // stopping at the collapsed height.
        sheet.behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        sheet.behavior.skipCollapsed = true
        binding!!.title.setText(R.string.select_unit)
        binding!!.recycler.adapter = adapter
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is UnitListener) {
            throw RuntimeException("$context must implement ${UnitListener::class.java.simpleName}")
        }
        listener = context
    }

    interface UnitListener {
        fun onUnitSelected(unit: MeasureUnit)
    }

    private object UnitsProvider : () -> List<MeasureUnit> {
        override fun invoke(): List<MeasureUnit> {
            val locale = App.locale
            // Only the language is compared, so any German locale, whatever its country, gets the
            // full list. Every other language gets the common units.
            return if (locale.language == Locale.GERMAN.language) MeasureUnits.ALL_UNITS
            else MeasureUnits.COMMON_UNITS
        }
    }
}
