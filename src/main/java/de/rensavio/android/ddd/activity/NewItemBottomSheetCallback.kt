package de.rensavio.android.ddd.activity

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior

import extensions.hideKeyboard

internal class NewItemBottomSheetCallback(private val activity: NewItemActivity) : BottomSheetBehavior.c() {

    override fun a(bottomSheet: View?) {
        // not implemented
    }

    override fun b(bottomSheet: View?, newState: Int) = with(activity) {
        // Hiding the sheet closes the whole activity, with the keyboard dismissed first so it does
        // not linger.
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            hideKeyboard()
            finishAfterTransition()
        }
    }

}
