/*
 * Turns the Google sign-in activity's result into either an account or an ApiException. The
 * intent's status and account extras become a GoogleSignInResult, which becomes a completed Task,
 * and getResult unwraps it. An account shows loading, starts handleGoogleSignInAccount on the IO
 * dispatcher and signs the client out. An ApiException's status code chooses between a network
 * message, a reset of the screen and an unexpected-error message.
 */
package app.listener;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.ui.GoogleSignInCoroutineKt;
import app.ui.SignInActivity;

import de.rensavio.android.ddd.R;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * The Google sign-in screen's result, registered by {@code target}: the account goes on to the
 * server, a failure back to the screen.
 */
public final class GoogleSignInResultCallback implements ActivityResultCallback<ActivityResult> {
   public final Object target;

   public GoogleSignInResultCallback(Object target) {
      this.target = target;
   }

   @Override
   public void onActivityResult(ActivityResult result) {
      SignInActivity fragment = (SignInActivity) target;
      ActivityResult activityResult = (ActivityResult) result;
      Intent data = activityResult.getData();
      GoogleSignInResult signInResult;
      if (data == null) {
         // A missing intent counts as an internal error, which ends below in the error_unexpected
         // message.
         signInResult = new GoogleSignInResult(null, Status.RESULT_INTERNAL_ERROR);
      } else {
         Status status = (Status) data.getParcelableExtra("googleSignInStatus");
         GoogleSignInAccount account = (GoogleSignInAccount) data.getParcelableExtra("googleSignInAccount");
         if (account == null) {
            // Without an account, the intent's own status is kept, or an internal error if that is
            // missing too.
            signInResult = new GoogleSignInResult(null, status == null ? Status.RESULT_INTERNAL_ERROR : status);
         } else {
            // An account is enough for success; any status the intent carried is replaced by
            // RESULT_SUCCESS.
            signInResult = new GoogleSignInResult(account, Status.RESULT_SUCCESS);
         }
      }
      Status status = signInResult.getStatus();
      GoogleSignInAccount signedInAccount;
      Task<GoogleSignInAccount> task;
      // Status codes of zero or below count as success, which covers CommonStatusCodes
      // SUCCESS (0) and SUCCESS_CACHE (-1). An account is also required: a success status
      // with no account still goes down the failure path.
      if (status.getStatusCode() <= 0 && (signedInAccount = signInResult.getSignInAccount()) != null) {
         // Tasks.forResult and forException give tasks that are already complete, so getResult
         // below returns or throws at once.
         task = Tasks.forResult(signedInAccount);
      } else {
         // The ApiException keeps the status, so its status code is what the branch at the end
         // tests.
         ApiException exception = ApiExceptionUtil.fromStatus(status);
         task = Tasks.forException(exception);
      }
      Object outcome;
      try {
         // getResult rethrows the stored ApiException. The catch carries the error on in
         // outcome, and the failure branch below reads it from there.
         outcome = (GoogleSignInAccount) task.getResult(ApiException.class);
      } catch (Throwable e) {
         outcome = e;
      }
      if (!(outcome instanceof Throwable)) {
         GoogleSignInAccount account = (GoogleSignInAccount) outcome;
         // A success without an account is treated as an error, not ignored.
         if (account == null) {
            throw new IllegalStateException("Invalid Google account");
         }
         // showLoading runs before the launch, so progress is shown while
         // handleGoogleSignInAccount works on the IO dispatcher.
         fragment.showLoading();
         // lifecycleScope is cancelled when the activity is destroyed, and the coroutine is
         // cancelled with it.
         BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                 (scope, continuation) -> GoogleSignInCoroutineKt.handleGoogleSignInAccount(account, fragment, continuation));
         // signOut is called as soon as launch returns, without waiting for the coroutine.
         fragment.getSignInClient().signOut();
      }
      Throwable error = outcome instanceof Throwable ? (Throwable) outcome : null;
      // Only ApiException failures reach a message; on the success path error is null and nothing
      // here runs.
      if (error != null && error instanceof ApiException) {
         int statusCode = ((ApiException) error).getStatusCode();
         // Here 7 is CommonStatusCodes.NETWORK_ERROR. 12501 and 12502 are the Google sign-in
         // "cancelled" and "already in progress" codes, so neither shows an error and the
         // screen is reset instead.
         if (statusCode != 7) {
            // Example: code 12501 calls onAuthReady and shows nothing, while any code other than
            // 7, 12501 and 12502 shows error_unexpected.
            if (statusCode != 12501 && statusCode != 12502) {
               fragment.showError(R.string.error_unexpected);
            } else {
               fragment.onAuthReady();
            }
         } else {
            fragment.showError(R.string.error_network);
         }
      }
   }
}
