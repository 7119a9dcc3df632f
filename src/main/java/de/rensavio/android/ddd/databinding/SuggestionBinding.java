package de.rensavio.android.ddd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textview.MaterialTextView;

import de.rensavio.android.ddd.R;

/**
 * View binding of R.layout.suggestion, written as the view-binding generator writes it.
 */
public final class SuggestionBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialTextView suggestionItemTextView;

  private SuggestionBinding(@NonNull FrameLayout rootView, @NonNull MaterialTextView suggestionItemTextView) {
    this.rootView = rootView;
    this.suggestionItemTextView = suggestionItemTextView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.suggestionItemTextView;
      MaterialTextView suggestionItemTextView = rootView.findViewById(id);
      if (suggestionItemTextView == null) {
        break missingId;
      }
      return new SuggestionBinding((FrameLayout) rootView, suggestionItemTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
