/*
 * Binds the onboarding benefit page, a LinearLayout root with a get-started button. inflate
 * creates the page and passes it to bind, which looks up the button through find and wraps both
 * views. find throws with the resource name of any id it cannot find, so a layout without the
 * button fails when it is bound rather than when the button is first used.
 */
package de.rensavio.android.ddd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import de.rensavio.android.ddd.R;

/**
 * Views of the onboarding benefit page (fragment_page_top_user_benefit).
 */
public final class UserBenefitBinding {
   private final LinearLayout rootView;
   public final MaterialButton getStartedButton;

   public UserBenefitBinding(LinearLayout rootView, MaterialButton getStartedButton) {
      this.rootView = rootView;
      this.getStartedButton = getStartedButton;
   }

   public LinearLayout getRoot() {
      return rootView;
   }

   public static UserBenefitBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static UserBenefitBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The page is inflated unattached so the parent only supplies layout params; with
      // attachToParent true, the parent must not be null.
      View root = inflater.inflate(R.layout.fragment_page_top_user_benefit, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   public static UserBenefitBinding bind(View rootView) {
      return new UserBenefitBinding((LinearLayout) rootView,
            find(rootView, R.id.getStartedButton));
   }

   /** The view with this id under the root; a missing one fails the binding. */
   private static <T extends View> T find(View rootView, int id) {
      T view = rootView.findViewById(id);
      if (view == null) {
         throw new NullPointerException("Missing required view with ID: "
               + rootView.getResources().getResourceName(id));
      }
      return view;
   }
}
