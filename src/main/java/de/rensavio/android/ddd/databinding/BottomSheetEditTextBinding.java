/*
 * Binds the LinearLayout root of the text-input sheet to its button and edit text. Only the
 * three-argument inflate exists, so callers must always supply a parent (or null) and an attach
 * flag. inflate always reaches bind, which nests the two lookups and throws for the first one that
 * fails.
 */
package de.rensavio.android.ddd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import de.rensavio.android.ddd.R;

/** View binding of R.layout.bottom_sheet_edit_text (the text input sheet). */
public final class BottomSheetEditTextBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final MaterialButton button;
    @NonNull
    public final TextInputEditText editText;

    private BottomSheetEditTextBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton button,
            @NonNull TextInputEditText editText) {
        this.rootView = rootView;
        this.button = button;
        this.editText = editText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetEditTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by addView after inflation, so the method returns the inflated root
        // either way; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.bottom_sheet_edit_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomSheetEditTextBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so at the throw below it is R.id.button if the
        // button is absent and R.id.editText otherwise.
        int id = R.id.button;
        MaterialButton button = rootView.findViewById(id);
        if (button != null) {
            id = R.id.editText;
            TextInputEditText editText = rootView.findViewById(id);
            if (editText != null) {
                return new BottomSheetEditTextBinding((LinearLayout) rootView, button, editText);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
