/*
 * Bottom sheet for editing a shopping item's name, quantity and unit, configured from the item and
 * focus flag that newInstance puts in the arguments. The binding is created in onCreateView and
 * cleared in onDestroyView, and other methods reach it through binding!!, so they are valid only
 * between those two calls. The chosen unit lives in the unit button's tag and can be set from the
 * item, the popup menu or saved state; onSaveInstanceState stores it and onViewStateRestored puts
 * it back. Once the sheet is shown and laid out with a real size, the host's onSheetShown is
 * called through a posted runnable. The host must implement EditItemListener, which onAttach
 * enforces.
 */
package app.ui2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.PopupMenu
import adapter.ShoppingDialogClickListener
import androidx.core.widget.doOnTextChanged
import app.model.MeasureUnit
import app.model.MeasureUnits
import app.ui.binding.DialogBinding
import input.NoInputKeyListener
import util.NumberFormats
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import de.rensavio.android.ddd.entity.ShoppingItem

class EditItemSheet : BottomSheetDialogFragment() {

    /**
     * requireDialog throws if no dialog exists. This is first read in onViewCreated, after the
     * DialogFragment has already created its dialog.
     */
    private val sheet = lazy {
        requireDialog() as BottomSheetDialog
    }

    /**
     * May be null, in which case the fields are not filled and neither the save click handler nor
     * IME-next handling is installed.
     */
    private val item = lazy {
        arguments?.getParcelable<ShoppingItem>("de.rensavio.android.ddd.extra.ITEM")
    }

    private val hasQuantityFocus = lazy {
        arguments?.getBoolean("de.rensavio.android.ddd.extra.HAS_QUANTITY_FOCUS") ?: false
    }

    /**
     * Cleared in onDestroyView so the fragment holds no views after they are destroyed.
     */
    @JvmField
    var binding: DialogBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View =
        DialogBinding
            .inflate(inflater, container, false)
            .also { binding = it }.root

    override fun onDestroyView() =
        super.onDestroyView().also { binding = null }

    /**
     * The tag and label are kept in sync by setUnit and the item setup, which is what makes the
     * cast below valid.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding!!.unitButton.run {
            // Non-empty text means a unit was set, so the tag can be cast to MeasureUnit.
            if (text.isNotEmpty()) {
                outState.putParcelable("de.rensavio.android.ddd.extra.UNIT", tag as MeasureUnit)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Expanded state makes the sheet open fully rather than at its peek height.
        sheet.value.run {
            behavior.run {
                state = BottomSheetBehavior.STATE_EXPANDED
                isDraggable = true
            }
            // Waits for the sheet content to be measured before telling the listener it is shown
            setOnShowListener {
                val root = binding!!.root
                root.viewTreeObserver.addOnGlobalLayoutListener(SheetLayoutListener(root, this@EditItemSheet))
            }
        }
        binding!!.run {
            // This is registered before setText below, so filling in the item's name already runs
            // updateSaveButton and enables the button for a non-blank name.
            nameEditText.doOnTextChanged { _, _, _, _ ->
                updateSaveButton()
            }
            item.value?.let {
                nameEditText.setText(it.name)
                // Places the cursor at the end of the name; a null text gives position 0.
                nameEditText.setSelection(nameEditText.text?.length ?: 0)
                quantityEditText.setText(NumberFormats.quantityFormat.format(it.quantity))
                quantityEditText.keyListener = NoInputKeyListener()
                // The tag holds the MeasureUnit object itself, while the button text shows only
                // its label.
                unitButton.tag = it.unit
                unitButton.setText(it.unit.labelResource())
                // IME next moves focus to the quantity and selects it so typing replaces it.
                // Returning true consumes the action; any other action returns false and keeps
                // default handling.
                nameEditText.setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        binding!!.quantityEditText.requestFocus()
                        binding!!.quantityEditText.selectAll()
                        return@setOnEditorActionListener true
                    }
                    false
                }
                // Submits a copy of the item with the edited name, quantity and unit, then dismisses
                button.setOnClickListener(ShoppingDialogClickListener(3, this@EditItemSheet, it))
            }
            // Selecting all of the quantity lets the first keystroke overwrite it.
            if (hasQuantityFocus.value) {
                quantityEditText.requestFocus()
                quantityEditText.selectAll()
            } else {
                nameEditText.requestFocus()
            }
        }
        // Each entry in MeasureUnits.ALL_UNITS becomes a menu item that calls setUnit. Returning
        // true marks the click as handled.
        binding!!.unitButton.setOnClickListener { button ->
            PopupMenu(requireContext(), button).apply {
                MeasureUnits.ALL_UNITS.forEach { unit ->
                    menu.add(unit.labelResource()).setOnMenuItemClickListener {
                        setUnit(unit)
                        true
                    }
                }
            }.show()
        }
    }

    /**
     * This runs after onViewCreated, so a restored unit overrides the unit taken from the item.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            it.getParcelable<MeasureUnit>("de.rensavio.android.ddd.extra.UNIT")?.let {
                binding!!.unitButton.run {
                    tag = it
                    setText(it.labelResource())
                }
            }
        }
    }

    /**
     * A blank name such as "  " disables the button, just as an empty one does.
     */
    private fun updateSaveButton() {
        binding!!.button.isEnabled =
            binding!!.nameEditText.text.isNullOrBlank().not()
    }

    /**
     * Updates tag and label together, which keeps the cast in onSaveInstanceState valid.
     */
    fun setUnit(unit: MeasureUnit) {
        binding!!.unitButton.run {
            tag = unit
            setText(unit.labelResource())
        }
    }

    /**
     * Throws a RuntimeException when the host context does not implement EditItemListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if (context is EditItemListener) {
            context
        } else {
            throw RuntimeException("$context must implement ${EditItemListener::class.java.simpleName}")
        }
    }

    /**
     * Assigned in onAttach; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var listener: EditItemListener

    interface EditItemListener {
        fun onSheetShown()
        fun onItemSubmitted(item: ShoppingItem)
    }

    // Notifies the listener once the view has been laid out with a non-zero size
    class SheetLayoutListener(
        private val view: View,
        private val sheet: EditItemSheet
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Global layout fires on every layout pass. Removing the listener on the first pass with a
         * non-zero size makes the callback fire once per show. Posting defers it until the current
         * pass has finished.
         */
        override fun onGlobalLayout() {
            if (view.measuredWidth > 0 && view.measuredHeight > 0) {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                view.post(SheetShownRunnable(view, sheet))
            }
        }

        class SheetShownRunnable(
            view: View,
            private val sheet: EditItemSheet
        ) : Runnable {

            /**
             * Reads the sheet's listener when the posted runnable runs, not when it is created.
             */
            override fun run() {
                sheet.listener.onSheetShown()
            }
        }
    }

    companion object EditItemFactory {

        /**
         * Example: newInstance(item, true) opens with the item's values filled in and the quantity
         * focused and selected. Passing a null item opens with empty fields and the name focused.
         */
        @JvmStatic
        fun newInstance(
            item: ShoppingItem?,
            hasQuantityFocus: Boolean
        ): EditItemSheet = EditItemSheet().apply {
            arguments = Bundle().apply {
                putParcelable("de.rensavio.android.ddd.extra.ITEM", item)
                putBoolean("de.rensavio.android.ddd.extra.HAS_QUANTITY_FOCUS", hasQuantityFocus)
            }
        }
    }
}
