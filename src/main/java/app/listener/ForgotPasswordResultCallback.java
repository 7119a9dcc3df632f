/*
 * Handles the forgot-password screen's result for the sign-in activity held in target; only an OK
 * result shows the reset-mail snackbar.
 */
package app.listener;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.LifecycleOwnerKt;

import app.ui.ShowSignInSnackbarJobKt;

import de.rensavio.android.ddd.R;
import de.rensavio.android.ddd.activity.EmailSignInActivity;

import kotlin.Unit;

/**
 * The forgot-password screen's result, registered by the sign-in screen {@code target}: a sent
 * reset mail is told in a snackbar.
 */
public final class ForgotPasswordResultCallback implements ActivityResultCallback<ActivityResult> {
   public final Object target;

   public ForgotPasswordResultCallback(Object target) {
      this.target = target;
   }

   @Override
   public void onActivityResult(ActivityResult result) {
      // target is typed Object and cast on each result, so any other type throws
      // ClassCastException here.
      EmailSignInActivity activity = (EmailSignInActivity) target;
      ActivityResult activityResult = (ActivityResult) result;
      // -1 is Activity.RESULT_OK. Any other result code shows nothing.
      if (activityResult.getResultCode() == -1) {
         // launchWhenStarted suspends the block while the activity is below STARTED, so the
         // snackbar is not shown on a stopped screen.
         LifecycleOwnerKt.getLifecycleScope(activity).launchWhenStarted((scope, continuation) -> {
            ShowSignInSnackbarJobKt.showSignInSnackbarJob(activity, R.string.forgot_password_sent);
            return Unit.INSTANCE;
         });
      }
   }
}
