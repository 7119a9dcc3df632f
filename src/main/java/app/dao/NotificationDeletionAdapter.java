package app.dao;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.Notification;
import app.listener.EntityWriteAdapter;
import app.sqlite.SqlStatement;

public final class NotificationDeletionAdapter extends EntityWriteAdapter {
    public NotificationDeletionAdapter(AppDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `notification` WHERE `id` = ?";
    }

    /**
     * Only the id is bound, to the single placeholder, so the other fields of the notification
     * have no effect on what is deleted.
     */
    @Override
    public final void bind(SqlStatement statement, Object object) {
        Notification value = (Notification) object;
        statement.bindLong(1, value.id);
    }
}
