package de.rensavio.android.ddd.fragment

import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.n_2
import androidx.fragment.app.viewModels
import app.listener.SuggestionItemBinding
import com.google.android.gms.ads.AdView
import d4.d_2
import de.rensavio.android.ddd.R
import app.ads.h4_2
import listener.BannerAdListener
import app.onboarding.PlusStateListener
import o1.l_2
import app.quantity.parsing.AppPreferences
import app.viewmodel.BillingViewModel

/**
 * Shows the banner only for state 3; any other state hides it.
 */
class AdBannerFragment : Fragment() {

    companion object {
        const val INITIAL_STATE = 0
    }

    private val viewModel: BillingViewModel by viewModels()

    private var binding: SuggestionItemBinding? = null

    private val adRequest: d_2 by lazy {
        d_2(d_2.a_2())
    }

    /**
     * Lazy, so the same instance is registered and unregistered. SharedPreferences holds listeners
     * weakly, so this field keeps it alive.
     */
    private val preferenceListener: SharedPreferences.OnSharedPreferenceChangeListener by lazy {
        PlusStateListener(this)
    }

    override fun A(savedInstanceState: Bundle?) {
        super.A(savedInstanceState)
        // Reading the delegate creates the view model now rather than on first use.
        viewModel
    }

    override fun C(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val adBannerRoot = inflater.inflate(R.layout.fragment_ad_banner, container, false)

        // A layout without adView fails here, with the resource name in the message.
        val adView = d5.b_2.m(adBannerRoot, R.id.adView) as AdView? ?: run {
            val resourceName = adBannerRoot.resources.getResourceName(R.id.adView)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        val newBinding = SuggestionItemBinding(13, adBannerRoot as FrameLayout, adView)
        binding = newBinding

        return newBinding.root as FrameLayout
    }

    override fun E() {
        super.E()
        // Cleared with the view. updateAdState and setAdVisibility use binding!!, so they throw if
        // called after this.
        binding = null
    }

    override fun K() {
        super.K()
        val context = W()

        // A matching signature of the unlock app counts as state 2, which hides the banner
        val signatureResult =
            context.packageManager.checkSignatures("de.rensavio.android.ddd", "de.rensavio.android.dddunlock")

        val isPlus = if (signatureResult == PackageManager.SIGNATURE_MATCH) {
            2
        } else {
            // A missing or null preference falls back to NOT_DETERMINED before conversion.
            n_2.i(
                AppPreferences.getPreferences(context).getString(
                    "plus_state",
                    "NOT_DETERMINED"
                ) ?: "NOT_DETERMINED"
            )
        }

        updateAdState(isPlus)

        // Registered after the first update, so only later preference changes reach the listener.
        AppPreferences.getPreferences(context).registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    override fun L() {
        super.L()
        AppPreferences.getPreferences(W()).unregisterOnSharedPreferenceChangeListener(preferenceListener)
    }

    fun updateAdState(state: Int) {
        when (state) {
            // State 3 loads the banner, every other state hides it
            3 -> {
                // An already visible banner is not requested again.
                if ((binding!!.adView as AdView).visibility != View.VISIBLE) {
                    var loading = false
                    try {
                        // If this throws, the error is logged and loading stays false, so the
                        // request below still goes out.
                        val ad = (binding!!.adView as AdView).q.i
                        if (ad != null) {
                            loading = ad.W0()
                        }
                    } catch (e: RemoteException) {
                        h4_2.g(e)
                    }
                    // Skipped while an ad is still loading, so requests do not stack.
                    if (!loading) {
                        (binding!!.adView as AdView).a(adRequest)
                        (binding!!.adView as AdView).setAdListener(BannerAdListener(this))
                    }
                }
            }
            else -> setAdVisibility(View.GONE)
        }
    }

    fun setAdVisibility(visibility: Int) {
        // Nothing changes if there is no window or the root is not a ViewGroup.
        k()?.window?.decorView?.rootView?.let { rootView: View ->
            if (rootView is ViewGroup) {
                l_2.a(rootView, o1.b_2())
                // Any value other than VISIBLE, INVISIBLE included, sets GONE.
                if (visibility == View.VISIBLE) {
                    (binding!!.adView as AdView).visibility = View.VISIBLE
                } else {
                    (binding!!.adView as AdView).visibility = View.GONE
                }
            }
        }
    }
}
