/*
 * Coordinates heartbeat bookkeeping and deletion for an installation id, running the work on the
 * given executor. The persisted status store is shared. getStatus reads and marks it while holding
 * the manager's lock, and the heartbeat task writes to it under the same lock, so the two never
 * interleave. Neither refresh nor delete queues any work while the device is still locked.
 */
package fid.installations;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import compat.UserState;

import core.StoreProvider;

import java.util.Set;
import java.util.concurrent.Executor;

import platform.HeartbeatSource;

import provider.ValueProvider;

import tasks.DispatchCallable;

public final class FidManager implements FidApi, FidStatus {
    public final Context context;
    public final ValueProvider<StatusStore> persistence;
    public final Set<FidListener> listeners;
    public final Executor executor;
    public final ValueProvider<HeartbeatSource> heartbeat;

    public FidManager(Context context, String name, Set<FidListener> listeners, ValueProvider<HeartbeatSource> heartbeatProvider, Executor executor) {
        StoreProvider storeProvider = new StoreProvider(context, name);
        this.persistence = storeProvider;
        this.listeners = listeners;
        this.executor = executor;
        this.heartbeat = heartbeatProvider;
        this.context = context;
    }

    public final void refreshAuthToken() {
        // With no listeners registered, no heartbeat is recorded.
        if (this.listeners.size() <= 0) {
            Tasks.forResult(null);
            return;
        }
        if (!UserState.isUnlocked(this.context)) {
            Tasks.forResult(null);
            return;
        }
        InstallationsTask callable = new InstallationsTask(0, this);
        Tasks.call(this.executor, callable);
    }

    @Override
    public final synchronized int getStatus() {
        long now = System.currentTimeMillis();
        StatusStore persistence = this.persistence.get();
        // Returns 3 when the store reports a heartbeat as due at the current time, and marks it
        // handled; otherwise returns 1. The synchronized lock keeps the check and the mark
        // together.
        if (persistence.isDue(now)) {
            persistence.markHandled();
            return 3;
        }
        return 1;
    }

    @Override
    public final Task delete() {
        if (!UserState.isUnlocked(this.context)) {
            // On a locked device, this returns an already completed task holding an empty string,
            // and no work is queued.
            return Tasks.forResult("");
        }
        DispatchCallable callable = new DispatchCallable(2, this);
        return Tasks.call(this.executor, callable);
    }

    public FidManager() {
        throw null;
    }
}
