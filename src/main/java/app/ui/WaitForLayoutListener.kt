/*
 * Waits until a view is measured with non-zero width and height, then stops listening and posts a
 * runnable that calls onSheetShown on NewItemActivity, so the sheet logic runs after that layout
 * pass.
 */
package app.ui

import android.view.View
import android.view.ViewTreeObserver
import de.rensavio.android.ddd.activity.NewItemActivity

class WaitForLayoutListener(private val view: View, private val activity: NewItemActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (view.measuredWidth > 0 && view.measuredHeight > 0) {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            view.post(LayoutRunnable(view, activity))
        }
    }
}

class LayoutRunnable(view: View, private val activity: NewItemActivity) : Runnable {
    override fun run() {
        activity.onSheetShown()
    }
}
