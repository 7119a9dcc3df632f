/*
 * Holds a title view, a subtitle view and a toolbar in final fields set once by the constructor;
 * the CoordinatorLayout argument is not stored, and no inflation or lookup happens here.
 */
package app.ui.binding;

import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;

public final class ToolbarBinding {
   public final TextView titleView;
   public final MaterialToolbar toolbar;
   public final TextView subtitleView;

   public ToolbarBinding(CoordinatorLayout rootView, TextView titleView, MaterialToolbar toolbar, TextView subtitleView) {
      this.titleView = titleView;
      this.toolbar = toolbar;
      this.subtitleView = subtitleView;
   }
}
