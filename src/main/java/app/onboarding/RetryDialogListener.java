package app.onboarding;

import android.content.DialogInterface;

import androidx.fragment.app.r0_2;

import de.rensavio.android.ddd.App;

import zc.n0_2;

import app.common.AppBackgroundTask;

/**
 * Starts AppBackgroundTask on the process lifecycle scope, whichever button was pressed.
 */
public final class RetryDialogListener implements DialogInterface.OnClickListener {
    public RetryDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        App instance = App.instance;
        App app = App.Companion.getInstance();
        androidx.lifecycle.i_2 lifecycle = App.processLifecycle;
        // If processLifecycle is still null, the click ends in an exception and the task does not
        // run.
        if (lifecycle != null) {
            a0.a_2.y(r0_2.H(lifecycle), n0_2.b, new AppBackgroundTask(app, false, null), 2);
        } else {
            la.i_2.l("lifecycle");
            throw null;
        }
    }
}
