/*
 * Inserts one notification through the DAO's insert adapter inside a transaction and returns the
 * id of the row it created.
 */
package app.dao;

import de.rensavio.android.ddd.entity.Notification;

import java.util.concurrent.Callable;

public final class NotificationInsertCallable implements Callable<Long> {
    public final NotificationDaoImpl dao;
    public final Notification notification;

    public NotificationInsertCallable(NotificationDaoImpl dao, Notification notification) {
        this.dao = dao;
        this.notification = notification;
    }

    @Override
    public final Long call() {
        dao.database.beginTransaction();
        try {
            // insertAndReturnId gives back the new row's id. If it throws, the success mark below
            // is skipped and endTransaction undoes the insert.
            long result = dao.insertAdapter.insertAndReturnId(notification);
            dao.database.setTransactionSuccessful();
            return result;
        } finally {
            dao.database.endTransaction();
        }
    }
}
