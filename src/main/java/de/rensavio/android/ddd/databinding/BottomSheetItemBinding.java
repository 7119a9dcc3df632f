/*
 * Wraps the bottom_sheet_item layout, whose root is itself the only view, so bind does no id
 * lookups and simply casts the root.
 */
package de.rensavio.android.ddd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.rensavio.android.ddd.R;

/** View binding of the bottom_sheet_item row (layout bottom_sheet_item.xml), written as the view binding generator writes it. */
public final class BottomSheetItemBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as rootView, since the layout's root is the text view.
   */
  @NonNull
  public final TextView textView;

  private BottomSheetItemBinding(@NonNull TextView rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetItemBinding bind(@NonNull View rootView) {
    // The explicit check is needed because no findViewById call here would fail on null first; the
    // exception names the parameter instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a TextView throws ClassCastException here.
    TextView textView = (TextView) rootView;
    return new BottomSheetItemBinding((TextView) rootView, textView);
  }
}
