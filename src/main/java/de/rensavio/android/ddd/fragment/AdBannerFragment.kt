/*
 * Hosts a banner ad whose visibility follows the plus state. onResume works out the state and
 * passes it to updateAdState: PURCHASED when the two packages' signatures match, otherwise the
 * stored "plus_state" preference. Only NOT_PURCHASED starts a load, and only when the banner is
 * not yet visible; every other state hides the banner through setAdVisibility with an animated
 * transition. A preference listener built with this fragment is registered in onResume and
 * unregistered in onPause, so preference changes are observed only while resumed. The binding
 * exists only between onCreateView and onDestroyView, and the ad methods dereference it with !!,
 * so they must run only while the view exists.
 */
package de.rensavio.android.ddd.fragment

import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.databinding.FragmentAdBannerBinding
import listener.BannerAdListener
import app.onboarding.PlusStateListener
import app.quantity.parsing.AppPreferences
import app.quantity.parsing.PlusState
import app.viewmodel.BillingViewModel

/**
 * Shows the banner only for NOT_PURCHASED; any other state hides it.
 */
class AdBannerFragment : Fragment() {

    companion object {
        const val INITIAL_STATE = 0
    }

    private val viewModel: BillingViewModel by viewModels()

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not keep the view
     * hierarchy after it is destroyed; it is null outside that window.
     */
    private var binding: FragmentAdBannerBinding? = null

    private val adRequest: AdRequest by lazy {
        AdRequest.Builder().build()
    }

    /**
     * Lazy, so the same instance is registered in onResume and unregistered in onPause;
     * unregistering only works with the identical object.
     */
    private val preferenceListener: SharedPreferences.OnSharedPreferenceChangeListener by lazy {
        PlusStateListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the delegated property creates the view model here in onCreate, not on its first
        // use.
        viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val adBannerRoot = inflater.inflate(R.layout.fragment_ad_banner, container, false)

        // Fails fast with the resource name if the inflated layout lacks the ad view, before the
        // binding is created.
        val adView = adBannerRoot.findViewById<AdView>(R.id.adView) ?: run {
            val resourceName = adBannerRoot.resources.getResourceName(R.id.adView)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        val newBinding = FragmentAdBannerBinding.bind(adBannerRoot)
        binding = newBinding

        return newBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()

        // A matching signature of the unlock app counts as PURCHASED, which hides the banner
        val signatureResult =
            context.packageManager.checkSignatures("de.rensavio.android.ddd", "de.rensavio.android.dddunlock")

        val isPlus = if (signatureResult == PackageManager.SIGNATURE_MATCH) {
            PlusState.PURCHASED
        } else {
            // A missing key or null value falls back to "NOT_DETERMINED"; valueOf throws
            // IllegalArgumentException for any stored string that is not a PlusState name.
            PlusState.valueOf(
                AppPreferences.getPreferences(context).getString(
                    "plus_state",
                    "NOT_DETERMINED"
                ) ?: "NOT_DETERMINED"
            )
        }

        updateAdState(isPlus)

        // Registered after the initial update, so only later changes reach the listener.
        AppPreferences.getPreferences(context).registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    override fun onPause() {
        super.onPause()
        AppPreferences.getPreferences(requireContext()).unregisterOnSharedPreferenceChangeListener(preferenceListener)
    }

    fun updateAdState(state: PlusState) {
        when (state) {
            // NOT_PURCHASED loads the banner, every other state hides it
            PlusState.NOT_PURCHASED -> {
                // Skips loading when the banner is already visible, so a shown banner is not
                // reloaded on every resume or state change; this branch never makes the banner
                // visible itself.
                if ((binding!!.adView as AdView).visibility != View.VISIBLE) {
                    var loading = false
                    // A failure while reading isLoading is logged and treated as not loading, so a
                    // load is still attempted.
                    try {
                        loading = (binding!!.adView as AdView).isLoading
                    } catch (e: RemoteException) {
                        Log.w("AdBannerFragment", e)
                    }
                    // Starts a request only when none is in flight, then attaches the listener
                    // that receives its result.
                    if (!loading) {
                        (binding!!.adView as AdView).loadAd(adRequest)
                        (binding!!.adView as AdView).setAdListener(BannerAdListener(this))
                    }
                }
            }
            else -> setAdVisibility(View.GONE)
        }
    }

    /**
     * Animates the change with AutoTransition on the window's root view. Nothing changes if there
     * is no activity or window, or if the root is not a ViewGroup. Any value other than VISIBLE
     * sets GONE, so INVISIBLE also collapses the banner.
     */
    fun setAdVisibility(visibility: Int) {
        activity?.window?.decorView?.rootView?.let { rootView: View ->
            if (rootView is ViewGroup) {
                TransitionManager.beginDelayedTransition(rootView, AutoTransition())
                if (visibility == View.VISIBLE) {
                    (binding!!.adView as AdView).visibility = View.VISIBLE
                } else {
                    (binding!!.adView as AdView).visibility = View.GONE
                }
            }
        }
    }
}
