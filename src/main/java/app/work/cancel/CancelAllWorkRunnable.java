/*
 * Cancels every stored work spec, with its dependents, and records the time of the cancel-all, all
 * inside one database transaction. Unlike the id and tag variants, it does not call the schedulers
 * again afterwards.
 */
package app.work.cancel;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.Preference;
import androidx.work.impl.model.WorkSpecDao_Impl;

import java.util.Iterator;

public final class CancelAllWorkRunnable extends CancelWorkRunnable {

    public final WorkManagerImpl manager;

    public CancelAllWorkRunnable(WorkManagerImpl manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void runInternal() {
        WorkManagerImpl managerState = this.manager;
        WorkDatabase workDatabase = managerState.mWorkDatabase;
        // If any step throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // the database writes. Cancellations already passed to the processor and schedulers are
        // not undone.
        workDatabase.beginTransaction();
        try {
            Iterator it = ((WorkSpecDao_Impl) workDatabase.workSpecDao()).getAllWorkSpecIds().iterator();
            while (it.hasNext()) {
                CancelWorkRunnable.cancelWorkRecursively(managerState, (String) it.next());
            }
            WorkDatabase workDatabase2 = managerState.mWorkDatabase;
            long currentTimeMillis = System.currentTimeMillis();
            // Stores the current wall-clock time under a fixed preference key.
            workDatabase2.preferenceDao().insertPreference(new Preference("last_cancel_all_time_ms", currentTimeMillis));
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }
    }
}
