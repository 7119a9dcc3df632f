/*
 * Handles two taps on the new-item screen, chosen by mode. Mode 0 saves the typed name, and any
 * other value sets up the quantity layout and shows the keyboard for the quantity field. Both
 * branches read the activity's binding, which must be assigned before a tap arrives or
 * UninitializedPropertyAccessException is thrown.
 */
package app.ui;

import android.text.Editable;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import util.InputUtils;
import de.rensavio.android.ddd.activity.NewItemActivity;
import de.rensavio.android.ddd.databinding.ActivityNewItemBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class NewItemClickListener implements View.OnClickListener {

    /**
     * Only 0 is tested; every other value runs the quantity branch.
     */
    public final int mode;

    public final NewItemActivity activity;

    public NewItemClickListener(NewItemActivity activity, int mode) {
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
                ActivityNewItemBinding activityBinding = newItemActivity.binding;
                if (activityBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Editable text = activityBinding.nameEditText.getText();
                if (text != null) {
                    // Uses the same rule as the editor-action path: blank text saves nothing, and
                    // otherwise the trimmed text is saved with the flag set to true.
                    Editable editable = StringsKt.isBlank(text) ? null : text;
                    if (editable != null) {
                        newItemActivity.saveItem(StringsKt.trim(editable).toString(), true);
                    }
                }
                return;

            default:
                Intrinsics.checkNotNullParameter(newItemActivity, "this$0");
                // Quantity layout setup runs before the binding is read and the keyboard is
                // requested for quantityEditText.
                newItemActivity.setUpQuantityLayout();

                ActivityNewItemBinding activityBinding2 = newItemActivity.binding;
                if (activityBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                TextInputEditText textInputEditText = activityBinding2.quantityEditText;
                Intrinsics.checkNotNullExpressionValue(textInputEditText, "binding.quantityEditText");
                InputUtils.showKeyboard(textInputEditText);
                return;
        }
    }
}
