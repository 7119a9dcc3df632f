/*
 * Binds the ad-banner layout, a FrameLayout root holding one AdView. inflate builds the tree and
 * passes it to bind, which looks up the AdView and throws with its resource name when it is
 * absent.
 */
package de.rensavio.android.ddd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import de.rensavio.android.ddd.R;

/**
 * View binding for R.layout.fragment_ad_banner.
 */
public final class FragmentAdBannerBinding {
    private final FrameLayout rootView;
    public final AdView adView;

    private FragmentAdBannerBinding(FrameLayout rootView, AdView adView) {
        this.rootView = rootView;
        this.adView = adView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * parent may be null only when attachToParent is false, since addView is called on it
     * otherwise.
     */
    public static FragmentAdBannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_ad_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentAdBannerBinding bind(View rootView) {
        AdView adView = rootView.findViewById(R.id.adView);
        if (adView == null) {
            String missingId = rootView.getResources().getResourceName(R.id.adView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The lookup runs before this cast, so an absent AdView is reported even when the root is
        // not a FrameLayout.
        return new FragmentAdBannerBinding((FrameLayout) rootView, adView);
    }
}
