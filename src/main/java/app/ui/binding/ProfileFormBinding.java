package app.ui.binding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Same shape as FormBinding, but with a phone field in place of email and no save button.
 */
public final class ProfileFormBinding {
   public final MaterialButton cancelButton;
   public final CoordinatorLayout root;
   public final TextInputEditText nameInput;
   public final TextInputLayout nameLayout;
   public final CircularProgressIndicator progress;
   public final NestedScrollView scrollView;
   public final TextInputEditText phoneInput;
   public final TextInputLayout phoneLayout;
   public final MaterialToolbar toolbar;

   /**
    * The name and phone arguments have the same types, so a swapped pair compiles silently. Follow
    * the parameter order.
    */
   public ProfileFormBinding(CoordinatorLayout rootView, MaterialButton cancelButton, CoordinatorLayout root, TextInputEditText nameInput, TextInputLayout nameLayout, TextInputEditText phoneInput, TextInputLayout phoneLayout, CircularProgressIndicator progress, NestedScrollView scrollView, MaterialToolbar toolbar) {
      this.cancelButton = cancelButton;
      this.root = root;
      this.nameInput = nameInput;
      this.nameLayout = nameLayout;
      this.phoneInput = phoneInput;
      this.phoneLayout = phoneLayout;
      this.progress = progress;
      this.scrollView = scrollView;
      this.toolbar = toolbar;
   }
}
