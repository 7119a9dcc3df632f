package app.ui.binding;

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

/**
 * Fields use broad view types so two different layouts fit one binding. Callers must cast back
 * according to the constructor that was used.
 */
public final class ScreenBinding {
   public final View appBar;
   public final View indicator;
   public final ViewGroup list;
   public final CoordinatorLayout root;
   public final TextView statusView;
   public final View switchView;
   public final TextView titleView;
   public final MaterialToolbar toolbar;

   /**
    * Form layout: appBar is a button, list a NestedScrollView, indicator a progress indicator.
    */
   public ScreenBinding(CoordinatorLayout rootView, MaterialButton appBar, CoordinatorLayout root, TextInputEditText titleView, TextInputLayout switchView, CircularProgressIndicator indicator, NestedScrollView list, TextView statusView, MaterialToolbar toolbar) {
      this.appBar = appBar;
      this.root = root;
      this.titleView = titleView;
      this.switchView = switchView;
      this.indicator = indicator;
      this.list = list;
      this.statusView = statusView;
      this.toolbar = toolbar;
   }

   /**
    * List layout: list is a RecyclerView, indicator a fast scroller, statusView an extended
    * floating action button.
    */
   public ScreenBinding(CoordinatorLayout rootView, AppBarLayout appBar, CoordinatorLayout root, MaterialTextView titleView, SwitchMaterial switchView, ExtendedFloatingActionButton statusView, RecyclerViewFastScroller indicator, RecyclerView list, MaterialToolbar toolbar) {
      this.appBar = appBar;
      this.root = root;
      this.titleView = titleView;
      this.switchView = switchView;
      this.statusView = statusView;
      this.indicator = indicator;
      this.list = list;
      this.toolbar = toolbar;
   }
}
