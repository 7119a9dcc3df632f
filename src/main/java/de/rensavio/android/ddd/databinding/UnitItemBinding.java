/*
 * Binds the unit row layout, a LinearLayout root with a description text view and a name text
 * view. inflate creates the row and hands it to bind; bind resolves both children by id, the
 * description first, and the binding then exposes them together with the root.
 */
package de.rensavio.android.ddd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.rensavio.android.ddd.R;

/** View binding of the unit_item row (layout unit_item.xml), written as the view binding generator writes it. */
public final class UnitItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final TextView nameTextView;

  private UnitItemBinding(@NonNull LinearLayout rootView, @NonNull TextView descriptionTextView, @NonNull TextView nameTextView) {
    this.rootView = rootView;
    this.descriptionTextView = descriptionTextView;
    this.nameTextView = nameTextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnitItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnitItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated against parent but not attached, which keeps its layout params; a caller
    // passing true for attachToParent must also pass a non-null parent.
    View root = inflater.inflate(R.layout.unit_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnitItemBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves the block with id set to the lookup that failed, and getResourceName turns
    // that id into the exception text; if both views are missing, only descriptionTextView is
    // reported because it is checked first.
    missingId: {
      id = R.id.descriptionTextView;
      TextView descriptionTextView = rootView.findViewById(id);
      if (descriptionTextView == null) {
        break missingId;
      }
      id = R.id.nameTextView;
      TextView nameTextView = rootView.findViewById(id);
      if (nameTextView == null) {
        break missingId;
      }
      return new UnitItemBinding((LinearLayout) rootView, descriptionTextView, nameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
