/*
 * Gives typed access to a MaterialCardView root and its name text, sub text and
 * LinearProgressIndicator. inflate always calls bind, which checks the three children through
 * nested ifs and throws naming the first one that is absent.
 */
package de.rensavio.android.ddd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import de.rensavio.android.ddd.R;

/** View binding of R.layout.shopping_list (a row of the lists screen). */
public final class ShoppingListBinding {
    @NonNull
    private final MaterialCardView rootView;
    @NonNull
    public final TextView nameTextView;
    @NonNull
    public final LinearProgressIndicator progressIndicator;
    @NonNull
    public final TextView subTextView;

    /**
     * Public and unchecked: unlike bind, it does not verify that the views were found under one
     * root.
     */
    public ShoppingListBinding(@NonNull MaterialCardView rootView, @NonNull TextView nameTextView,
            @NonNull LinearProgressIndicator progressIndicator, @NonNull TextView subTextView) {
        this.rootView = rootView;
        this.nameTextView = nameTextView;
        this.progressIndicator = progressIndicator;
        this.subTextView = subTextView;
    }

    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ShoppingListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached; addView attaches the root afterwards only when asked, so parent must
        // be non-null in that case.
        View root = inflater.inflate(R.layout.shopping_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShoppingListBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup, so after a failed nested test it holds the absent view's
        // id, for example R.id.progressIndicator when the name was found but the indicator was
        // not.
        int id = R.id.nameTextView;
        TextView nameTextView = rootView.findViewById(id);
        if (nameTextView != null) {
            id = R.id.progressIndicator;
            LinearProgressIndicator progressIndicator = rootView.findViewById(id);
            if (progressIndicator != null) {
                id = R.id.subTextView;
                TextView subTextView = rootView.findViewById(id);
                if (subTextView != null) {
                    // The cast happens only after all three lookups succeed, so a wrong root type
                    // surfaces as ClassCastException rather than as an absent-id error.
                    return new ShoppingListBinding((MaterialCardView) rootView, nameTextView,
                            progressIndicator, subTextView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
