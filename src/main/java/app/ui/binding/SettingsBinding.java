/*
 * Holds views of two different screens behind broadly typed fields, filled by one of two
 * constructors whose parameter types differ. bind and inflate use the second, for the widget
 * configure screen. bind passes the root cast to CoordinatorLayout, which only the second
 * constructor accepts as its first argument, and the typed getters cast the fields back to that
 * constructor's widget classes. Unlike the other bindings, bind does not check its lookups, so a
 * missing id leaves its field null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import de.rensavio.android.ddd.R;

public final class SettingsBinding {
   /**
    * Typed as View, ViewGroup or TextView so that both constructors can store their different
    * widgets in the same fields.
    */
   public final View actionButton;
   public final AppBarLayout appBar;
   public final ViewGroup content;
   public final View fragmentContainer;
   public final ViewGroup list;
   public final TextView statusView;
   public final View switchView;
   public final View titleView;
   public final MaterialToolbar toolbar;
   private final View rootView;

   /**
    * Stores unrelated widget types, such as a ConstraintLayout as actionButton and a
    * SwipeRefreshLayout as switchView; the getters below throw ClassCastException on an instance
    * built this way.
    */
   public SettingsBinding(ConstraintLayout actionButton, FragmentContainerView fragmentContainer, AppBarLayout appBar, ConstraintLayout content, CoordinatorLayout rootView, MaterialTextView titleView, ExtendedFloatingActionButton statusView, RecyclerView list, SwipeRefreshLayout switchView, MaterialToolbar toolbar) {
      this.rootView = rootView;
      this.actionButton = actionButton;
      this.fragmentContainer = fragmentContainer;
      this.appBar = appBar;
      this.content = content;
      this.titleView = titleView;
      this.statusView = statusView;
      this.list = list;
      this.switchView = switchView;
      this.toolbar = toolbar;
   }

   public SettingsBinding(CoordinatorLayout rootView, AppBarLayout appBar, MaterialButton actionButton, CoordinatorLayout content, AutoCompleteTextView fragmentContainer, TextInputLayout titleView, AutoCompleteTextView statusView, TextInputLayout list, SwitchMaterial switchView, MaterialToolbar toolbar) {
      this.rootView = rootView;
      this.appBar = appBar;
      this.actionButton = actionButton;
      this.content = content;
      this.fragmentContainer = fragmentContainer;
      this.titleView = titleView;
      this.statusView = statusView;
      this.list = list;
      this.switchView = switchView;
      this.toolbar = toolbar;
   }

   public View getRoot() {
      return rootView;
   }

   /** The widget configure screen's names for the second constructor's views. */
   public MaterialButton getButton() {
      return (MaterialButton) actionButton;
   }

   public CoordinatorLayout getCoordinatorLayout() {
      return (CoordinatorLayout) content;
   }

   public AutoCompleteTextView getListExposedDropdownMenu() {
      // The second constructor receives the list dropdown as fragmentContainer and its layout as
      // titleView, so this cast matches bind's arguments.
      return (AutoCompleteTextView) fragmentContainer;
   }

   public AutoCompleteTextView getSortOrderExposedDropdownMenu() {
      // Likewise the sort-order dropdown goes to statusView and its layout to list.
      return (AutoCompleteTextView) statusView;
   }

   public SwitchMaterial getSwitchMaterial() {
      return (SwitchMaterial) switchView;
   }

   /** Inflates the widget configure screen, R.layout.activity_app_widget_configure. */
   public static SettingsBinding inflate(LayoutInflater inflater) {
      return bind(inflater.inflate(R.layout.activity_app_widget_configure, null, false));
   }

   public static SettingsBinding bind(View rootView) {
      // The result type of findViewById is inferred from each parameter, so arguments map by
      // position: the dropdowns land in fragmentContainer and statusView, and their layouts in
      // titleView and list.
      return new SettingsBinding((CoordinatorLayout) rootView, rootView.findViewById(R.id.appBar),
            rootView.findViewById(R.id.button), (CoordinatorLayout) rootView,
            rootView.findViewById(R.id.listExposedDropdownMenu), rootView.findViewById(R.id.listExposedDropdownMenuLayout),
            rootView.findViewById(R.id.sortOrderExposedDropdownMenu), rootView.findViewById(R.id.sortOrderExposedDropdownMenuLayout),
            rootView.findViewById(R.id.switchMaterial), rootView.findViewById(R.id.toolbar));
   }
}
