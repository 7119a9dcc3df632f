/*
 * Inflates or binds the change-e-mail layout and keeps its views in final fields. Both inflate
 * methods end in bind, which looks up each view by id through find and passes them to the
 * constructor. The first id that is missing stops the binding with a NullPointerException naming
 * that id.
 */
package de.rensavio.android.ddd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.rensavio.android.ddd.R;

/**
 * Views of the change-e-mail form (activity_change_email).
 */
public final class ActivityChangeEmailBinding {
   /**
    * The root view, which is also stored as coordinatorLayout; getRoot hands it out for
    * setContentView.
    */
   private final CoordinatorLayout rootView;
   public final CoordinatorLayout coordinatorLayout;
   public final TextInputEditText emailEditText;
   public final TextInputLayout emailLayout;
   public final CircularProgressIndicator progressIndicator;
   public final NestedScrollView scrollView;
   public final MaterialButton submitButton;
   public final MaterialToolbar toolbar;

   /**
    * Takes views that were already found; bind is the path that checks that none is null.
    */
   public ActivityChangeEmailBinding(CoordinatorLayout rootView, CoordinatorLayout coordinatorLayout, TextInputEditText emailEditText, TextInputLayout emailLayout, CircularProgressIndicator progressIndicator, NestedScrollView scrollView, MaterialButton submitButton, MaterialToolbar toolbar) {
      this.rootView = rootView;
      this.coordinatorLayout = coordinatorLayout;
      this.emailEditText = emailEditText;
      this.emailLayout = emailLayout;
      this.progressIndicator = progressIndicator;
      this.scrollView = scrollView;
      this.submitButton = submitButton;
      this.toolbar = toolbar;
   }

   public CoordinatorLayout getRoot() {
      return rootView;
   }

   /**
    * No parent, so the root gets no layout parameters from one and stays detached.
    */
   public static ActivityChangeEmailBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static ActivityChangeEmailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The parent is given only for layout parameters; attaching happens below, so a true
      // attachToParent needs a non-null parent.
      View root = inflater.inflate(R.layout.activity_change_email, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   public static ActivityChangeEmailBinding bind(View rootView) {
      // The root must be the CoordinatorLayout itself; any other root view fails this cast with a
      // ClassCastException.
      return new ActivityChangeEmailBinding((CoordinatorLayout) rootView,
            (CoordinatorLayout) rootView,
            find(rootView, R.id.emailEditText),
            find(rootView, R.id.emailLayout),
            find(rootView, R.id.progressIndicator),
            find(rootView, R.id.scrollView),
            find(rootView, R.id.submitButton),
            find(rootView, R.id.toolbar));
   }

   /** The view with this id under the root; a missing one fails the binding. */
   private static <T extends View> T find(View rootView, int id) {
      // findViewById searches the root and all its descendants, and the generic return adapts to
      // each constructor parameter's type.
      T view = rootView.findViewById(id);
      if (view == null) {
         throw new NullPointerException("Missing required view with ID: "
               + rootView.getResources().getResourceName(id));
      }
      return view;
   }
}
