/*
 * Gives Room's update adapter an UPDATE statement that rewrites every stored column of a
 * notification, found by its id. bind fills the eight positional parameters in the same order the
 * SQL lists them.
 */
package app.dao;

import de.rensavio.android.ddd.database.Converter;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.Notification;

public final class NotificationUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public NotificationUpdateAdapter(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // The id fills both the SET list and the WHERE clause. For a notification with id 42,
        // parameters 1 and 8 are both 42, so row 42 is rewritten in place and keeps its key.
        return "UPDATE OR ABORT `notification` SET `id` = ?,`notification_id` = ?,`hash` = ?,`name` = ?,`num_new_items` = ?,`new_items` = ?,`device_nickname` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object object) {
        Notification value = (Notification) object;
        statement.bindLong(1, value.id);
        statement.bindLong(2, value.notificationId);
        // The nullable text fields bind SQL NULL when the field is null, because bindString takes
        // only a real string.
        if (value.hash == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, value.hash);
        }
        if (value.name == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, value.name);
        }
        statement.bindLong(5, value.numNewItems);
        // newItems is turned into a string by Converter and bound with no null branch, unlike the
        // text fields around it.
        String _tmp = Converter.fromNewItems(value.newItems);
        statement.bindString(6, _tmp);
        if (value.deviceNickname == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, value.deviceNickname);
        }
        // The WHERE parameter repeats value.id, so this adapter can only update a row the entity
        // already points to.
        statement.bindLong(8, value.id);
    }
}
