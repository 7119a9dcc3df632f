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

    public final int mode;

    public final NewItemActivity activity;

    public NewItemClickListener(NewItemActivity activity, int i) {
        super();
        mode = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        NewItemActivity newItemActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = NewItemActivity.NO_VALUE;
                Intrinsics.checkNotNullParameter(newItemActivity, "this$0");
                ActivityNewItemBinding activityBinding = newItemActivity.binding;
                if (activityBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Editable text = activityBinding.nameEditText.getText();
                if (text != null) {
                    Editable editable = StringsKt.isBlank(text) ? null : text;
                    if (editable != null) {
                        newItemActivity.saveItem(StringsKt.trim(editable).toString(), true);
                    }
                }
                return;

            default:
                int i3 = NewItemActivity.NO_VALUE;
                Intrinsics.checkNotNullParameter(newItemActivity, "this$0");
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
