/*
 * Shows a Material alert dialog whose title, message, button labels and request code are carried
 * in the fragment's arguments Bundle. newInstance writes that Bundle, and private lazy properties
 * read it back when onCreateDialog builds the dialog. onAttach must run first: it demands that the
 * host context implement ConfirmDialogListener and stores it. Each button click then passes the
 * stored request code to the matching callback, so one host can tell several dialogs apart.
 */
package app.ui2

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Spanned
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ConfirmDialogFragment : AppCompatDialogFragment() {

    /**
     * A CharSequence stored under the text key wins. Otherwise the resource id is resolved with
     * getString. The result is null when neither key exists or arguments is null.
     */
    private val title by lazy {
        arguments?.let {
            it.getCharSequence("de.rensavio.android.ddd.extra.ALERT_TITLE")
                ?: if (it.containsKey("de.rensavio.android.ddd.extra.ALERT_TITLE_RESID")) getString(it.getInt("de.rensavio.android.ddd.extra.ALERT_TITLE_RESID")) else null
        }
    }

    /**
     * A message stored as text keeps its Spanned styling and takes precedence over the resource
     * id. newInstance writes only one of the two keys.
     */
    private val message by lazy {
        arguments?.let {
            it.getCharSequence("de.rensavio.android.ddd.extra.ALERT_MESSAGE")
                ?: if (it.containsKey("de.rensavio.android.ddd.extra.ALERT_MESSAGE_RESID")) getString(it.getInt("de.rensavio.android.ddd.extra.ALERT_MESSAGE_RESID")) else null
        }
    }

    /**
     * This key is read without a containsKey check, so it relies on being present. newInstance
     * always writes it, defaulting to android.R.string.ok.
     */
    private val positiveButton by lazy {
        arguments?.let {
            getString(it.getInt("de.rensavio.android.ddd.extra.ALERT_POSITIVE_BUTTON"))
        }
    }

    /**
     * The neutral button is optional, so a missing key yields null and the button is skipped in
     * onCreateDialog.
     */
    private val neutralButton by lazy {
        arguments?.let {
            if (it.containsKey("de.rensavio.android.ddd.extra.ALERT_NEUTRAL_BUTTON")) {
                getString(it.getInt("de.rensavio.android.ddd.extra.ALERT_NEUTRAL_BUTTON"))
            } else {
                null
            }
        }
    }

    private val negativeButton by lazy {
        arguments?.let {
            getString(it.getInt("de.rensavio.android.ddd.extra.ALERT_NEGATIVE_BUTTON"))
        }
    }

    /**
     * Falls back to 0 when arguments is null.
     */
    private val requestCode by lazy {
        arguments?.getInt("de.rensavio.android.ddd.extra.ALERT_REQUEST_CODE") ?: 0
    }

    /**
     * The lazy properties are first resolved here. The click lambdas read the listener set in
     * onAttach only when a button is pressed.
     */
    override fun onCreateDialog(
        savedInstanceState: Bundle?
    ): Dialog = MaterialAlertDialogBuilder(requireActivity()).apply {
        setTitle(title)
        setMessage(message)
        setPositiveButton(
            positiveButton
        ) { _, _ ->
            listener.onPositiveClick(requestCode)
        }
        setNegativeButton(
            negativeButton
        ) { _, _ ->
            listener.onNegativeClick(requestCode)
        }
        // A neutral button is added only when a label was resolved.
        neutralButton?.let {
            setNeutralButton(
                it
            ) { _, _ ->
                listener.onNeutralClick(requestCode)
            }
        }
    }.create()

    /**
     * Fails fast with a RuntimeException if the host context does not implement the callback
     * interface. The listener is always the context itself.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if (context is ConfirmDialogListener) {
            context
        } else {
            throw RuntimeException("$context must implement ${ConfirmDialogListener::class.java.simpleName}")
        }
    }

    /**
     * Reading this before onAttach throws UninitializedPropertyAccessException.
     */
    lateinit var listener: ConfirmDialogListener

    interface ConfirmDialogListener {
        fun onPositiveClick(requestCode: Int)
        fun onNeutralClick(requestCode: Int)
        fun onNegativeClick(requestCode: Int)
    }

    companion object ConfirmDialogFactory {

        /**
         * Example: newInstance(titleResId = someTitle, requestCode = 7) stores the title id, OK
         * and Cancel labels and no neutral key. Tapping OK then calls onPositiveClick(7). If both
         * message and messageResId are given, only message is stored.
         */
        @JvmStatic
        fun newInstance(
            @StringRes titleResId: Int? = null,
            @StringRes messageResId: Int? = null,
            message: Spanned? = null,
            @StringRes positiveButton: Int = android.R.string.ok,
            @StringRes negativeButton: Int = android.R.string.cancel,
            @StringRes neutralButton: Int? = null,
            requestCode: Int
        ): ConfirmDialogFragment = ConfirmDialogFragment().apply {
            val arguments = Bundle()
            titleResId?.let {
                arguments.putInt("de.rensavio.android.ddd.extra.ALERT_TITLE_RESID", it)
            }
            if (message != null) {
                arguments.putCharSequence("de.rensavio.android.ddd.extra.ALERT_MESSAGE", message)
            } else {
                messageResId?.let {
                    arguments.putInt("de.rensavio.android.ddd.extra.ALERT_MESSAGE_RESID", it)
                }
            }
            arguments.putInt("de.rensavio.android.ddd.extra.ALERT_POSITIVE_BUTTON", positiveButton)
            neutralButton?.let {
                arguments.putInt("de.rensavio.android.ddd.extra.ALERT_NEUTRAL_BUTTON", it)
            }
            arguments.putInt("de.rensavio.android.ddd.extra.ALERT_NEGATIVE_BUTTON", negativeButton)
            arguments.putInt("de.rensavio.android.ddd.extra.ALERT_REQUEST_CODE", requestCode)
            this.arguments = arguments
        }
    }
}
