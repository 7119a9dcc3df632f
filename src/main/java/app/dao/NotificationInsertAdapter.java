package app.dao;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.Notification;

public final class NotificationInsertAdapter extends g1.l_2 {
    public NotificationInsertAdapter(AppDatabase database) {
        super(database);
    }

    @Override
    public final String b() {
        // nullif turns an id of 0 into NULL, so an entity still holding id 0 does not insert a
        // literal 0 key. OR ABORT makes a conflicting row fail the statement.
        return "INSERT OR ABORT INTO `notification` (`id`,`notification_id`,`hash`,`name`,`num_new_items`,`new_items`,`device_nickname`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    @Override
    public final void d(j1.e_2 statement, Object obj) {
        Notification notification = (Notification) obj;
        // Bind positions are 1-based and follow the column list above.
        statement.T(1, notification.id);
        statement.T(2, notification.notificationId);
        String str = notification.hash;
        if (str == null) {
            statement.w(3);
        } else {
            statement.f0(str, 3);
        }
        String str2 = notification.name;
        if (str2 == null) {
            statement.w(4);
        } else {
            statement.f0(str2, 4);
        }
        statement.T(5, notification.numNewItems);
        z9.i_2 adapter = NotificationConverters.listAdapter;
        // new_items has no null branch and always binds the converter's JSON string.
        statement.f0(NotificationConverters.toJson(notification.newItems), 6);
        String str3 = notification.deviceNickname;
        if (str3 == null) {
            statement.w(7);
        } else {
            statement.f0(str3, 7);
        }
    }
}
