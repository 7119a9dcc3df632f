/*
 * Holds a container frame, a coordinator root, a progress indicator and a toolbar in final fields
 * set once by the constructor. It does no inflation or lookup, and only the four views after
 * rootView are stored.
 */
package app.ui.binding;

import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class LoadingBinding {
   public final FrameLayout container;
   public final CoordinatorLayout root;
   public final CircularProgressIndicator progress;
   public final MaterialToolbar toolbar;

   public LoadingBinding(CoordinatorLayout rootView, FrameLayout container, CoordinatorLayout root, CircularProgressIndicator progress, MaterialToolbar toolbar) {
      this.container = container;
      this.root = root;
      this.progress = progress;
      this.toolbar = toolbar;
   }
}
