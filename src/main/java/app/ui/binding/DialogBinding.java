package app.ui.binding;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Holds the dialog's two inputs and two buttons. Same-typed arguments compile when swapped, so
 * follow the parameter order.
 */
public final class DialogBinding {
   public final MaterialButton saveButton;
   public final TextInputEditText emailInput;
   public final TextInputEditText nameInput;
   public final MaterialButton cancelButton;

   public DialogBinding(NestedScrollView rootView, MaterialButton cancelButton, TextInputEditText nameInput, TextInputEditText emailInput, MaterialButton saveButton) {
      this.cancelButton = cancelButton;
      this.nameInput = nameInput;
      this.emailInput = emailInput;
      this.saveButton = saveButton;
   }
}
