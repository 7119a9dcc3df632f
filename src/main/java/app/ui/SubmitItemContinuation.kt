/*
 * Builds a coroutine block that submits a shopping item unless the list already holds pending
 * items with the same name and unit. If it does, the first of them is recorded along with the
 * replace flag, and the user is asked in a dialog that cannot be cancelled.
 */
package app.ui

import androidx.core.text.HtmlCompat
import app.ui2.ConfirmDialogFragment
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.NewItemActivity
import de.rensavio.android.ddd.entity.ShoppingItem
import kotlinx.coroutines.CoroutineScope
import util.InputUtils

fun SubmitItemContinuation(activity: NewItemActivity,
                                  item: ShoppingItem,
                                  replace: Boolean,
                                  message: CharSequence) : suspend CoroutineScope.() -> Unit = lame@{
    val duplicates = (activity.viewModel).itemDao.getPendingItemsByNameAndUnit(
            activity.listId,
            item.name,
            item.unit
    )
    // With no duplicate, the input fields are cleared before the item is added, passing replace
    // through.
    if (duplicates.isEmpty()) {
        activity.clearInputFields()
        activity.addItem(item, replace)
        return@lame
    }
    InputUtils.hideKeyboard(activity)
    activity.duplicateItem = duplicates.first()
    activity.duplicateEntered = replace

    val unitStr = activity.getString(item.unit.labelResource())
    // The given message and the unit label fill the string's placeholders, and the result is
    // parsed as legacy HTML.
    val msg = activity.getString(R.string.merge_duplicates_msg, message, unitStr)
    val html = HtmlCompat.fromHtml(msg, HtmlCompat.FROM_HTML_MODE_LEGACY)

    val dialog = ConfirmDialogFragment.ConfirmDialogFactory.newInstance(
            R.string.merge_duplicates_title,
            null,
            html,
            R.string.btn_discard,
            R.string.btn_add,
            R.string.btn_edit,
            7800,
    )
    dialog.isCancelable = false
    dialog.show(activity.supportFragmentManager, "c")
}
