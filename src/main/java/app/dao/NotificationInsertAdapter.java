/*
 * Supplies the INSERT statement Room uses to write one Notification row and binds each field to
 * its positional parameter, in the same order as the column list.
 */
package app.dao;

import de.rensavio.android.ddd.database.Converter;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.Notification;

public final class NotificationInsertAdapter extends EntityInsertionAdapter {
    public NotificationInsertAdapter(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) turns an id of 0 into SQL NULL and inserts any other id as given; OR ABORT
        // makes a constraint conflict fail the statement with an error instead of replacing a row.
        return "INSERT OR ABORT INTO `notification` (`id`,`notification_id`,`hash`,`name`,`num_new_items`,`new_items`,`device_nickname`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        Notification notification = (Notification) obj;
        statement.bindLong(1, notification.id);
        statement.bindLong(2, notification.notificationId);
        String str = notification.hash;
        // Nullable text fields bind NULL explicitly, so bindString only ever receives a non-null
        // value here.
        if (str == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, str);
        }
        String str2 = notification.name;
        if (str2 == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, str2);
        }
        statement.bindLong(5, notification.numNewItems);
        // newItems always goes through the converter and is bound as text at position 6, matching
        // new_items in the column list.
        statement.bindString(6, Converter.fromNewItems(notification.newItems));
        String str3 = notification.deviceNickname;
        if (str3 == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, str3);
        }
    }
}
