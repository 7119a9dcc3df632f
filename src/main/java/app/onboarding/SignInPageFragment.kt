package app.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.binding.SignInPageBinding
import de.rensavio.android.ddd.R

/**
 * Onboarding page that offers signing in or signing up.
 */
class SignInPageFragment : Fragment() {

    interface SignInPageListener {
        fun onSignUpClicked()

        fun onSignInClicked()

        fun onFacebookClicked()

        fun onGoogleClicked()
    }

    /**
     * Set from the host in onAttach. Click handlers use a safe call, so a click with no listener
     * does nothing.
     */
    var listener: SignInPageListener? = null

    /**
     * Non-null only from onCreateView until onDestroyView. The !! uses below rely on that window.
     */
    var binding: SignInPageBinding? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_page_sign_in, container, false)
        binding = SignInPageBinding.bind(view)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Buttons
        binding!!.signUpButton.setOnClickListener { listener?.onSignUpClicked() }
        binding!!.terms_of_service_button.setOnClickListener { listener?.onSignInClicked() }
        binding!!.privacy_policy_button.setOnClickListener { listener?.onFacebookClicked() }

        binding!!.signInNowButton.setOnClickListener { listener?.onSignInClicked() }
        binding!!.facebookButton.setOnClickListener { listener?.onFacebookClicked() }
        binding!!.googleButton.setOnClickListener { listener?.onGoogleClicked() }
    }

    companion object {
        const val REQUEST_NONE = 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement SignInPageListener, or this cast throws
        // ClassCastException on attach.
        listener = context as SignInPageListener
    }

}
