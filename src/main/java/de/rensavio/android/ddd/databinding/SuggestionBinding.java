/*
 * Binds the suggestion row layout, whose root is itself the only text view, so rootView and
 * suggestionItemTextView hold the same object. inflate builds the view tree and hands it to bind,
 * which casts the root instead of searching for a child by id.
 */
package de.rensavio.android.ddd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textview.MaterialTextView;

import de.rensavio.android.ddd.R;

/**
 * View binding of R.layout.suggestion (a row of the new-item screen's suggestions), written as
 * the view-binding generator writes it.
 */
public final class SuggestionBinding {
  @NonNull
  private final MaterialTextView rootView;

  @NonNull
  public final MaterialTextView suggestionItemTextView;

  private SuggestionBinding(@NonNull MaterialTextView rootView,
      @NonNull MaterialTextView suggestionItemTextView) {
    this.rootView = rootView;
    this.suggestionItemTextView = suggestionItemTextView;
  }

  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached so that parent only supplies layout params, then
    // added by hand when asked, which keeps it from being attached twice.
    View root = inflater.inflate(R.layout.suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestionBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // No id lookup happens here; a root that is not a MaterialTextView makes this cast throw
    // ClassCastException.
    MaterialTextView suggestionItemTextView = (MaterialTextView) rootView;
    return new SuggestionBinding(suggestionItemTextView, suggestionItemTextView);
  }
}
