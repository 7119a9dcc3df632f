/*
 * Inflates the e-mail sign-in layout, optionally adds it to a parent, and binds nine views by id
 * into final fields. bind looks them up left to right in constructor order, and the first absent
 * id ends the binding with a NullPointerException carrying its resource name, so a partial binding
 * is never returned. The root is stored twice: as rootView behind getRoot and as the public
 * coordinatorLayout.
 */
package app.ui.binding;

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
 * Holds the e-mail sign-in form's views (activity_email_sign_in). E-mail and password each come as
 * an input together with its layout.
 */
public final class FormBinding {
   private final CoordinatorLayout rootView;
   public final MaterialButton button;
   /**
    * The same CoordinatorLayout object as rootView, not a separate child; bind passes the root for
    * both.
    */
   public final CoordinatorLayout coordinatorLayout;
   public final TextInputEditText emailEditText;
   public final TextInputLayout emailLayout;
   public final MaterialButton forgotPasswordButton;
   public final TextInputEditText passwordEditText;
   public final TextInputLayout passwordLayout;
   public final CircularProgressIndicator progressIndicator;
   public final NestedScrollView scrollView;
   public final MaterialToolbar toolbar;

   /**
    * Several arguments share a type (two MaterialButtons, two inputs, two layouts), so a swapped
    * pair compiles silently; follow the parameter order.
    */
   public FormBinding(CoordinatorLayout rootView, MaterialButton button, CoordinatorLayout coordinatorLayout, TextInputEditText emailEditText, TextInputLayout emailLayout, MaterialButton forgotPasswordButton, TextInputEditText passwordEditText, TextInputLayout passwordLayout, CircularProgressIndicator progressIndicator, NestedScrollView scrollView, MaterialToolbar toolbar) {
      this.rootView = rootView;
      this.button = button;
      this.coordinatorLayout = coordinatorLayout;
      this.emailEditText = emailEditText;
      this.emailLayout = emailLayout;
      this.forgotPasswordButton = forgotPasswordButton;
      this.passwordEditText = passwordEditText;
      this.passwordLayout = passwordLayout;
      this.progressIndicator = progressIndicator;
      this.scrollView = scrollView;
      this.toolbar = toolbar;
   }

   public CoordinatorLayout getRoot() {
      return rootView;
   }

   public static FormBinding inflate(LayoutInflater inflater) {
      // With no parent, inflate has no container from which to build layout parameters for the
      // root.
      return inflate(inflater, null, false);
   }

   public static FormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // false keeps inflate returning the inflated root itself, which bind needs as the view to
      // cast and search.
      View root = inflater.inflate(R.layout.activity_email_sign_in, parent, false);
      if (attachToParent) {
         // parent must not be null when attachToParent is true, or addView throws.
         parent.addView(root);
      }
      return bind(root);
   }

   public static FormBinding bind(View rootView) {
      // A root that is not a CoordinatorLayout fails here with ClassCastException before any
      // lookup runs.
      return new FormBinding((CoordinatorLayout) rootView,
            find(rootView, R.id.button),
            (CoordinatorLayout) rootView,
            find(rootView, R.id.emailEditText),
            find(rootView, R.id.emailLayout),
            find(rootView, R.id.forgotPasswordButton),
            find(rootView, R.id.passwordEditText),
            find(rootView, R.id.passwordLayout),
            find(rootView, R.id.progressIndicator),
            find(rootView, R.id.scrollView),
            find(rootView, R.id.toolbar));
   }

   /** The view with this id under the root; a missing one fails the binding. */
   private static <T extends View> T find(View rootView, int id) {
      // T is inferred from the matching parameter; a view of another type throws
      // ClassCastException in bind.
      T view = rootView.findViewById(id);
      if (view == null) {
         throw new NullPointerException("Missing required view with ID: "
               + rootView.getResources().getResourceName(id));
      }
      return view;
   }
}
