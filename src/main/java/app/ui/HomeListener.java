package app.ui;

import callback.ResultListener;
import callback.ResultStatus;

import de.rensavio.android.ddd.activity.HomeActivity;

/**
 * onResult makes no change for any status.
 */
public final class HomeListener implements ResultListener {

    @Override
    public final void onResult(ResultStatus status) {
        int newCustomer = HomeActivity.DEFAULT_FLAGS;
    }
}
