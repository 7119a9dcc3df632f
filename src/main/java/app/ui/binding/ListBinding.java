/*
 * Inflates the suggestion-lists screen and binds its empty-state text, list and toolbar by id.
 * bind checks the three ids in that order inside a labelled block. The first null lookup breaks
 * out with id still holding that view's id, which is turned into its resource name for the
 * NullPointerException.
 */
package app.ui.binding;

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

public final class ListBinding {
   private final CoordinatorLayout rootView;
   public final MaterialTextView emptyTextView;
   public final MaterialToolbar toolbar;
   public final RecyclerView recyclerView;

   /**
    * Arguments come as empty text, recycler, toolbar, which differs from the field order above.
    */
   public ListBinding(CoordinatorLayout rootView, MaterialTextView emptyTextView, RecyclerView recyclerView, MaterialToolbar toolbar) {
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
   public static ListBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflated without attaching, so the returned view is the layout root that bind casts to
      // CoordinatorLayout.
      View root = inflater.inflate(R.layout.activity_suggestion_lists, parent, false);
      if (attachToParent) {
         // parent must be non-null when attachToParent is true.
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static ListBinding bind(@NonNull View rootView) {
      // Assigned before each lookup, so it names the missing view when the block is left by a
      // break.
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
         // Reached only when all three lookups found a view; the root cast throws
         // ClassCastException if the root is another type.
         return new ListBinding((CoordinatorLayout) rootView, emptyTextView, recyclerView, toolbar);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
