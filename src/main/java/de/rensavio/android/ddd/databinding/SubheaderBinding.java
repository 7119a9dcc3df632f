/*
 * Binds the subheader row, a LinearLayout root with a count text view and a status text view. Both
 * inflate forms end in bind, which looks up countTextView and then statusTextView and throws
 * naming the first one it cannot find.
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

/** View binding of the subheader row (layout subheader.xml), written as the view binding generator writes it. */
public final class SubheaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countTextView;

  @NonNull
  public final TextView statusTextView;

  private SubheaderBinding(@NonNull LinearLayout rootView, @NonNull TextView countTextView, @NonNull TextView statusTextView) {
    this.rootView = rootView;
    this.countTextView = countTextView;
    this.statusTextView = statusTextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubheaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubheaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView after inflation, so parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.subheader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubheaderBinding bind(@NonNull View rootView) {
    // Holds the id under lookup when the block is left, so an absent statusTextView yields a
    // message with its own resource name, not the count view's.
    int id;
    missingId: {
      id = R.id.countTextView;
      TextView countTextView = rootView.findViewById(id);
      if (countTextView == null) {
        break missingId;
      }
      id = R.id.statusTextView;
      TextView statusTextView = rootView.findViewById(id);
      if (statusTextView == null) {
        break missingId;
      }
      // The root cast comes after the lookups, so a wrong root type is reported as
      // ClassCastException only once both children exist.
      return new SubheaderBinding((LinearLayout) rootView, countTextView, statusTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
