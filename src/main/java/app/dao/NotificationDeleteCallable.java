/*
 * Deletes one notification row inside a database transaction and returns the row count that the
 * DAO's delete adapter reports, which is 0 when no row has that id.
 */
package app.dao;

import de.rensavio.android.ddd.entity.Notification;

import java.util.concurrent.Callable;

public final class NotificationDeleteCallable implements Callable<Integer> {
    public final NotificationDaoImpl dao;
    public final Notification notification;

    public NotificationDeleteCallable(NotificationDaoImpl dao, Notification notification) {
        this.dao = dao;
        this.notification = notification;
    }

    @Override
    public final Integer call() {
        dao.database.beginTransaction();
        try {
            int result = dao.deleteAdapter.handle(notification) + 0;
            // Reached only if handle returns normally, so if it throws, endTransaction rolls the
            // delete back.
            dao.database.setTransactionSuccessful();
            return result;
        } finally {
            dao.database.endTransaction();
        }
    }
}
