/*
 * Holds typed references to the views of the new-item screen, so callers need not look them up by
 * id. inflate builds the view tree and hands its root to bind. bind finds every required child
 * once, stops at the first id it cannot find, and passes all the views to the private constructor.
 * Every field is final and set exactly once, and the root is exposed both through getRoot and as
 * coordinatorLayout.
 */
package de.rensavio.android.ddd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.qtalk.recyclerviewfastscroller.RecyclerViewFastScroller;

import de.rensavio.android.ddd.R;

/**
 * View binding of R.layout.activity_new_item (the new-item screen), written as the view-binding
 * generator writes it.
 */
public final class ActivityNewItemBinding {
  /**
   * Top of the inflated tree; bind casts the view it receives to CoordinatorLayout, so a layout
   * whose root has another type fails there with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CoordinatorLayout bottomSheet;

  @NonNull
  public final MaterialButton button;

  /**
   * Same object as rootView: bind takes it by casting the root itself, not by an id lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RecyclerViewFastScroller fastScroller;

  @NonNull
  public final TextInputEditText nameEditText;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextInputEditText quantityEditText;

  @NonNull
  public final TextInputLayout quantityLayout;

  @NonNull
  public final MaterialButton quantityUnitButton;

  @NonNull
  public final LinearLayout quantityUnitContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MaterialButton unitButton;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private ActivityNewItemBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar,
      @NonNull CoordinatorLayout bottomSheet,
      @NonNull MaterialButton button,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull RecyclerViewFastScroller fastScroller,
      @NonNull TextInputEditText nameEditText,
      @NonNull TextInputLayout nameLayout,
      @NonNull TextInputEditText quantityEditText,
      @NonNull TextInputLayout quantityLayout,
      @NonNull MaterialButton quantityUnitButton,
      @NonNull LinearLayout quantityUnitContainer,
      @NonNull RecyclerView recyclerView,
      @NonNull MaterialToolbar toolbar,
      @NonNull MaterialButton unitButton) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.bottomSheet = bottomSheet;
    this.button = button;
    this.coordinatorLayout = coordinatorLayout;
    this.fastScroller = fastScroller;
    this.nameEditText = nameEditText;
    this.nameLayout = nameLayout;
    this.quantityEditText = quantityEditText;
    this.quantityLayout = quantityLayout;
    this.quantityUnitButton = quantityUnitButton;
    this.quantityUnitContainer = quantityUnitContainer;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.unitButton = unitButton;
  }

  /**
   * The view that bind received; every other field was found under it, and coordinatorLayout is
   * this same object.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater does not resolve the root's layout attributes against any
   * container, and attaching is left to the caller.
   */
  @NonNull
  public static ActivityNewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and attaches afterwards, so the returned root is the inflated
    // view itself; a given parent still lets the inflater build the root's layout parameters. With
    // attachToParent true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_new_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewItemBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so a break out of missingId leaves the id of the
    // absent view for the message below; with appBar and bottomSheet both absent, only appBar is
    // reported because lookups stop at the first failure.
    int id;
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bottomSheet;
      CoordinatorLayout bottomSheet = rootView.findViewById(id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      // A cast rather than a lookup, and the root cannot be null here because findViewById was
      // already called on it above.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.fastScroller;
      RecyclerViewFastScroller fastScroller = rootView.findViewById(id);
      if (fastScroller == null) {
        break missingId;
      }

      id = R.id.nameEditText;
      TextInputEditText nameEditText = rootView.findViewById(id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      TextInputLayout nameLayout = rootView.findViewById(id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.quantityEditText;
      TextInputEditText quantityEditText = rootView.findViewById(id);
      if (quantityEditText == null) {
        break missingId;
      }

      id = R.id.quantityLayout;
      TextInputLayout quantityLayout = rootView.findViewById(id);
      if (quantityLayout == null) {
        break missingId;
      }

      id = R.id.quantityUnitButton;
      MaterialButton quantityUnitButton = rootView.findViewById(id);
      if (quantityUnitButton == null) {
        break missingId;
      }

      id = R.id.quantityUnitContainer;
      LinearLayout quantityUnitContainer = rootView.findViewById(id);
      if (quantityUnitContainer == null) {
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

      id = R.id.unitButton;
      MaterialButton unitButton = rootView.findViewById(id);
      if (unitButton == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast of rootView here repeats the
      // one that gave coordinatorLayout.
      return new ActivityNewItemBinding((CoordinatorLayout) rootView, appBar, bottomSheet, button, coordinatorLayout, fastScroller, nameEditText, nameLayout, quantityEditText, quantityLayout, quantityUnitButton, quantityUnitContainer, recyclerView, toolbar, unitButton);
    }
    // getResourceName turns the numeric id into its full resource name, ending in something like
    // id/toolbar, so the exception text points at the layout entry rather than at a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
