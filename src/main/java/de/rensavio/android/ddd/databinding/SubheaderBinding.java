package de.rensavio.android.ddd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textview.MaterialTextView;

import de.rensavio.android.ddd.R;

/**
 * View binding of R.layout.subheader, written as the view-binding generator writes it.
 */
public final class SubheaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView statusTextView;

  private SubheaderBinding(@NonNull LinearLayout rootView, @NonNull MaterialTextView statusTextView) {
    this.rootView = rootView;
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
    View root = inflater.inflate(R.layout.subheader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubheaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.statusTextView;
      MaterialTextView statusTextView = rootView.findViewById(id);
      if (statusTextView == null) {
        break missingId;
      }
      return new SubheaderBinding((LinearLayout) rootView, statusTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
