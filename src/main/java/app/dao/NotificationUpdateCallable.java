/*
 * Applies the DAO's update adapter to one notification inside a transaction and returns Kotlin's
 * Unit, so callers get no row count.
 */
package app.dao;

import kotlin.Unit;

import de.rensavio.android.ddd.entity.Notification;

import java.util.concurrent.Callable;

public final class NotificationUpdateCallable implements Callable<Unit> {
    public final NotificationDaoImpl dao;
    public final Notification notification;

    public NotificationUpdateCallable(NotificationDaoImpl dao, Notification notification) {
        this.dao = dao;
        this.notification = notification;
    }

    @Override
    public final Unit call() {
        dao.database.beginTransaction();
        try {
            // The count that handle returns is dropped, so an update that matches no row still
            // returns Unit without an error.
            dao.updateAdapter.handle(notification);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
}
