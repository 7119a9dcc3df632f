/*
 * Routes keyboard editor actions from two item-name fields to their save paths, choosing the path
 * by the mode given at construction. Mode 0 treats target as a NewItemActivity, and any other
 * value treats it as an EditItemSheet. The cast runs on every call, so a target whose type does
 * not match the mode fails with ClassCastException.
 */
package app.ui;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.ui.binding.DialogBinding;
import app.ui2.EditItemSheet;
import de.rensavio.android.ddd.activity.NewItemActivity;
import de.rensavio.android.ddd.databinding.ActivityNewItemBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    /**
     * Picks the branch in onEditorAction. Only 0 is tested; every other value takes the sheet
     * branch.
     */
    public final int mode;

    /**
     * Its runtime type must match mode, because it is cast on each callback.
     */
    public final Object target;

    public EditorActionListener(int mode, Object target) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        Object obj = this.target;
        switch (mode) {
            case 0:
                NewItemActivity newItemActivity = (NewItemActivity) obj;
                Intrinsics.checkNotNullParameter(newItemActivity, "this$0");
                ActivityNewItemBinding activityBinding = newItemActivity.binding;
                // The activity's binding must be assigned before the field can fire; otherwise
                // this throws UninitializedPropertyAccessException.
                if (activityBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Editable text = activityBinding.nameEditText.getText();
                if (text != null) {
                    // Blank or whitespace-only text is dropped and nothing is saved. Otherwise the
                    // text is trimmed, so "  milk " is saved as "milk".
                    Editable editable = StringsKt.isBlank(text) ? null : text;
                    if (editable != null) {
                        newItemActivity.saveItem(StringsKt.trim(editable).toString(), true);
                    }
                }
                // Returns true for every action id, so this field consumes all editor actions,
                // even when nothing was saved.
                return true;

            default:
                EditItemSheet editItemSheet = (EditItemSheet) obj;
                Intrinsics.checkNotNullParameter(editItemSheet, "this$0");
                // Only the Done action with non-blank text is handled, by clicking the sheet's
                // button so the same logic as a tap runs. Every other case returns false and
                // leaves the action to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    DialogBinding dialogBinding = editItemSheet.binding;
                    Intrinsics.checkNotNull(dialogBinding);
                    Editable text2 = dialogBinding.nameEditText.getText();
                    if (text2 != null && !StringsKt.isBlank(text2)) {
                        DialogBinding dialogBinding2 = editItemSheet.binding;
                        Intrinsics.checkNotNull(dialogBinding2);
                        dialogBinding2.button.callOnClick();
                        return true;
                    }
                }
                return false;
        }
    }
}
