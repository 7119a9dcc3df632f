/*
 * Ends the new-item activity once its bottom sheet reaches the hidden state, after hiding the
 * keyboard; slide offsets are ignored.
 */
package de.rensavio.android.ddd.activity

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior

import util.hideKeyboard

internal class NewItemBottomSheetCallback(private val activity: NewItemActivity) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // not implemented
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) = with(activity) {
        // Collapsed, expanded and the other states change nothing.
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            hideKeyboard()
            finishAfterTransition()
        }
    }

}
