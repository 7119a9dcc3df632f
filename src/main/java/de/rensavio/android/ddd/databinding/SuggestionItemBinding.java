/*
 * Binds the suggestion item layout: a card root that holds the text view with id
 * suggestionItemTextView. inflate builds the tree unattached, adds it to the parent only when
 * asked, and passes it to bind, which looks up the text view and casts the root.
 */
package de.rensavio.android.ddd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import de.rensavio.android.ddd.R;

/**
 * View binding of R.layout.suggestion_item, written as the view-binding generator writes it.
 */
public final class SuggestionItemBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialTextView suggestionItemTextView;

  private SuggestionItemBinding(@NonNull MaterialCardView rootView, @NonNull MaterialTextView suggestionItemTextView) {
    this.rootView = rootView;
    this.suggestionItemTextView = suggestionItemTextView;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the root take the parent's layout params;
    // addView then attaches it, so it is never added twice.
    View root = inflater.inflate(R.layout.suggestion_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestionItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is left early when a view is missing, and id still holds the id that
    // failed, so the error message names it.
    missingId: {
      id = R.id.suggestionItemTextView;
      MaterialTextView suggestionItemTextView = rootView.findViewById(id);
      if (suggestionItemTextView == null) {
        break missingId;
      }
      // The root is cast to MaterialCardView without a check, so a layout with another root type
      // throws ClassCastException.
      return new SuggestionItemBinding((MaterialCardView) rootView, suggestionItemTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
