/*
 * Binds the suggestion list layout: a LinearLayout root with a name text view and a status text
 * view. inflate builds the tree and passes it to bind, which finds each child by id in a fixed
 * order and fails on the first one that is missing.
 */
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
 * View binding of R.layout.suggestion_list, written as the view-binding generator writes it.
 */
public final class SuggestionListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView nameTextView;

  @NonNull
  public final MaterialTextView statusTextView;

  private SuggestionListBinding(@NonNull LinearLayout rootView, @NonNull MaterialTextView nameTextView,
      @NonNull MaterialTextView statusTextView) {
    this.rootView = rootView;
    this.nameTextView = nameTextView;
    this.statusTextView = statusTextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestionListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated against parent only to get its layout params and is never attached by
    // the inflater; only attachToParent adds it, so it is never added twice.
    View root = inflater.inflate(R.layout.suggestion_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestionListBinding bind(@NonNull View rootView) {
    int id;
    // id is set again before each lookup, so after a break it names the view that was missing; for
    // example, with nameTextView present but statusTextView absent, the exception text carries the
    // statusTextView resource name.
    missingId: {
      id = R.id.nameTextView;
      MaterialTextView nameTextView = rootView.findViewById(id);
      if (nameTextView == null) {
        break missingId;
      }
      id = R.id.statusTextView;
      MaterialTextView statusTextView = rootView.findViewById(id);
      if (statusTextView == null) {
        break missingId;
      }
      return new SuggestionListBinding((LinearLayout) rootView, nameTextView, statusTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
