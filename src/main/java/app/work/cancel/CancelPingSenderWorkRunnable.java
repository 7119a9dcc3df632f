/*
 * Cancels every unfinished work carrying a fixed tag, along with its dependents, in one
 * transaction. It then runs the schedulers over the stored work again.
 */
package app.work.cancel;

import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpecDao_Impl;

/**
 * Cancels the work related to sending ping requests and reschedules the scheduler.
 */
public final class CancelPingSenderWorkRunnable extends CancelWorkRunnable {

    public final WorkManagerImpl manager;
    public final String workName;

    public CancelPingSenderWorkRunnable(WorkManagerImpl manager) {
        super();
        this.manager = manager;
        // The tag is fixed here, and the constructor takes no name.
        this.workName = "offline_ping_sender_work";
    }

    @Override
    public final void runInternal() {
        WorkManagerImpl manager = this.manager;
        WorkDatabase workDatabase = manager.mWorkDatabase;
        workDatabase.beginTransaction();
        try {
            for (String str : ((WorkSpecDao_Impl) workDatabase.workSpecDao()).getUnfinishedWorkWithTag(this.workName)) {
                CancelWorkRunnable.cancelWorkRecursively(manager, str);
            }
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }
        // This line runs only after a clean commit, because an exception in the transaction body
        // leaves the method before reaching it.
        Schedulers.schedule(manager.mConfiguration, manager.mWorkDatabase, manager.mSchedulers);
    }
}
