/*
 * Bottom sheet with one text field and one button that returns the entered text to a host
 * implementing Callback, together with an optional Parcelable passed in at creation. newInstance
 * packs the prefilled name, the object, the hint resource and the button label resource into the
 * arguments, and lazy properties read them back once the view exists. The button is enabled only
 * while the text is not blank, and the keyboard's Done action clicks it. A click hides the
 * keyboard, reports the result and dismisses the sheet.
 */
package app.ui2

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import app.listener.TextWatcherAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import de.rensavio.android.ddd.databinding.BottomSheetEditTextBinding
import util.InputUtils

class TextInputSheet<T : Parcelable> : BottomSheetDialogFragment() {

    private val sheet by lazy { requireDialog() as BottomSheetDialog }
    private var binding: BottomSheetEditTextBinding? = null
    /**
     * Null when newInstance got no object, because the key is then left out of the arguments.
     */
    private val parcelable: T? by lazy { arguments?.getParcelable(KEY_PARCELABLE) }
    private val nameText: CharSequence? by lazy { arguments?.getCharSequence(KEY_NAME) }
    private val hintText: CharSequence? by lazy {
        // A missing hint key reads as 0, which equals NO_VALUE. So newInstance with hint = null
        // shows no hint instead of looking up a resource.
        val resId = arguments?.getInt(KEY_HINT)
        if (resId == null || resId == NO_VALUE) null else getString(resId)
    }
    private val buttonText: CharSequence? by lazy {
        arguments?.let {
            getString(it.getInt(KEY_BUTTON_TEXT))
        }
    }
    lateinit var listener: Callback<T>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = BottomSheetEditTextBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The sheet opens fully expanded, and skipCollapsed makes a downward drag hide it instead
        // of stopping at the collapsed height.
        sheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        sheet.behavior.skipCollapsed = true
        // The keyboard is requested again once the dialog is actually shown, in addition to the
        // direct call below.
        sheet.setOnShowListener {
            InputUtils.showKeyboard(binding!!.editText)
        }
        binding!!.editText.setText(nameText)
        binding!!.editText.hint = hintText
        updateButtonState()
        InputUtils.showKeyboard(binding!!.editText)
        // The listener is added after the initial setText, so the button state for the prefilled
        // name is set directly above.
        binding!!.editText.addTextChangedListener(object : TextWatcherAdapter() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateButtonState()
            }
        })
        binding!!.editText.setOnEditorActionListener { _, actionId, event ->
            if (event == null && actionId == EditorInfo.IME_ACTION_DONE) {
                if (binding!!.button.isEnabled) {
                    binding!!.button.performClick()
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
            return@setOnEditorActionListener false
        }
        binding!!.button.text = buttonText
        binding!!.button.setOnClickListener {
            InputUtils.hideKeyboard(binding!!.button)
            listener.onResult(parcelable, binding!!.editText.text.toString())
            dismiss()
        }
    }

    private fun updateButtonState() {
        // Whitespace-only text counts as blank, so "  " keeps the button disabled.
        binding!!.button.isEnabled = !binding!!.editText.text.isNullOrBlank()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is Callback<*>) {
            throw RuntimeException(context.toString() + " must implement " + TextInputSheet.Callback::class.java.simpleName)
        }
        // Only Callback itself is checked, not its type argument. The cast to Callback<T> is
        // therefore unchecked and relies on the host handling this sheet's T.
        listener = context as Callback<T>
    }

    interface Callback<T : Parcelable> {
        fun onResult(obj: T?, text: String)
    }

    companion object {
        /** Fragment tag the hosts show this sheet under. */
        const val TAG = "h"
        private const val NO_VALUE = 0
        private const val KEY_PARCELABLE = "de.rensavio.android.ddd.extra.PARCELABLE"
        private const val KEY_NAME = "de.rensavio.android.ddd.extra.NAME"
        private const val KEY_HINT = "de.rensavio.android.ddd.extra.HINT"
        private const val KEY_BUTTON_TEXT = "de.rensavio.android.ddd.extra.BUTTON_TEXT"

        fun <T : Parcelable> newInstance(name: CharSequence?, `object`: T?,
            hint: Int?, buttonText: Int): TextInputSheet<T> {
            val sheet = TextInputSheet<T>()
            val extras = Bundle()
            extras.putCharSequence(KEY_NAME, name)
            if (`object` != null) {
                extras.putParcelable(KEY_PARCELABLE, `object`)
            }
            if (hint != null) {
                extras.putInt(KEY_HINT, hint)
            }
            extras.putInt(KEY_BUTTON_TEXT, buttonText)
            sheet.arguments = extras
            return sheet
        }
    }
}
