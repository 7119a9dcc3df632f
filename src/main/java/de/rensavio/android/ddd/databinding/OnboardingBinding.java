/*
 * Groups the onboarding screen's views so callers reach them as typed fields. inflate builds
 * activity_onboarding and passes the root to bind, which resolves each child through find. find
 * throws on the first id it cannot locate, and Java evaluates arguments left to right, so that is
 * the first absent one in the constructor call. The public constructor, unlike bind, accepts any
 * views without checking them.
 */
package de.rensavio.android.ddd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;

import de.rensavio.android.ddd.R;

/**
 * Views of the onboarding screen (activity_onboarding): the page pager with its tabs, the bottom bar
 * with next and skip, and the sign-in progress indicator.
 */
public final class OnboardingBinding {
   private final CoordinatorLayout rootView;
   public final LinearLayout bottomBar;
   /**
    * Same object as rootView; bind passes the cast root twice.
    */
   public final CoordinatorLayout coordinatorLayout;
   public final MaterialButton nextButton;
   public final CircularProgressIndicator progressIndicator;
   public final MaterialButton skipButton;
   public final TabLayout tabLayout;
   public final ViewPager2 viewPager;

   public OnboardingBinding(CoordinatorLayout rootView, LinearLayout bottomBar, CoordinatorLayout coordinatorLayout, MaterialButton nextButton, CircularProgressIndicator progressIndicator, MaterialButton skipButton, TabLayout tabLayout, ViewPager2 viewPager) {
      this.rootView = rootView;
      this.bottomBar = bottomBar;
      this.coordinatorLayout = coordinatorLayout;
      this.nextButton = nextButton;
      this.progressIndicator = progressIndicator;
      this.skipButton = skipButton;
      this.tabLayout = tabLayout;
      this.viewPager = viewPager;
   }

   public CoordinatorLayout getRoot() {
      return rootView;
   }

   /**
    * With no parent, the root's own layout attributes are not turned into layout parameters, and
    * attaching is left to the caller.
    */
   public static OnboardingBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static OnboardingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   public static OnboardingBinding bind(View rootView) {
      // The root cast is evaluated before any lookup, so a root that is not a CoordinatorLayout
      // fails with ClassCastException before an absent child can be reported. Each find result is
      // cast to its parameter type, so an id on a view of another type also throws
      // ClassCastException.
      return new OnboardingBinding((CoordinatorLayout) rootView,
            find(rootView, R.id.bottomBar),
            (CoordinatorLayout) rootView,
            find(rootView, R.id.nextButton),
            find(rootView, R.id.progressIndicator),
            find(rootView, R.id.skipButton),
            find(rootView, R.id.tabLayout),
            find(rootView, R.id.viewPager));
   }

   /** The view with this id under the root; a missing one fails the binding. */
   private static <T extends View> T find(View rootView, int id) {
      // T is inferred from the call site, so no cast happens here; it takes place where bind
      // passes the result on.
      T view = rootView.findViewById(id);
      if (view == null) {
         throw new NullPointerException("Missing required view with ID: "
               + rootView.getResources().getResourceName(id));
      }
      return view;
   }
}
