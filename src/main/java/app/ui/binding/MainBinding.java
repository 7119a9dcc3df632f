package app.ui.binding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Holds the main screen's views: top and bottom app bars, a floating action button and the
 * recycler list. Each is set once.
 */
public final class MainBinding {
   public final AppBarLayout appBar;
   public final BottomAppBar bottomBar;
   public final FloatingActionButton fab;
   public final CoordinatorLayout root;
   public final RecyclerView recycler;
   public final MaterialTextView subtitleView;
   public final MaterialTextView titleView;
   public final MaterialToolbar toolbar;

   /**
    * bottomAppBar is stored as bottomBar. titleView and subtitleView share a type, so the compiler
    * does not catch their order.
    */
   public MainBinding(ConstraintLayout rootView, AppBarLayout appBar, BottomAppBar bottomAppBar, CoordinatorLayout root, MaterialTextView titleView, MaterialTextView subtitleView, FloatingActionButton fab, RecyclerView recycler, MaterialToolbar toolbar) {
      this.appBar = appBar;
      this.bottomBar = bottomAppBar;
      this.root = root;
      this.titleView = titleView;
      this.subtitleView = subtitleView;
      this.fab = fab;
      this.recycler = recycler;
      this.toolbar = toolbar;
   }
}
