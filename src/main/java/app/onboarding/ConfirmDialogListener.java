/*
 * Handles a dialog button click by launching an AppBackgroundTask for the App instance on the IO
 * dispatcher, inside the coroutine scope of the lifecycle stored in App.processLifecycle. The
 * dialog and the button index are not read, so every button wired to this listener starts the same
 * work.
 */
package app.onboarding;

import android.content.DialogInterface;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleKt;

import de.rensavio.android.ddd.App;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import app.common.AppBackgroundTask;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public ConfirmDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        App app = App.Companion.getInstance();
        Lifecycle lifecycle = App.processLifecycle;
        // processLifecycle must be set before the click arrives; while it is null, the Kotlin
        // uninitialized-property exception is thrown and nothing is launched.
        if (lifecycle != null) {
            BuildersKt.launch(LifecycleKt.getCoroutineScope(lifecycle), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                    new AppBackgroundTask(app, false));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("lifecycle");
            throw null;
        }
    }
}
