/*
 * Implements the ads initialization-complete callback as a class with no fields, so every instance
 * behaves the same.
 */
package app.ui;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * onInitializationComplete makes no change for any status.
 */
public final class HomeListener implements OnInitializationCompleteListener {

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
    }
}
