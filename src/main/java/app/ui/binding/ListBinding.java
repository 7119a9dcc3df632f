package app.ui.binding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;

/**
 * Holds the title view, toolbar and recycler. Constructor order differs from field order, so pass
 * arguments by the parameter list.
 */
public final class ListBinding {
   public final MaterialTextView titleView;
   public final MaterialToolbar toolbar;
   public final RecyclerView recycler;

   public ListBinding(CoordinatorLayout rootView, MaterialTextView titleView, RecyclerView recycler, MaterialToolbar toolbar) {
      this.titleView = titleView;
      this.recycler = recycler;
      this.toolbar = toolbar;
   }
}
