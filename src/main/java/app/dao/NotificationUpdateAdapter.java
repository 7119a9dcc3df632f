package app.dao;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.Notification;
import app.listener.EntityWriteAdapter;
import app.sqlite.SqlStatement;
import app.core.AppDatabaseCompanion;

public final class NotificationUpdateAdapter extends EntityWriteAdapter {
    public NotificationUpdateAdapter(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // Rewrites every column, id included, on the row whose id matches. The eighth placeholder
        // is the WHERE key.
        return "UPDATE OR ABORT `notification` SET `id` = ?,`notification_id` = ?,`hash` = ?,`name` = ?,`num_new_items` = ?,`new_items` = ?,`device_nickname` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SqlStatement statement, Object object) {
        Notification value = (Notification) object;
        statement.bindLong(1, value.id);
        statement.bindLong(2, value.notificationId);
        if (value.hash == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(value.hash, 3);
        }
        if (value.name == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(value.name, 4);
        }
        statement.bindLong(5, value.numNewItems);
        AppDatabaseCompanion companion = NotificationConverters.companion;
        // newItems is bound as a string through fromNewItems, with no NULL branch.
        String _tmp = NotificationConverters.fromNewItems(value.newItems);
        statement.bindString(_tmp, 6);
        if (value.deviceNickname == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(value.deviceNickname, 7);
        }
        // The same id fills the WHERE clause, so the row keeps its id.
        statement.bindLong(8, value.id);
    }
}
