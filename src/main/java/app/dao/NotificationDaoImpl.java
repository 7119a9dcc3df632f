package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.Notification;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each operation wraps its work in a Callable and hands it to b5.b_2 together with the database
 * and the caller's continuation.
 */
public final class NotificationDaoImpl implements NotificationDao {
    public final g1.v database;
    public final NotificationInsertAdapter insertAdapter;
    public final NotificationDeletionAdapter deleteAdapter;
    public final NotificationUpdateAdapter updateAdapter;

    public NotificationDaoImpl(AppDatabase appDatabase) {
        this.database = appDatabase;
        this.insertAdapter = new NotificationInsertAdapter(appDatabase);
        this.deleteAdapter = new NotificationDeletionAdapter(appDatabase);
        this.updateAdapter = new NotificationUpdateAdapter(appDatabase);
    }

    @Override
    public final Object delete(Object obj, da.d_2 continuation) {
        Notification notification = (Notification) obj;
        NotificationInsertCallable notificationInsertCallable = new NotificationInsertCallable(this, notification);
        return b5.b_2.I0(this.database, notificationInsertCallable, continuation);
    }

    @Override
    public final Object deleteAll(List<? extends Notification> notifications, da.d_2<? super Integer> continuation) {
        Callable callable = new Callable() {
            @Override
            public final Object call() {
                NotificationDaoImpl dao = NotificationDaoImpl.this;
                g1.v db = dao.database;
                db.c();
                // db.k() in the finally block runs even if the delete throws, and db.o() is
                // reached only once the delete has succeeded.
                try {
                    int count = dao.deleteAdapter.f(notifications) + 0;
                    db.o();
                    return count;
                } finally {
                    db.k();
                }
            }
        };
        return b5.b_2.I0(this.database, callable, continuation);
    }

    @Override
    public final Object getAll(da.d_2<? super List<Notification>> continuation) {
        // The order of this SELECT list fixes the cursor indices read below. Add new columns at
        // the end, or update every getX index.
        final g1.d0_2 query = g1.d0_2.a("SELECT `notification`.`id` AS `id`, `notification`.`notification_id` AS `notification_id`, `notification`.`hash` AS `hash`, `notification`.`name` AS `name`, `notification`.`num_new_items` AS `num_new_items`, `notification`.`new_items` AS `new_items`, `notification`.`device_nickname` AS `device_nickname` FROM notification",
                0);
        // A fresh statement and signal are made on each call, so the statement can be released
        // after a single run.
        CancellationSignal cancellationSignal = new CancellationSignal();
        Callable callable = new Callable() {
            @Override
            public final Object call() {
                g1.v db = NotificationDaoImpl.this.database;
                g1.d0_2 statement = query;
                Cursor cursor = i1.c_2.b(db, statement, false);
                ArrayList arrayList;
                try {
                    // The list is presized to the row count, and an empty table yields an empty
                    // list, not null.
                    arrayList = new ArrayList<>(cursor.getCount());
                    // Column indices follow the order of the SELECT list.
                    while (cursor.moveToNext()) {
                        // id, notification_id and num_new_items are read without the null checks
                        // that the text columns get.
                        long id = cursor.getLong(0);
                        long notificationId = cursor.getLong(1);
                        String hash = cursor.isNull(2) ? null : cursor.getString(2);
                        String name = cursor.isNull(3) ? null : cursor.getString(3);
                        int numNewItems = cursor.getInt(4);
                        String newItemsJson;
                        if (cursor.isNull(5)) {
                            newItemsJson = null;
                        } else {
                            newItemsJson = cursor.getString(5);
                        }
                        z9.i_2 adapter = NotificationConverters.listAdapter;
                        la.i_2.f(newItemsJson, "json");
                        List newItems = (List) ((z8.t_2) NotificationConverters.listAdapter.getValue()).a(newItemsJson);
                        // A null converter result is replaced with aa.u_2.q, so null is never
                        // passed on as newItems.
                        if (newItems == null) {
                            newItems = aa.u_2.q;
                        }
                        String deviceNickname = cursor.isNull(6) ? null : cursor.getString(6);
                        arrayList.add(new Notification(id, notificationId, hash, name, numNewItems, newItems, deviceNickname));
                    }
                } finally {
                    // Cursor and statement are released on every path, including a conversion
                    // failure inside the loop.
                    cursor.close();
                    statement.g();
                }
                return arrayList;
            }
        };
        return b5.b_2.H0(this.database, cancellationSignal, callable, continuation);
    }

    @Override
    public final Object insert(Object obj, da.d_2 continuation) {
        Notification notification = (Notification) obj;
        NotificationDeleteCallable notificationDeleteCallable = new NotificationDeleteCallable(this, notification);
        return b5.b_2.I0(this.database, notificationDeleteCallable, continuation);
    }

    @Override
    public final Object update(Object obj, da.d_2 continuation) {
        Notification notification = (Notification) obj;
        NotificationUpdateCallable notificationUpdateCallable = new NotificationUpdateCallable(this, notification);
        return b5.b_2.I0(this.database, notificationUpdateCallable, continuation);
    }
}
