/*
 * Fragment for the sign-in onboarding page. It inflates the page layout into a view binding and
 * gives each of six buttons a click listener object, built from this fragment and a 0 or 1
 * argument. The host must implement SignInPageListener, because onAttach casts the context to it.
 * The binding exists only from onCreateView until onDestroyView, so the binding!! calls in
 * onViewCreated rely on Android calling onCreateView first.
 */
package app.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import de.rensavio.android.ddd.databinding.SignInPageBinding
import de.rensavio.android.ddd.R

/**
 * Onboarding page that offers signing in or signing up.
 */
class SignInPageFragment : Fragment() {

    /**
     * Callbacks that the host context implements; onAttach stores the host as this type.
     */
    interface SignInPageListener {
        fun onSignUpClicked()

        fun onSignInClicked()

        fun onFacebookClicked()

        fun onGoogleClicked()
    }

    /**
     * Set from the host in onAttach. A click with no listener throws.
     */
    @JvmField
    var listener: SignInPageListener? = null

    var binding: SignInPageBinding? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_page_sign_in, container, false)
        binding = SignInPageBinding.bind(view)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view tree, since the fragment instance can outlive its
        // view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Buttons
        binding!!.signUpButton.setOnClickListener(PreviousNextClickListener(this, 1))
        binding!!.termsOfServiceButton.setOnClickListener(TermsLinkClickListener(this, 1))
        binding!!.privacyPolicyButton.setOnClickListener(PrivacyLinkClickListener(this, 1))

        binding!!.signInNowButton.setOnClickListener(PrivacyLinkClickListener(this, 0))
        binding!!.facebookButton.setOnClickListener(PreviousNextClickListener(this, 0))
        binding!!.googleButton.setOnClickListener(TermsLinkClickListener(this, 0))
    }

    companion object {
        const val REQUEST_NONE = 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as SignInPageListener
    }

}
