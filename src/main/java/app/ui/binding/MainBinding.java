/*
 * Inflates the items screen and binds eight views by id into final fields, keeping the
 * ConstraintLayout root for getRoot. bind looks ids up in a fixed order inside a labelled block:
 * app bar, bottom app bar, coordinator, empty text, error text, fab, recycler, toolbar. The first
 * missing one exits the block and raises a NullPointerException with that id's resource name. Only
 * a complete lookup reaches the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

import de.rensavio.android.ddd.R;

public final class MainBinding {
   /**
    * Root of the bound layout, held as a ConstraintLayout; the coordinator layout is found
    * separately by its own id.
    */
   private final ConstraintLayout rootView;
   public final AppBarLayout appBarLayout;
   public final BottomAppBar bottomAppBar;
   public final FloatingActionButton fab;
   public final CoordinatorLayout coordinatorLayout;
   public final RecyclerView recyclerView;
   public final MaterialTextView errorTextView;
   public final MaterialTextView emptyTextView;
   public final MaterialToolbar toolbar;

   /**
    * emptyTextView and errorTextView share a type, so the compiler does not catch their order.
    */
   public MainBinding(ConstraintLayout rootView, AppBarLayout appBarLayout, BottomAppBar bottomAppBar, CoordinatorLayout coordinatorLayout, MaterialTextView emptyTextView, MaterialTextView errorTextView, FloatingActionButton fab, RecyclerView recyclerView, MaterialToolbar toolbar) {
      this.rootView = rootView;
      this.appBarLayout = appBarLayout;
      this.bottomAppBar = bottomAppBar;
      this.coordinatorLayout = coordinatorLayout;
      this.emptyTextView = emptyTextView;
      this.errorTextView = errorTextView;
      this.fab = fab;
      this.recyclerView = recyclerView;
      this.toolbar = toolbar;
   }

   @NonNull
   public ConstraintLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static MainBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // false makes inflate return the layout root itself, which bind needs.
      View root = inflater.inflate(R.layout.activity_items, parent, false);
      if (attachToParent) {
         // parent must be non-null here, or addView throws NullPointerException.
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static MainBinding bind(@NonNull View rootView) {
      // Set before each lookup, so after a break it holds the id that was not found.
      int id;
      missingId: {
         id = R.id.appBarLayout;
         AppBarLayout appBarLayout = rootView.findViewById(id);
         if (appBarLayout == null) {
            break missingId;
         }
         id = R.id.bottomAppBar;
         BottomAppBar bottomAppBar = rootView.findViewById(id);
         if (bottomAppBar == null) {
            break missingId;
         }
         id = R.id.coordinatorLayout;
         CoordinatorLayout coordinatorLayout = rootView.findViewById(id);
         if (coordinatorLayout == null) {
            break missingId;
         }
         // The two MaterialTextViews are told apart only by their ids; in the constructor call the
         // empty text comes before the error text.
         id = R.id.emptyTextView;
         MaterialTextView emptyTextView = rootView.findViewById(id);
         if (emptyTextView == null) {
            break missingId;
         }
         id = R.id.errorTextView;
         MaterialTextView errorTextView = rootView.findViewById(id);
         if (errorTextView == null) {
            break missingId;
         }
         id = R.id.fab;
         FloatingActionButton fab = rootView.findViewById(id);
         if (fab == null) {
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
         // All eight views were found; the root cast throws ClassCastException if the given root
         // is not a ConstraintLayout.
         return new MainBinding((ConstraintLayout) rootView, appBarLayout, bottomAppBar, coordinatorLayout, emptyTextView, errorTextView, fab, recyclerView, toolbar);
      }
      // getResourceName throws Resources.NotFoundException for an id without a name; otherwise the
      // message ends with a name in package:type/entry form.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
