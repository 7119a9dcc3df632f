/*
 * Collects the page's six buttons under a ScrollView root. inflate builds fragment_page_sign_in
 * and hands the root to bind, which fetches each button through find. The first id that find
 * cannot locate ends the binding with a NullPointerException naming that id.
 */
package de.rensavio.android.ddd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.google.android.material.button.MaterialButton;

import de.rensavio.android.ddd.R;

/**
 * Views of the onboarding sign-in page (fragment_page_sign_in).
 */
public final class SignInPageBinding {
   private final ScrollView rootView;
   public final MaterialButton facebookButton;
   public final MaterialButton googleButton;
   public final MaterialButton privacyPolicyButton;
   public final MaterialButton signInNowButton;
   public final MaterialButton signUpButton;
   public final MaterialButton termsOfServiceButton;

   /**
    * Public and unchecked, so only bind guarantees that the buttons were actually found under
    * rootView.
    */
   public SignInPageBinding(ScrollView rootView, MaterialButton facebookButton, MaterialButton googleButton, MaterialButton privacyPolicyButton, MaterialButton signInNowButton, MaterialButton signUpButton, MaterialButton termsOfServiceButton) {
      this.rootView = rootView;
      this.facebookButton = facebookButton;
      this.googleButton = googleButton;
      this.privacyPolicyButton = privacyPolicyButton;
      this.signInNowButton = signInNowButton;
      this.signUpButton = signUpButton;
      this.termsOfServiceButton = termsOfServiceButton;
   }

   public ScrollView getRoot() {
      return rootView;
   }

   public static SignInPageBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   /**
    * Inflates without attaching; when attachToParent is true, parent must be non-null for addView.
    */
   public static SignInPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.fragment_page_sign_in, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   public static SignInPageBinding bind(View rootView) {
      // Arguments are evaluated left to right, the ScrollView cast first and then the buttons in
      // order, so with both signUpButton and termsOfServiceButton absent only signUpButton is
      // reported.
      return new SignInPageBinding((ScrollView) rootView,
            find(rootView, R.id.facebookButton),
            find(rootView, R.id.googleButton),
            find(rootView, R.id.privacyPolicyButton),
            find(rootView, R.id.signInNowButton),
            find(rootView, R.id.signUpButton),
            find(rootView, R.id.termsOfServiceButton));
   }

   /** The view with this id under the root; a missing one fails the binding. */
   private static <T extends View> T find(View rootView, int id) {
      // The generic result is cast where the value of find is used, so an id on a view that is not
      // a MaterialButton throws ClassCastException in bind.
      T view = rootView.findViewById(id);
      if (view == null) {
         throw new NullPointerException("Missing required view with ID: "
               + rootView.getResources().getResourceName(id));
      }
      return view;
   }
}
