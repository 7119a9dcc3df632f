package app.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import app.onboarding.SignInPageFragment
import com.facebook.FacebookActivity
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.model.User
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.UUID

/**
 * Base for screens that sign in with Facebook or Google; subclasses supply the UI reactions
 * through the abstract methods below.
 */
abstract class SignInActivity : AppCompatActivity(), SignInPageFragment.SignInPageListener,
    FacebookCallback<LoginResult> {
    private val signInClient: r4.a_2 by lazy {
        val options = GoogleSignInOptions.B
        val setBuilder = HashSet<Scope>()
        val scopesBuilder = HashMap<Any, Any>()
        x4.n_2.h(options)
        setBuilder.addAll(options.r)
        val clientId = options.x
        setBuilder.add(GoogleSignInOptions.C)
        // When both F and E are present, E is dropped so that only F is requested.
        if (setBuilder.contains(GoogleSignInOptions.F) && setBuilder.contains(GoogleSignInOptions.E)) {
            setBuilder.remove(GoogleSignInOptions.E)
        }
        // C was added just above, so the set is never empty here and D is added whenever options.t
        // is true.
        if (options.t && (options.s == null || !setBuilder.isEmpty())) {
            setBuilder.add(GoogleSignInOptions.D)
        }
        // The scope set is copied into a list, so later changes to setBuilder do not reach the
        // options.
        val signInOptions = GoogleSignInOptions(
            3, ArrayList(setBuilder), options.s, options.t,
            options.u, options.v, options.w, clientId,
            GoogleSignInOptions.A(options.y),
            options.z
        )
        r4.a_2(this, signInOptions)
    }

    /**
     * Lazy, so onCreate registers its login handler on the same instance that onActivityResult
     * later routes results through.
     */
    private val callbackManager: l2.l_2 by lazy(CallbackManagerFactory)
    private object CallbackManagerFactory : () -> l2.l_2 {
        override fun invoke(): l2.l_2
            = b3.d_2()
    }

    private val signInLauncher = registerForActivityResult(StartActivityForResult())
    { result ->
    }

    private val emailSignInLauncher = registerForActivityResult(
            StartActivityForResult())
    { result ->

    }

    private val activityLauncher = registerForActivityResult(
            StartActivityForResult())
    { result ->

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

    /**
     * The exact message is compared, so any other error text, or a null message, shows the generic
     * error.
     */
    final override fun onError(error: FacebookException) {
        l3.x_2.f_3.a().b()
        if (error.message == "net::ERR_INTERNET_DISCONNECTED")
            showError(R.string.error_network)
        else
            showError(R.string.error_unexpected)
    }

    final override fun onCancel() {
        l3.x_2.f_3.a().b()
        handleLoginCancel()
    }

    final override fun onSuccess(result: LoginResult) {
        showLoading()
        // When the Graph "me" response carries no user object, the callback returns early.
        val request = GraphRequest.newMeRequest(result.accessToken) { me, response ->
            me ?: return@newMeRequest

        }
        // Only the fields "email,name" are requested.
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
        val autoInitSetting = l2.l0_2.e
        autoInitSetting.c = true
        autoInitSetting.d = System.currentTimeMillis()
        if (l2.l0_2.c.get()) {
            l2.l0_2.g(autoInitSetting)
        } else {
            l2.l0_2.c()
        }
        l2.q_2.t = true
        l2.q_2.t = true
        val loginManager = l3.x_2.f_3.a()
        val callbackManager = callbackManager
        // Only b3.d_2 holds the request-code map used below, so any other manager type fails here
        // instead of dropping results later.
        if (callbackManager !is b3.d_2) {
            throw FacebookException("Unexpected CallbackManager, please use the provided Factory.")
        }
        // The same Login request code keys the handler here, the pending handler and
        // startActivityForResult in startFacebookLogin.
        val requestCode = b3.d_2.c_2.Login.f()
        callbackManager.a[requestCode] = l3.v(
            loginManager, this)
    }

    fun startFacebookLogin() {
        val loginManager = l3.x_2.f_3.a()
        val permissions = listOf("email")

        // Any publish or manage permission throws before anything is logged or started.
        var isPublishPermission = false
        val iterator = permissions.iterator()
        while (iterator.hasNext()) {
            val s = iterator.next()
            isPublishPermission = l3.x_2.a_2.b(s)
            if (isPublishPermission) {
                throw FacebookException("Cannot pass a publish or manage permission ($s) to a request for read authorization")
            }
        }
        val loginHelper = l3.q_2(permissions)
        Log.w(l3.x_2.h, "You're calling logging in Facebook with an activity supports androidx activity result APIs. Please follow our document to upgrade to new APIs to avoid overriding onActivityResult().")
        var codeChallenge = loginHelper.c
        // S256 is the default. If transforming the challenge throws, the untransformed value is
        // sent with PLAIN instead.
        var codeVerifierMethod = l3.a_2.S256
        try {
            codeChallenge = d5.b_2.n(codeChallenge)
        } catch (e: FacebookException) {
            codeVerifierMethod = l3.a_2.PLAIN
        }
        val authId = loginManager.a
        val permissions1 = loginHelper.a.toSet()
        val behavior = loginManager.b
        val defaultAudience = loginManager.d
        val facebookAppId = l2.q_2.b()
        // A fresh random id is made for each login attempt.
        val e2eStr = UUID.randomUUID().toString()
        val targetApp = loginManager.e
        val applicationId = loginHelper.b
        val authType = loginHelper.c
        val request = l3.p_2.d_2(authId, permissions1, behavior,
            defaultAudience, facebookAppId, e2eStr, targetApp,
            applicationId, authType, codeChallenge, codeVerifierMethod)
        request.v = l2.a_2.b_2.c()
        request.z = null
        request.A = false
        request.C = false
        request.D = false
        var intent: Intent? = null
        var started = false
        // Logging happens only when a(this) returns a logger. A JSONException drops the extras,
        // but the start event is still logged.
        l3.x_2.b_2.a.a(this)?.let {
            // request.C is set to false above, so this is always "fb_mobile_login_start".
            val pingLoggerEvent = if (request.C) "foa_mobile_login_start" else "fb_mobile_login_start"
            val last_params = l3.u_2.a_2.a(request.u)
            try {
                val extrasJson = JSONObject()
                extrasJson.put("login_behavior", request.q.toString())
                extrasJson.put("request_code", b3.d_2.c_2.Login.f())
                extrasJson.put("permissions", TextUtils.join(",", request.r as Iterable<*>))
                extrasJson.put("default_audience", request.s.toString())
                extrasJson.put("isReauthorize", request.v)
                if (it.c != null) {
                    extrasJson.put("facebookVersion", it.c)
                }
                if (request.B != null) {
                    extrasJson.put("target_app", request.B.q)
                }
                last_params.putString("6_extras", extrasJson.toString())
            } catch (e: JSONException) {
            }
            it.b.a(pingLoggerEvent, last_params)
        }

        val key = b3.d_2.c_2.Login.f()
        val pendingLoggerHandler = l3.w_2(loginManager)
        // Checked under the lock, so a handler already registered for this key is kept and not
        // replaced.
        synchronized(b3.d_2.b) {
            if (!b3.d_2.c.containsKey(key)) {
                b3.d_2.c[key] = pendingLoggerHandler
            }

        }

        intent = Intent()
        intent.setClass(l2.q_2.a(), FacebookActivity::class.java)
        intent.action = request.q.toString()
        val extras = Bundle()
        extras.putParcelable("request", request)
        intent.putExtra("com.facebook.LoginFragment:Request", extras)
        // If FacebookActivity cannot be resolved, or starting it throws, started stays false.
        if (l2.q_2.a().packageManager.resolveActivity(intent, 0) != null) {
            try {
                this.startActivityForResult(intent, key)
                started = true
            } catch (e: ActivityNotFoundException) {

            }
        }

        // The failure is reported as ERROR through the login manager first, then thrown to the
        // caller.
        if (!started) {
            val exception = FacebookException("Log in attempt failed: FacebookActivity could not be started. Please make sure you added FacebookActivity to the AndroidManifest.")
            l3.x_2.a(this, l3.p_2.e_2.a_2.ERROR, null, exception, false, request)
            throw exception
        }
    }

    fun launchGoogleSignIn() {
        val options = signInClient.d as GoogleSignInOptions
        // c() counts from 1. Result 1 gives the fallback intent with the APPAUTH action, 2 the
        // plain intent, and anything else the NO_IMPL intent.
        val intent = when (r4.g_2.a[signInClient.c() - 1]) {
            1 -> {
                s4.h_2.a.a("getFallbackSignInIntent()")
                s4.h_2.a(signInClient.a, options).apply {
                    action = "com.google.android.gms.auth.APPAUTH_SIGN_IN"
                }
            }
            2 -> s4.h_2.a(signInClient.a, options)
            else -> {
                s4.h_2.a.a("getNoImplementationSignInIntent()")
                s4.h_2.a(signInClient.a, options).apply {
                    action = "com.google.android.gms.auth.NO_IMPL"
                }
            }
        }
        signInLauncher.launch(intent)
    }

    /**
     * Facebook results go to callbackManager first. super is still needed because the androidx
     * activity-result launchers receive their results through it.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.a(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
