/*
 * Inflates the edit-item sheet, optionally attaches it to a parent, and looks each required view
 * up by id into final fields. bind evaluates its lookups left to right, so the first missing id
 * among button, name, quantity and unit fails with a NullPointerException naming that id, and no
 * binding is made.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import de.rensavio.android.ddd.R;

/**
 * Holds the edit-item sheet's two inputs and two buttons (sheet_edit_item).
 */
public final class DialogBinding {
   /**
    * The layout's root, cast in bind; callers reach it through getRoot.
    */
   private final NestedScrollView rootView;
   public final MaterialButton button;
   public final TextInputEditText nameEditText;
   public final TextInputEditText quantityEditText;
   public final MaterialButton unitButton;

   /**
    * Same-typed arguments compile when swapped, so follow the parameter order.
    */
   public DialogBinding(NestedScrollView rootView, MaterialButton button, TextInputEditText nameEditText, TextInputEditText quantityEditText, MaterialButton unitButton) {
      this.rootView = rootView;
      this.button = button;
      this.nameEditText = nameEditText;
      this.quantityEditText = quantityEditText;
      this.unitButton = unitButton;
   }

   public NestedScrollView getRoot() {
      return rootView;
   }

   public static DialogBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static DialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Passing false makes inflate return the inflated root rather than the parent; attaching is
      // then done by hand.
      View root = inflater.inflate(R.layout.sheet_edit_item, parent, false);
      if (attachToParent) {
         // parent must be non-null whenever attachToParent is true.
         parent.addView(root);
      }
      return bind(root);
   }

   public static DialogBinding bind(View rootView) {
      return new DialogBinding((NestedScrollView) rootView,
            find(rootView, R.id.button),
            find(rootView, R.id.nameEditText),
            find(rootView, R.id.quantityEditText),
            find(rootView, R.id.unitButton));
   }

   /** The view with this id under the root; a missing one fails the binding. */
   private static <T extends View> T find(View rootView, int id) {
      // T is inferred from the constructor parameter it fills, so a view of the wrong type fails
      // with ClassCastException at the call in bind.
      T view = rootView.findViewById(id);
      if (view == null) {
         throw new NullPointerException("Missing required view with ID: "
               + rootView.getResources().getResourceName(id));
      }
      return view;
   }
}
