/*
 * Shows a one-button purchase offer whose button label is formatted with a price read from the
 * fragment arguments, and passes a click on that button to the host activity. The host must
 * implement PurchaseListener, which onAttach checks, and cancelling the dialog finishes that
 * activity.
 */
package app.ui2

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.rensavio.android.ddd.R

class AdFreeDialog : AppCompatDialogFragment() {

    lateinit var listener: PurchaseListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        // The price fills the button label's format argument. With no arguments or no price entry,
        // that argument is null.
        val price = ctx.getString(R.string.ad_free_purchase_button,
            arguments?.getString(KEY_PRICE))
        val builder = MaterialAlertDialogBuilder(ctx)
            .setTitle(R.string.ad_free)
            .setMessage(R.string.ad_free_desc)
            .setPositiveButton(price) { _, _ -> listener.onPurchaseClick() }
        return builder.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        requireActivity().finish()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is PurchaseListener) {
            throw RuntimeException("$context must implement ${PurchaseListener::class.java.simpleName}")
        }
        listener = context
    }

    interface PurchaseListener {
        fun onPurchaseClick()
    }

    companion object {
        private const val DEFAULT_VALUE = 0
        private const val KEY_PRICE = "de.rensavio.android.ddd.key.PRICE"
    }
}
