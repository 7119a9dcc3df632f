/*
 * AdMob listener that toggles the banner fragment's visibility: VISIBLE when an ad arrives and
 * GONE when loading fails, so no empty space is left behind.
 */
package listener

import android.view.View
import com.google.android.gms.ads.AdListener
import de.rensavio.android.ddd.fragment.AdBannerFragment

/**
 * Shows the banner once an ad has loaded and keeps it hidden when loading fails.
 */
class BannerAdListener(private val fragment: AdBannerFragment) : AdListener() {

    override fun onAdLoaded() {
        fragment.setAdVisibility(View.VISIBLE)
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        fragment.setAdVisibility(View.GONE)
    }
}
