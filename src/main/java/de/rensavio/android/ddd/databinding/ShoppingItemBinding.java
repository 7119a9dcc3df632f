/*
 * Binds the shopping_item row, a MaterialCardView root with a drag-handle image and two text
 * views. inflate creates the row and hands it to bind, which looks up the three children in order
 * and throws naming the first one that is absent.
 */
package de.rensavio.android.ddd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.card.MaterialCardView;

import de.rensavio.android.ddd.R;

/** View binding of the shopping_item row (layout shopping_item.xml), written as the view binding generator writes it. */
public final class ShoppingItemBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same object as rootView; bind gets it by casting the root, not by an id lookup.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageView dragHandleImageView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView subTextView;

  private ShoppingItemBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card, @NonNull ImageView dragHandleImageView, @NonNull TextView nameTextView, @NonNull TextView subTextView) {
    this.rootView = rootView;
    this.card = card;
    this.dragHandleImageView = dragHandleImageView;
    this.nameTextView = nameTextView;
    this.subTextView = subTextView;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShoppingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShoppingItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout parameters during inflation; the row is added to it only
    // when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.shopping_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShoppingItemBinding bind(@NonNull View rootView) {
    // Left on the id of the failed lookup; with the drag handle and name present but subTextView
    // absent, the message names R.id.subTextView.
    int id;
    missingId: {
      // The cast comes first inside the block, so a root that is not a MaterialCardView throws
      // ClassCastException before any child is looked up.
      MaterialCardView card = (MaterialCardView) rootView;
      id = R.id.dragHandleImageView;
      ImageView dragHandleImageView = rootView.findViewById(id);
      if (dragHandleImageView == null) {
        break missingId;
      }
      id = R.id.nameTextView;
      TextView nameTextView = rootView.findViewById(id);
      if (nameTextView == null) {
        break missingId;
      }
      id = R.id.subTextView;
      TextView subTextView = rootView.findViewById(id);
      if (subTextView == null) {
        break missingId;
      }
      return new ShoppingItemBinding((MaterialCardView) rootView, card, dragHandleImageView, nameTextView, subTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
