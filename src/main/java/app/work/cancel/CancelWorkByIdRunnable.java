/*
 * Cancels a single work by its UUID, together with the work depending on it, and then asks the
 * schedulers to schedule again.
 */
package app.work.cancel;

import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;

import java.util.UUID;

public final class CancelWorkByIdRunnable extends CancelWorkRunnable {

    public final WorkManagerImpl manager;

    public final UUID id;

    public CancelWorkByIdRunnable(WorkManagerImpl manager, UUID uuid) {
        super();
        this.manager = manager;
        this.id = uuid;
    }

    @Override
    public final void runInternal() {
        WorkManagerImpl manager = this.manager;
        WorkDatabase workDatabase = manager.mWorkDatabase;
        workDatabase.beginTransaction();
        try {
            // cancelWorkRecursively takes the UUID's string form.
            CancelWorkRunnable.cancelWorkRecursively(manager, id.toString());
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }
        // Skipped when the transaction body throws, since the exception propagates past the
        // finally block.
        Schedulers.schedule(manager.mConfiguration, manager.mWorkDatabase, manager.mSchedulers);
    }
}
