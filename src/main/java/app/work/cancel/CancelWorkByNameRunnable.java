/*
 * Cancels all unfinished work enqueued under a given name, each with its dependents, in one
 * transaction. Whether the schedulers run afterwards depends on rescheduleEnabled.
 */
package app.work.cancel;

import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpecDao_Impl;

public final class CancelWorkByNameRunnable extends CancelWorkRunnable {

    public final WorkManagerImpl manager;

    public final String name;

    /**
     * Set to false for every instance; runInternal calls the schedulers only when it is true.
     */
    public final boolean rescheduleEnabled = false;

    public CancelWorkByNameRunnable(WorkManagerImpl manager, String str) {
        super();
        this.manager = manager;
        this.name = str;
    }

    @Override
    public final void runInternal() {
        WorkManagerImpl manager = this.manager;
        WorkDatabase workDatabase = manager.mWorkDatabase;
        workDatabase.beginTransaction();
        try {
            // Each id returned for the name goes through the shared recursive walk. An empty
            // result commits a transaction with no changes.
            for (String str : ((WorkSpecDao_Impl) workDatabase.workSpecDao()).getUnfinishedWorkWithName(this.name)) {
                CancelWorkRunnable.cancelWorkRecursively(manager, str);
            }
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }
        if (this.rescheduleEnabled) {
            Schedulers.schedule(manager.mConfiguration, manager.mWorkDatabase, manager.mSchedulers);
        }
    }
}
