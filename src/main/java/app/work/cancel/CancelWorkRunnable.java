/*
 * Base for work-cancellation tasks. run calls the subclass's runInternal and records the outcome
 * on an operation object. The static cancelWorkRecursively does the shared work: it marks a work
 * chain cancelled in the database and stops the root work in the processor and schedulers.
 * Subclasses call it from inside their own transaction.
 */
package app.work.cancel;

import androidx.work.Logger;
import androidx.work.Operation;
import androidx.work.WorkInfo;
import androidx.work.impl.OperationImpl;
import androidx.work.impl.Processor;
import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.model.DependencyDao;
import androidx.work.impl.model.DependencyDao_Impl;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.model.WorkSpecDao_Impl;

import java.util.LinkedList;

public abstract class CancelWorkRunnable implements Runnable {

    /**
     * Holds the outcome, set to SUCCESS or FAILURE once run finishes.
     */
    public final OperationImpl operation = new OperationImpl();

    /**
     * Marks the given work and every work depending on it as {@link WorkInfo.State#CANCELLED},
     * unless it has already finished, then stops it in the processor and in all schedulers.
     *
     * @param id {@code id} that needs to be cancelled
     */
    public static void cancelWorkRecursively(WorkManagerImpl manager, String id) {
        WorkDatabase database = manager.mWorkDatabase;
        WorkSpecDao workSpecDao = database.workSpecDao();
        DependencyDao dependencyDao = database.dependencyDao();
        // Breadth-first walk from the given id through dependency links. There is no visited set,
        // so a work reachable along two paths is processed once per path.
        LinkedList linkedList = new LinkedList();
        linkedList.add(id);
        while (!linkedList.isEmpty()) {
            String str = (String) linkedList.remove();
            WorkSpecDao_Impl workSpecDaoImpl = (WorkSpecDao_Impl) workSpecDao;
            WorkInfo.State state = workSpecDaoImpl.getState(str);
            WorkInfo.State state2 = WorkInfo.State.SUCCEEDED;
            // Finished work keeps its SUCCEEDED or FAILED state, but its dependents are still
            // queued and cancelled.
            if (state != state2 && state != WorkInfo.State.FAILED) {
                workSpecDaoImpl.setState(WorkInfo.State.CANCELLED, str);
            }
            linkedList.addAll(((DependencyDao_Impl) dependencyDao).getDependentWorkIds(str));
        }
        Processor processor = manager.mProcessor;
        // Only the root id reaches the processor. It is added to the cancelled set, removed from
        // the foreground map or else the enqueued map, and interrupted. Dependents are changed
        // only in the database.
        synchronized (processor.mLock) {
            Logger.get().debug(Processor.TAG, String.format("Processor cancelling %s", id));
            processor.mCancelledIds.add(id);
            WorkerWrapper workerWrapper = (WorkerWrapper) processor.mForegroundWorkMap.remove(id);
            boolean isForegroundWork = workerWrapper != null;
            if (workerWrapper == null) {
                workerWrapper = (WorkerWrapper) processor.mEnqueuedWorkMap.remove(id);
            }
            Processor.interrupt(id, workerWrapper);
            // The foreground service is stopped only when the removed worker came from the
            // foreground map.
            if (isForegroundWork) {
                processor.stopForegroundService();
            }
        }
        // Every scheduler is told to cancel the root id only.
        for (Scheduler scheduler : manager.mSchedulers) {
            scheduler.cancel(id);
        }
    }

    @Override
    public final void run() {
        OperationImpl operationHolder = this.operation;
        try {
            // Any Throwable, errors included, is caught and stored as FAILURE, so run itself never
            // throws.
            runInternal();
            operationHolder.setState(Operation.SUCCESS);
        } catch (Throwable th) {
            operationHolder.setState(new Operation.State.FAILURE(th));
        }
    }

    public abstract void runInternal();
}
