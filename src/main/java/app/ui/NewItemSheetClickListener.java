/*
 * Dispatches three taps on the new-item screen by mode: 0 starts speech input, 1 leads to
 * onSheetShown and any other value hides the bottom sheet. Mode 1 calls onSheetShown at once only
 * when the soft keyboard is closed; otherwise it registers a layout listener first.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import util.InputUtils;
import de.rensavio.android.ddd.activity.NewItemActivity;
import de.rensavio.android.ddd.databinding.ActivityNewItemBinding;
import kotlin.jvm.internal.Intrinsics;

public final class NewItemSheetClickListener implements View.OnClickListener {

    public final int mode;

    public final NewItemActivity activity;

    public NewItemSheetClickListener(NewItemActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        NewItemActivity newItemActivity = this.activity;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(newItemActivity, "this$0");
                // The activity builds the speech intent and launches it through its own
                // speechLauncher field.
                Intent intent = newItemActivity.getSpeechIntent();
                newItemActivity.speechLauncher.launch(intent);
                return;

            case 1:
                Intrinsics.checkNotNullParameter(newItemActivity, "this$0");
                // While the keyboard is showing, onSheetShown is not called here. A
                // WaitForLayoutListener holding the coordinator layout and the activity is
                // registered for the next global layout pass instead.
                if (InputUtils.isSoftKeyboardVisible(newItemActivity)) {
                    ActivityNewItemBinding activityBinding = newItemActivity.binding;
                    if (activityBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    CoordinatorLayout coordinatorLayout = activityBinding.coordinatorLayout;
                    Intrinsics.checkNotNullExpressionValue(coordinatorLayout, "binding.coordinatorLayout");
                    coordinatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new WaitForLayoutListener(coordinatorLayout, newItemActivity));
                } else {
                    newItemActivity.onSheetShown();
                }
                return;

            default:
                Intrinsics.checkNotNullParameter(newItemActivity, "this$0");
                BottomSheetBehavior<CoordinatorLayout> bottomSheetBehavior = newItemActivity.bottomSheetBehavior;
                if (bottomSheetBehavior != null) {
                    // Hides the sheet through STATE_HIDDEN. If the behavior was never assigned,
                    // UninitializedPropertyAccessException is thrown instead.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("behavior");
                    throw null;
                }
        }
    }
}
