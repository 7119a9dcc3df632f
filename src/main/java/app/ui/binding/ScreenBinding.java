/*
 * Binds views of two CoordinatorLayout-rooted screens with two constructors, told apart by their
 * argument types. bind takes an already inflated form root and looks up seven views, while inflate
 * builds the list screen itself and also looks up seven. Lookups run left to right, and the first
 * missing id raises a NullPointerException naming it. coordinatorLayout is the root object in both
 * cases.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.qtalk.recyclerviewfastscroller.RecyclerViewFastScroller;

import de.rensavio.android.ddd.R;

/**
 * One binding for two layouts: the forgot-password form (activity_forgot_password, bound with
 * {@link #bind}) and the suggestion items list (activity_suggestion_items, made with
 * {@link #inflate}). Each constructor sets the fields of its layout; the other layout's fields stay
 * null.
 */
public final class ScreenBinding {
   /**
    * Root of whichever layout was bound; coordinatorLayout holds the same object.
    */
   private final CoordinatorLayout rootView;
   public final CoordinatorLayout coordinatorLayout;
   /**
    * Set by both constructors; every other field belongs to one layout only.
    */
   public final MaterialToolbar toolbar;
   // forgot-password form
   public final MaterialButton button;
   public final TextInputEditText emailEditText;
   public final TextInputLayout emailLayout;
   public final CircularProgressIndicator progressIndicator;
   public final NestedScrollView scrollView;
   public final TextView textView;
   // suggestion items list
   public final AppBarLayout appBar;
   public final MaterialTextView emptyTextView;
   public final SwitchMaterial switchView;
   public final ExtendedFloatingActionButton fab;
   public final RecyclerViewFastScroller fastScroller;
   public final RecyclerView recyclerView;

   /**
    * Form layout.
    */
   public ScreenBinding(CoordinatorLayout rootView, MaterialButton button, CoordinatorLayout coordinatorLayout, TextInputEditText emailEditText, TextInputLayout emailLayout, CircularProgressIndicator progressIndicator, NestedScrollView scrollView, TextView textView, MaterialToolbar toolbar) {
      this.rootView = rootView;
      this.button = button;
      this.coordinatorLayout = coordinatorLayout;
      this.emailEditText = emailEditText;
      this.emailLayout = emailLayout;
      this.progressIndicator = progressIndicator;
      this.scrollView = scrollView;
      this.textView = textView;
      this.toolbar = toolbar;
      // Final fields must be definitely assigned in every constructor, so the list-layout fields
      // get explicit nulls.
      this.appBar = null;
      this.emptyTextView = null;
      this.switchView = null;
      this.fab = null;
      this.fastScroller = null;
      this.recyclerView = null;
   }

   /**
    * List layout.
    */
   public ScreenBinding(CoordinatorLayout rootView, AppBarLayout appBar, CoordinatorLayout coordinatorLayout, MaterialTextView emptyTextView, SwitchMaterial switchView, ExtendedFloatingActionButton fab, RecyclerViewFastScroller fastScroller, RecyclerView recyclerView, MaterialToolbar toolbar) {
      this.rootView = rootView;
      this.appBar = appBar;
      this.coordinatorLayout = coordinatorLayout;
      this.emptyTextView = emptyTextView;
      this.switchView = switchView;
      this.fab = fab;
      this.fastScroller = fastScroller;
      this.recyclerView = recyclerView;
      this.toolbar = toolbar;
      // Likewise the form fields are nulled here, and any reader of them must allow for that.
      this.button = null;
      this.emailEditText = null;
      this.emailLayout = null;
      this.progressIndicator = null;
      this.scrollView = null;
      this.textView = null;
   }

   /**
    * Non-null whenever bind or inflate returned, since a null root fails on the first lookup.
    */
   public CoordinatorLayout getRoot() {
      return rootView;
   }

   /** Binds the forgot-password form. */
   public static ScreenBinding bind(View rootView) {
      // The CoordinatorLayout cast of the root runs first, so a root of another type fails with
      // ClassCastException before any lookup.
      return new ScreenBinding((CoordinatorLayout) rootView,
            (MaterialButton) find(rootView, R.id.button),
            (CoordinatorLayout) rootView,
            (TextInputEditText) find(rootView, R.id.emailEditText),
            (TextInputLayout) find(rootView, R.id.emailLayout),
            (CircularProgressIndicator) find(rootView, R.id.progressIndicator),
            (NestedScrollView) find(rootView, R.id.scrollView),
            (TextView) find(rootView, R.id.textView),
            (MaterialToolbar) find(rootView, R.id.toolbar));
   }

   /** Inflates and binds the suggestion items list. */
   public static ScreenBinding inflate(LayoutInflater inflater) {
      // No parent and no attaching: the detached root is what gets cast and searched.
      View rootView = inflater.inflate(R.layout.activity_suggestion_items, null, false);
      // Selects the list constructor because its second parameter is AppBarLayout, unlike the form
      // constructor's MaterialButton.
      return new ScreenBinding((CoordinatorLayout) rootView,
            (AppBarLayout) find(rootView, R.id.appBar),
            (CoordinatorLayout) rootView,
            (MaterialTextView) find(rootView, R.id.emptyTextView),
            (SwitchMaterial) find(rootView, R.id.switchView),
            (ExtendedFloatingActionButton) find(rootView, R.id.fab),
            (RecyclerViewFastScroller) find(rootView, R.id.fastScroller),
            (RecyclerView) find(rootView, R.id.recyclerView),
            (MaterialToolbar) find(rootView, R.id.toolbar));
   }

   /** The view with this id under the root; a missing one fails the binding. */
   private static View find(View rootView, int id) {
      // Returns a plain View; each call site casts it to the expected widget, so a type mismatch
      // throws ClassCastException there.
      View view = rootView.findViewById(id);
      if (view == null) {
         throw new NullPointerException("Missing required view with ID: "
               + rootView.getResources().getResourceName(id));
      }
      return view;
   }
}
