/*
 * Implements a Room data access object for notification rows by turning each suspend call into a
 * Callable that CoroutinesRoom.execute runs on the shared RoomDatabase and then resumes the given
 * Continuation with. The constructor creates three adapters once. deleteAll uses the deletion
 * adapter directly, while delete, insert and update hand this instance to per-call callable
 * classes, and each of these writes runs with the transaction flag set to true. getAll reads the
 * whole table with a fixed-column query, maps each row to a Notification and releases the query
 * after one run.
 */
package app.dao;

import de.rensavio.android.ddd.database.Converter;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.Notification;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class NotificationDaoImpl implements NotificationDao {
    public final RoomDatabase database;
    public final NotificationInsertAdapter insertAdapter;
    public final NotificationDeletionAdapter deleteAdapter;
    public final NotificationUpdateAdapter updateAdapter;

    /**
     * The three adapters are built once from the given database and shared by every later call on
     * this object.
     */
    public NotificationDaoImpl(AppDatabase appDatabase) {
        this.database = appDatabase;
        this.insertAdapter = new NotificationInsertAdapter(appDatabase);
        this.deleteAdapter = new NotificationDeletionAdapter(appDatabase);
        this.updateAdapter = new NotificationUpdateAdapter(appDatabase);
    }

    @Override
    public final Object delete(Notification obj, Continuation continuation) {
        Notification notification = (Notification) obj;
        NotificationDeleteCallable notificationDeleteCallable = new NotificationDeleteCallable(this, notification);
        // The true flag makes CoroutinesRoom run the callable inside a transaction; as with any
        // Kotlin suspend function called from Java, the returned Object is either the suspension
        // marker or the finished result.
        return CoroutinesRoom.execute(this.database, true, notificationDeleteCallable, continuation);
    }

    @Override
    public final Object deleteAll(List<? extends Notification> notifications, Continuation<? super Integer> continuation) {
        Callable callable = new Callable() {
            @Override
            public final Object call() {
                NotificationDaoImpl dao = NotificationDaoImpl.this;
                RoomDatabase db = dao.database;
                db.beginTransaction();
                // db.endTransaction() in the finally block runs even if the delete throws, and
                // db.setTransactionSuccessful() is
                // reached only once the delete has succeeded.
                try {
                    // The int from handleMultiple is what call returns, so it becomes the Integer
                    // the caller's continuation receives; an empty list still reaches
                    // setTransactionSuccessful and commits an empty transaction.
                    int count = dao.deleteAdapter.handleMultiple(notifications) + 0;
                    db.setTransactionSuccessful();
                    return count;
                } finally {
                    db.endTransaction();
                }
            }
        };
        return CoroutinesRoom.execute(this.database, true, callable, continuation);
    }

    @Override
    public final Object getAll(Continuation<? super List<Notification>> continuation) {
        // The query takes zero bind arguments and names its columns in a fixed order, so the loop
        // below can read them by position instead of looking indexes up by name.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `notification`.`id` AS `id`, `notification`.`notification_id` AS `notification_id`, `notification`.`hash` AS `hash`, `notification`.`name` AS `name`, `notification`.`num_new_items` AS `num_new_items`, `notification`.`new_items` AS `new_items`, `notification`.`device_nickname` AS `device_nickname` FROM notification",
                0);
        CancellationSignal cancellationSignal = new CancellationSignal();
        Callable callable = new Callable() {
            @Override
            public final Object call() {
                RoomDatabase db = NotificationDaoImpl.this.database;
                RoomSQLiteQuery statement = query;
                // The cursor is closed and the pooled query released in the finally block, so this
                // query object serves exactly one run of the callable.
                Cursor cursor = DBUtil.query(db, statement, false, null);
                ArrayList arrayList;
                try {
                    // Sizing the list to the row count avoids regrowth during the loop; an empty
                    // table yields an empty list.
                    arrayList = new ArrayList<>(cursor.getCount());
                    // Column indices follow the order of the SELECT list.
                    while (cursor.moveToNext()) {
                        // id, notification_id and num_new_items are read as primitives with no
                        // null check, while hash, name and device_nickname turn a SQL NULL into
                        // Java null.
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
                        // A NULL new_items column is passed to the converter as null rather than
                        // skipped, so the converter decides what list a missing value becomes.
                        List newItems = Converter.toNewItems(newItemsJson);
                        String deviceNickname = cursor.isNull(6) ? null : cursor.getString(6);
                        arrayList.add(new Notification(id, notificationId, hash, name, numNewItems, newItems, deviceNickname));
                    }
                } finally {
                    cursor.close();
                    statement.release();
                }
                return arrayList;
            }
        };
        // Unlike the writes, this read runs with the transaction flag false and hands
        // CoroutinesRoom the cancellation signal created above.
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, callable, continuation);
    }

    @Override
    public final Object insert(Notification obj, Continuation continuation) {
        Notification notification = (Notification) obj;
        NotificationInsertCallable notificationInsertCallable = new NotificationInsertCallable(this, notification);
        // As with delete and update, the insert is wrapped in a callable that holds this DAO and
        // the entity and runs as a transactional write.
        return CoroutinesRoom.execute(this.database, true, notificationInsertCallable, continuation);
    }

    @Override
    public final Object update(Notification obj, Continuation continuation) {
        Notification notification = (Notification) obj;
        NotificationUpdateCallable notificationUpdateCallable = new NotificationUpdateCallable(this, notification);
        return CoroutinesRoom.execute(this.database, true, notificationUpdateCallable, continuation);
    }
}
