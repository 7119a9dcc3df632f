/*
 * Gives Room's delete adapter its SQL and binding, so that a notification is removed by its id
 * column alone.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.Notification;

public final class NotificationDeletionAdapter extends EntityDeletionOrUpdateAdapter {
    public NotificationDeletionAdapter(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `notification` WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object object) {
        Notification value = (Notification) object;
        // Only the id is read into the single placeholder, so the other fields of the notification
        // never affect which row is deleted.
        statement.bindLong(1, value.id);
    }
}
