/*
 * Gives typed access to a CoordinatorLayout root holding a toolbar, a RecyclerView and the
 * emptyTextView. inflate always routes through bind, which checks the three children in order and
 * throws a NullPointerException naming the first one that is absent.
 */
package de.rensavio.android.ddd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;

import de.rensavio.android.ddd.R;

/**
 * View binding of R.layout.activity_suggestion_lists, written as the view-binding generator writes
 * it (app.ui.binding.ListBinding has the same shape without inflate/bind).
 */
public final class ActivitySuggestionListsBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialTextView emptyTextView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so every instance passes through the checks in bind.
   */
  private ActivitySuggestionListsBinding(@NonNull CoordinatorLayout rootView, @NonNull MaterialTextView emptyTextView,
      @NonNull RecyclerView recyclerView, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.emptyTextView = emptyTextView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySuggestionListsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySuggestionListsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached and adds the root to parent afterwards; a true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_suggestion_lists, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySuggestionListsBinding bind(@NonNull View rootView) {
    // The id being looked up when the block is left; with emptyTextView present and recyclerView
    // absent it holds R.id.recyclerView, which the message after the block reports.
    int id;
    missingId: {
      id = R.id.emptyTextView;
      MaterialTextView emptyTextView = rootView.findViewById(id);
      if (emptyTextView == null) {
        break missingId;
      }
      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }
      id = R.id.toolbar;
      MaterialToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // The root is cast, not searched for, so a root that is not a CoordinatorLayout throws
      // ClassCastException even after all three children were found.
      return new ActivitySuggestionListsBinding((CoordinatorLayout) rootView, emptyTextView, recyclerView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
