/*
 * Abstract sign-in screen that runs Google, Facebook and e-mail sign-in and reports each outcome
 * through abstract hooks that subclasses implement. Google sign-in launches the client's intent
 * through an activity-result launcher whose result goes to GoogleSignInResultCallback, and the
 * e-mail launchers unpack a returned User. For Facebook, onCreate initializes the SDK and
 * registers this activity with callbackManager, and onActivityResult must forward results there
 * for onSuccess, onCancel or onError to run. A successful Facebook login requests the Graph user's
 * email and name and then runs FacebookSignInCoroutine on the IO dispatcher.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.listener.GoogleSignInResultCallback
import app.onboarding.SignInPageFragment
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.model.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class SignInActivity : AppCompatActivity(), SignInPageFragment.SignInPageListener,
    FacebookCallback<LoginResult> {
    val signInClient: GoogleSignInClient by lazy {
        // The default sign-in also asks for the e-mail address.
        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        GoogleSignIn.getClient(this, signInOptions)
    }

    /**
     * Created lazily on first use, which is the registerCallback call in onCreate.
     */
    private val callbackManager: CallbackManager by lazy(CallbackManagerFactory)
    private object CallbackManagerFactory : () -> CallbackManager {
        override fun invoke(): CallbackManager
            = CallbackManager.Factory.create()
    }

    /**
     * Launchers are registered as fields during construction, because activity-result registration
     * has to happen before the activity is started.
     */
    private val signInLauncher = registerForActivityResult(StartActivityForResult())
    { result ->
        GoogleSignInResultCallback(this).onActivityResult(result)
    }

    /**
     * The e-mail sign-in screen returns the signed-in user.
     */
    val emailSignInLauncher = registerForActivityResult(
            StartActivityForResult())
    { result ->
        if (result.resultCode == RESULT_OK) {
            // A result without data or without the user extra is ignored.
            result.data?.getParcelableExtra<User>(Intent.EXTRA_USER)?.let { onUserLoaded(it) }
        }
    }

    /**
     * The e-mail sign-up screen returns the created user.
     */
    val emailSignUpLauncher = registerForActivityResult(
            StartActivityForResult())
    { result ->
        if (result.resultCode == RESULT_OK) {
            result.data?.getParcelableExtra<User>(Intent.EXTRA_USER)?.let { onUserCreated(it) }
        }
    }

    abstract fun showError(error: Int)
    abstract fun handleLoginCancel()
    abstract fun showLoading()
    abstract fun onAuthReady()
    abstract fun onSignedOut()
    abstract fun onUserCreated(user: User)
    abstract fun onUserUpdated(user: User)
    abstract fun onUserSaved(user: User)
    abstract fun onUserLoaded(user: User)

    final override fun onError(error: FacebookException) {
        // Logging out first clears the Facebook session before the error is shown.
        LoginManager.getInstance().logOut()
        // Only this exact message counts as a network error; any other Facebook error shows
        // error_unexpected.
        if (error.message == "net::ERR_INTERNET_DISCONNECTED")
            showError(R.string.error_network)
        else
            showError(R.string.error_unexpected)
    }

    final override fun onCancel() {
        LoginManager.getInstance().logOut()
        handleLoginCancel()
    }

    final override fun onSuccess(result: LoginResult) {
        showLoading()
        // A response without a user object is ignored, and no further hook is called.
        val request = GraphRequest.newMeRequest(result.accessToken) { me, response ->
            me ?: return@newMeRequest
            // The backend gets the Facebook id, the e-mail and the name of the Graph user.
            lifecycleScope.launch(Dispatchers.IO) {
                // The id is read with getString, while optString lets a missing email or name
                // through.
                FacebookSignInCoroutine(me.getString("id"), me.optString("email"),
                    me.optString("name"), this@SignInActivity).run()
            }
        }
        // Asks Graph only for the email and name fields, joined as "email,name".
        val parameters = Bundle().apply { putString(
            "fields",
            TextUtils.join(",", listOf("email", "name").asIterable()))}
        request.parameters = parameters
        request.executeAsync()
    }

    /* LIFECYCLE */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Facebook SDK: store the enabled setting, then mark the SDK as fully initialized
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()
        // Results for the login request code reach this activity's callbacks through
        // callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, this)
    }

    fun startFacebookLogin() {
        // Only read permissions are asked for; FacebookActivity returns through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("email"))
    }

    fun launchGoogleSignIn() {
        signInLauncher.launch(signInClient.signInIntent)
    }

    /**
     * Forwarding to callbackManager is what delivers Facebook login results to onSuccess, onCancel
     * or onError.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
