package app.ui.binding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the form's views. Name and email each come as an input together with its layout.
 */
public final class FormBinding {
   public final MaterialButton cancelButton;
   public final MaterialButton saveButton;
   public final TextInputLayout emailLayout;
   public final CoordinatorLayout root;
   public final TextInputEditText emailInput;
   public final CircularProgressIndicator progress;
   public final TextInputEditText nameInput;
   public final NestedScrollView scrollView;
   public final TextInputLayout nameLayout;
   public final MaterialToolbar toolbar;

   /**
    * The two MaterialButtons and the two TextInputEditTexts share types, so swapped arguments
    * still compile. Keep each argument assigned to its matching field.
    */
   public FormBinding(CoordinatorLayout rootView, MaterialButton cancelButton, CoordinatorLayout root, TextInputEditText nameInput, TextInputLayout nameLayout, MaterialButton saveButton, TextInputEditText emailInput, TextInputLayout emailLayout, CircularProgressIndicator progress, NestedScrollView scrollView, MaterialToolbar toolbar) {
      this.cancelButton = cancelButton;
      this.root = root;
      this.nameInput = nameInput;
      this.nameLayout = nameLayout;
      this.saveButton = saveButton;
      this.emailInput = emailInput;
      this.emailLayout = emailLayout;
      this.progress = progress;
      this.scrollView = scrollView;
      this.toolbar = toolbar;
   }
}
