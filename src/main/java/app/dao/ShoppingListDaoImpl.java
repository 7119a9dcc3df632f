/*
 * Reads and writes shopping lists in a Room database, mapping rows of the shopping_list table to
 * ShoppingList and rows of shopping_list_details to ShoppingListDetails. Single-item writes pass
 * this DAO and the item to helper callables. List writes call an adapter's handleMultiple inside
 * an explicit begin, success and end transaction bracket. Suspending reads bind their arguments
 * into a pooled RoomSQLiteQuery on the calling thread and wrap it in a local Callable that
 * CoroutinesRoom.execute runs later. That callable opens the cursor, maps each row column by
 * column, and closes the cursor and releases the statement in a finally block. The observe methods
 * give their bound statement to a helper callable and to the invalidation tracker to produce
 * LiveData, while findIdByHash runs its query synchronously on the caller's thread.
 */
package app.dao;

import de.rensavio.android.ddd.database.DateConverter;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import de.rensavio.android.ddd.database.Converter;
import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.ShoppingList;
import app.model.SyncAction;
import shopping.ShoppingListDetails;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements ShoppingListDao. Each suspending method returns whatever CoroutinesRoom.execute
 * returns for the given continuation, which the Kotlin coroutine machinery reads either as the
 * finished result or as a suspension marker, so the declared Object return type carries both
 * cases.
 */
public final class ShoppingListDaoImpl implements ShoppingListDao {
    /**
     * Declared as RoomDatabase, but the constructor assigns an AppDatabase. The callables, cursors
     * and
     * observers below all share this one instance.
     */
    public final RoomDatabase database;

    /**
     * No method here reads this adapter directly; insertList passes the whole DAO to its helper
     * callable instead, so the adapter must be set before any insert runs, which the constructor
     * guarantees.
     */
    public final ShoppingListInsertionAdapter insertionAdapter;

    /**
     * Read directly by the callable inside updateLists through handleMultiple, while updateList
     * passes the DAO itself to its own helper callable.
     */
    public final ShoppingListUpdateAdapter updateAdapter;

    /**
     * Read directly by the callable inside deleteLists, while deleteList passes the DAO to its
     * helper callable.
     */
    public final ShoppingListDeletionAdapter deleteAdapter;

    /**
     * The three adapters are created once, each from the same database passed in, and all fields
     * are final, so the adapters and the database stay fixed for the lifetime of this DAO.
     */
    public ShoppingListDaoImpl(final AppDatabase database) {
        this.database = database;
        this.insertionAdapter = new ShoppingListInsertionAdapter(database);
        this.updateAdapter = new ShoppingListUpdateAdapter(database);
        this.deleteAdapter = new ShoppingListDeletionAdapter(database);
    }

    /**
     * Passing true asks CoroutinesRoom.execute to run the callable inside a transaction. The
     * callable receives this DAO and the item, and whatever it returns is delivered as the result
     * of the suspended call.
     */
    @Override
    public Object insertList(final ShoppingList item, final Continuation $completion) {
        final ShoppingList list = (ShoppingList) item;
        // Work is deferred into the callable. Only the cast above runs before
        // CoroutinesRoom.execute receives it
        // together with $completion.
        return CoroutinesRoom.execute(database, true, new ShoppingListInsertIdCallable(this, list), $completion);
    }

    @Override
    public Object updateList(final ShoppingList item, final Continuation $completion) {
        final ShoppingList list = (ShoppingList) item;
        // Follows the same path as insertList: the transaction flag is true, and the helper
        // callable gets this DAO and the item. The result is whatever that callable returns once
        // execute runs it.
        return CoroutinesRoom.execute(database, true, new ShoppingListUpdateCountCallable(this, list), $completion);
    }

    @Override
    public Object deleteList(final ShoppingList item, final Continuation $completion) {
        final ShoppingList list = (ShoppingList) item;
        // Same shape as insertList and updateList. Only the helper callable differs, and it runs
        // with the transaction flag set.
        return CoroutinesRoom.execute(database, true, new ShoppingListDeleteCallable(this, list), $completion);
    }

    /**
     * Updates the whole list through a single handleMultiple call inside an explicit transaction.
     * If handleMultiple throws, setTransactionSuccessful is skipped, so endTransaction rolls back
     * any rows already changed and the exception reaches the caller. The inner bracket nests
     * inside the transaction that the true flag passed to execute requests.
     */
    @Override
    public Object updateLists(final List<? extends ShoppingList> lists,
            final Continuation<? super Integer> $completion) {
        // The local class keeps the caller's list reference, not a copy. Changes the caller makes
        // to the list before call() runs are visible to handleMultiple.
        class UpdateShoppingListsCallable implements Callable<Integer> {
            final List<? extends ShoppingList> lists;

            UpdateShoppingListsCallable(final List<? extends ShoppingList> lists) {
                this.lists = lists;
            }

            @Override
            public Integer call() {
                // The finally block pairs every beginTransaction() with a endTransaction(), even
                // when handleMultiple throws. setTransactionSuccessful() runs only
                // after f has returned normally, and the count from handleMultiple is the value
                // returned.
                ShoppingListDaoImpl.this.database.beginTransaction();
                try {
                    // The list is passed as a whole to handleMultiple, and _total is whatever
                    // count handleMultiple reports
                    // for it.
                    final int _total = ShoppingListDaoImpl.this.updateAdapter.handleMultiple(lists);
                    ShoppingListDaoImpl.this.database.setTransactionSuccessful();
                    return _total;
                } finally {
                    ShoppingListDaoImpl.this.database.endTransaction();
                }
            }
        }
        // The callable is only constructed here. Its call() runs when CoroutinesRoom.execute
        // dispatches it, which may be on another thread after this method has returned its
        // suspension result.
        return CoroutinesRoom.execute(database, true, new UpdateShoppingListsCallable(lists), $completion);
    }

    /**
     * Mirrors updateLists but calls deleteAdapter. The Integer delivered to the continuation is
     * the count that handleMultiple reports for the whole list, and a thrown exception rolls back
     * every delete in the batch.
     */
    @Override
    public Object deleteLists(final List<? extends ShoppingList> lists,
            final Continuation<? super Integer> $completion) {
        // Like the update callable, it keeps the caller's list reference, so the list should stay
        // unchanged until call() has run.
        class DeleteShoppingListsCallable implements Callable<Integer> {
            final List<? extends ShoppingList> lists;

            DeleteShoppingListsCallable(final List<? extends ShoppingList> lists) {
                this.lists = lists;
            }

            @Override
            public Integer call() {
                // Same bracket as the other list method: endTransaction() always runs,
                // setTransactionSuccessful() is reached only on a
                // normal return from handleMultiple, and the int from handleMultiple becomes the
                // result.
                ShoppingListDaoImpl.this.database.beginTransaction();
                try {
                    final int _total = ShoppingListDaoImpl.this.deleteAdapter.handleMultiple(lists);
                    ShoppingListDaoImpl.this.database.setTransactionSuccessful();
                    return _total;
                } finally {
                    ShoppingListDaoImpl.this.database.endTransaction();
                }
            }
        }
        return CoroutinesRoom.execute(database, true, new DeleteShoppingListsCallable(lists), $completion);
    }

    /**
     * Returns the row with this id only when its date_deleted is NULL. A row marked deleted and an
     * id that is absent both yield null; findAnyById runs the same lookup without the date_deleted
     * condition.
     */
    @Override
    public Object findById(final long id,
            final Continuation<? super ShoppingList> $completion) {
        final String _sql = "SELECT * FROM shopping_list WHERE id = ? AND date_deleted IS NULL";
        // acquire hands out a pooled statement with room for one argument. The matching release()
        // sits in the callable's finally block, so the statement stays bound and in use until the
        // query actually runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Bind positions start at 1, not 0, which matches the single ? in the SQL text.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // A fresh signal per call, handed to CoroutinesRoom.execute together with the query.
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        // Captures the already bound statement. Because call() releases that statement in its
        // finally block, each instance must run call() at most once.
        class ShoppingListByIdQuery implements Callable<ShoppingList> {
            final RoomSQLiteQuery statement;

            ShoppingListByIdQuery(final RoomSQLiteQuery statement) {
                this.statement = statement;
            }

            @Override
            public ShoppingList call() {
                // The false argument means the cursor is not copied into memory first. It stays
                // open against the database until the finally block closes it.
                final Cursor _cursor = DBUtil.query(ShoppingListDaoImpl.this.database, statement, false, null);
                try {
                    // Each index is looked up by column name and throws if the column is absent.
                    // Renaming a column without updating these strings therefore fails when the
                    // query runs instead of reading the wrong column.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
                    final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
                    final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
                    final int _cursorIndexOfDateDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_deleted");
                    final int _cursorIndexOfDateSorted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_sorted");
                    final int _cursorIndexOfSyncSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_sort");
                    final int _cursorIndexOfNormalizedName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
                    final ShoppingList _result;
                    // moveToFirst returns false on an empty result, which leads to the null
                    // branch. If several rows came back, only the first would be mapped.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final SyncAction _tmpTransferState;
                        final String _tmp;
                        // Each nullable text column is checked with isNull before reading, so a
                        // SQL NULL becomes an explicit Java null.
                        if (_cursor.isNull(_cursorIndexOfTransferState)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfTransferState);
                        }
                        // The stored text, or null when the column is NULL, is converted to
                        // SyncAction by toSyncAction. The null case is passed through, not skipped.
                        _tmpTransferState = Converter.toSyncAction(_tmp);
                        final String _tmpHash;
                        if (_cursor.isNull(_cursorIndexOfHash)) {
                            _tmpHash = null;
                        } else {
                            _tmpHash = _cursor.getString(_cursorIndexOfHash);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final Date _tmpDateCreated;
                        // Timestamps are read into a boxed Long so that NULL stays distinct from
                        // 0. A stored 0 arrives as Long 0, a NULL arrives as null, and
                        // DateConverter.fromTimestamp receives either one unchanged.
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfDateCreated);
                        }
                        _tmpDateCreated = DateConverter.fromTimestamp(_tmp_1);
                        final Date _tmpDateModified;
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfDateModified)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfDateModified);
                        }
                        _tmpDateModified = DateConverter.fromTimestamp(_tmp_2);
                        final Date _tmpDateDeleted;
                        final Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfDateDeleted)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfDateDeleted);
                        }
                        _tmpDateDeleted = DateConverter.fromTimestamp(_tmp_3);
                        final Date _tmpDateSorted;
                        final Long _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfDateSorted)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getLong(_cursorIndexOfDateSorted);
                        }
                        _tmpDateSorted = DateConverter.fromTimestamp(_tmp_4);
                        final boolean _tmpSyncSort;
                        final int _tmp_5;
                        // sync_sort is read as an int, and any non-zero value counts as true. A
                        // stored 1 gives true, 0 gives false, and 2 would also give true.
                        _tmp_5 = _cursor.getInt(_cursorIndexOfSyncSort);
                        _tmpSyncSort = _tmp_5 != 0;
                        // The constructor takes nine values. normalized_name is not among them, so
                        // the object is built first and that field is filled in afterwards.
                        _result = new ShoppingList(_tmpId, _tmpTransferState, _tmpHash, _tmpName, _tmpDateCreated, _tmpDateModified, _tmpDateDeleted, _tmpDateSorted, _tmpSyncSort);
                        final String _tmpNormalizedName;
                        if (_cursor.isNull(_cursorIndexOfNormalizedName)) {
                            _tmpNormalizedName = null;
                        } else {
                            _tmpNormalizedName = _cursor.getString(_cursorIndexOfNormalizedName);
                        }
                        // The setter runs after construction because the constructor has no
                        // parameter for this column. A NULL column sets the field to null instead
                        // of leaving it unset.
                        _result.setNormalizedName(_tmpNormalizedName);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closing the cursor and calling release() sit in finally, so both happen even
                    // when
                    // mapping a row throws. The statement serves this one call only.
                    _cursor.close();
                    statement.release();
                }
            }
        }
        // The false flag means no transaction is opened for this read. CoroutinesRoom cancels the
        // signal passed here when the calling coroutine is cancelled.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new ShoppingListByIdQuery(_statement), $completion);
    }

    /**
     * Builds an IN list sized to ids, so the SQL text differs for each list length. For ids [3,
     * null, 7] the SQL is "WHERE id IN (?,?,?) AND date_deleted IS NULL" with 3 arguments:
     * position 1 gets 3, position 2 gets NULL and position 3 gets 7. The NULL never equals any id,
     * so only rows 3 and 7 can match, and only if they are not marked deleted.
     */
    @Override
    public Object findByIds(final List<Long> ids,
            final Continuation<? super List<ShoppingList>> $completion) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder().append("SELECT * FROM shopping_list WHERE id IN (");
        // The size is read once, and the loop below iterates the same list. If ids changed between
        // these steps, the placeholder count and the number of bound values would fall out of
        // step.
        final int _inputSize = ids.size();
        // one placeholder per id
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND date_deleted IS NULL");
        final String _sql = _stringBuilder.toString();
        // There are no other parameters in the query, so the argument count is exactly the number
        // of placeholders; with three ids, acquire reserves three slots.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Duplicate ids each get their own placeholder, but a matching row still comes back once,
        // so the result can be shorter than ids.
        for (final Long _item : ids) {
            // A null element goes to a separate call and is never handed to bindLong as a Long, so
            // it
            // keeps its own position in the argument list.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        // Same single-use rule as the other query callables: call() releases its statement, so it
        // must run only once.
        class ShoppingListsByIdsQuery implements Callable<List<ShoppingList>> {
            final RoomSQLiteQuery statement;

            ShoppingListsByIdsQuery(final RoomSQLiteQuery statement) {
                this.statement = statement;
            }

            @Override
            public List<ShoppingList> call() {
                final Cursor _cursor = DBUtil.query(ShoppingListDaoImpl.this.database, statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
                    final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
                    final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
                    final int _cursorIndexOfDateDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_deleted");
                    final int _cursorIndexOfDateSorted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_sorted");
                    final int _cursorIndexOfSyncSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_sort");
                    final int _cursorIndexOfNormalizedName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
                    // getCount presizes the list to the number of rows returned. An empty result,
                    // including every id being deleted or absent, gives an empty list rather than
                    // null.
                    final List<ShoppingList> _result = new ArrayList<ShoppingList>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits each row
                    // exactly once. The query has no ORDER BY, so the result order is not tied to
                    // the order of ids.
                    while (_cursor.moveToNext()) {
                        final ShoppingList _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final SyncAction _tmpTransferState;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfTransferState)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfTransferState);
                        }
                        _tmpTransferState = Converter.toSyncAction(_tmp);
                        final String _tmpHash;
                        if (_cursor.isNull(_cursorIndexOfHash)) {
                            _tmpHash = null;
                        } else {
                            _tmpHash = _cursor.getString(_cursorIndexOfHash);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final Date _tmpDateCreated;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfDateCreated);
                        }
                        _tmpDateCreated = DateConverter.fromTimestamp(_tmp_1);
                        final Date _tmpDateModified;
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfDateModified)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfDateModified);
                        }
                        _tmpDateModified = DateConverter.fromTimestamp(_tmp_2);
                        final Date _tmpDateDeleted;
                        final Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfDateDeleted)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfDateDeleted);
                        }
                        _tmpDateDeleted = DateConverter.fromTimestamp(_tmp_3);
                        final Date _tmpDateSorted;
                        final Long _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfDateSorted)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getLong(_cursorIndexOfDateSorted);
                        }
                        _tmpDateSorted = DateConverter.fromTimestamp(_tmp_4);
                        final boolean _tmpSyncSort;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfSyncSort);
                        _tmpSyncSort = _tmp_5 != 0;
                        _item = new ShoppingList(_tmpId, _tmpTransferState, _tmpHash, _tmpName, _tmpDateCreated, _tmpDateModified, _tmpDateDeleted, _tmpDateSorted, _tmpSyncSort);
                        final String _tmpNormalizedName;
                        if (_cursor.isNull(_cursorIndexOfNormalizedName)) {
                            _tmpNormalizedName = null;
                        } else {
                            _tmpNormalizedName = _cursor.getString(_cursorIndexOfNormalizedName);
                        }
                        _item.setNormalizedName(_tmpNormalizedName);
                        // Each row is fully mapped, with normalized_name already set, before it is
                        // added to the result.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    statement.release();
                }
            }
        }
        // Read without a transaction, with a fresh signal like the single-row lookups.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new ShoppingListsByIdsQuery(_statement), $completion);
    }

    /**
     * Selects rows whose transfer_state text equals the enum constant's name. Unlike the lookups
     * by id, it does not filter on date_deleted, so lists marked deleted are included.
     */
    @Override
    public Object findByTransferState(final SyncAction transferState,
            final Continuation<? super List<ShoppingList>> $completion) {
        final String _sql = "SELECT * FROM shopping_list WHERE transfer_state = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // name() is called on transferState before any binding, so the argument must be non-null.
        // The stored column text has to equal the constant's exact name to match, while rows read
        // back are converted through Converter.toSyncAction.
        final String _tmp = transferState.name();
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        class ShoppingListsByStateQuery implements Callable<List<ShoppingList>> {
            final RoomSQLiteQuery statement;

            ShoppingListsByStateQuery(final RoomSQLiteQuery statement) {
                this.statement = statement;
            }

            @Override
            public List<ShoppingList> call() {
                final Cursor _cursor = DBUtil.query(ShoppingListDaoImpl.this.database, statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
                    final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
                    final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
                    final int _cursorIndexOfDateDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_deleted");
                    final int _cursorIndexOfDateSorted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_sorted");
                    final int _cursorIndexOfSyncSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_sort");
                    final int _cursorIndexOfNormalizedName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
                    // As in findByIds, the list is presized from the row count, and no matching
                    // row gives an empty list.
                    final List<ShoppingList> _result = new ArrayList<ShoppingList>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ShoppingList _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final SyncAction _tmpTransferState;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfTransferState)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfTransferState);
                        }
                        _tmpTransferState = Converter.toSyncAction(_tmp);
                        final String _tmpHash;
                        if (_cursor.isNull(_cursorIndexOfHash)) {
                            _tmpHash = null;
                        } else {
                            _tmpHash = _cursor.getString(_cursorIndexOfHash);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final Date _tmpDateCreated;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfDateCreated);
                        }
                        _tmpDateCreated = DateConverter.fromTimestamp(_tmp_1);
                        final Date _tmpDateModified;
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfDateModified)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfDateModified);
                        }
                        _tmpDateModified = DateConverter.fromTimestamp(_tmp_2);
                        final Date _tmpDateDeleted;
                        final Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfDateDeleted)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfDateDeleted);
                        }
                        _tmpDateDeleted = DateConverter.fromTimestamp(_tmp_3);
                        final Date _tmpDateSorted;
                        final Long _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfDateSorted)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getLong(_cursorIndexOfDateSorted);
                        }
                        _tmpDateSorted = DateConverter.fromTimestamp(_tmp_4);
                        final boolean _tmpSyncSort;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfSyncSort);
                        _tmpSyncSort = _tmp_5 != 0;
                        _item = new ShoppingList(_tmpId, _tmpTransferState, _tmpHash, _tmpName, _tmpDateCreated, _tmpDateModified, _tmpDateDeleted, _tmpDateSorted, _tmpSyncSort);
                        final String _tmpNormalizedName;
                        if (_cursor.isNull(_cursorIndexOfNormalizedName)) {
                            _tmpNormalizedName = null;
                        } else {
                            _tmpNormalizedName = _cursor.getString(_cursorIndexOfNormalizedName);
                        }
                        _item.setNormalizedName(_tmpNormalizedName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    statement.release();
                }
            }
        }
        // Read without a transaction; the returned list holds every matching row in database
        // order, because the query has no ORDER BY.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new ShoppingListsByStateQuery(_statement), $completion);
    }

    /**
     * Reads from shopping_list_details instead of shopping_list and maps nine columns into a
     * ShoppingListDetails. It returns null when no row marked as not deleted has exactly this
     * hash.
     */
    @Override
    public Object findByHash(final String hash,
            final Continuation<? super ShoppingListDetails> $completion) {
        final String _sql = "SELECT * FROM shopping_list_details WHERE hash = ? AND date_deleted IS NULL";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Unlike findByHashLike and findIdByHash, there is no separate branch for a null hash
        // here. The value goes straight to bindString.
        _statement.bindString(_argIndex, hash);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        class ShoppingListDetailsByHashQuery implements Callable<ShoppingListDetails> {
            final RoomSQLiteQuery statement;

            ShoppingListDetailsByHashQuery(final RoomSQLiteQuery statement) {
                this.statement = statement;
            }

            @Override
            public ShoppingListDetails call() {
                final Cursor _cursor = DBUtil.query(ShoppingListDaoImpl.this.database, statement, false, null);
                try {
                    // This source has a different column set from shopping_list: it has no
                    // transfer_state, date_sorted or sync_sort, but it adds count and done.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfNormalizedName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
                    final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
                    final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
                    final int _cursorIndexOfDateDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_deleted");
                    final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
                    final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done");
                    final ShoppingListDetails _result;
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpHash;
                        if (_cursor.isNull(_cursorIndexOfHash)) {
                            _tmpHash = null;
                        } else {
                            _tmpHash = _cursor.getString(_cursorIndexOfHash);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpNormalizedName;
                        if (_cursor.isNull(_cursorIndexOfNormalizedName)) {
                            _tmpNormalizedName = null;
                        } else {
                            _tmpNormalizedName = _cursor.getString(_cursorIndexOfNormalizedName);
                        }
                        final Date _tmpDateCreated;
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfDateCreated);
                        }
                        _tmpDateCreated = DateConverter.fromTimestamp(_tmp);
                        final Date _tmpDateModified;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfDateModified)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfDateModified);
                        }
                        _tmpDateModified = DateConverter.fromTimestamp(_tmp_1);
                        final Date _tmpDateDeleted;
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfDateDeleted)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfDateDeleted);
                        }
                        _tmpDateDeleted = DateConverter.fromTimestamp(_tmp_2);
                        final int _tmpCount;
                        // count and done are read as plain ints without an isNull check, unlike
                        // the text and date columns above.
                        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                        final int _tmpDone;
                        _tmpDone = _cursor.getInt(_cursorIndexOfDone);
                        // Unlike ShoppingList, normalized_name goes straight into this
                        // constructor, so no setter call follows.
                        _result = new ShoppingListDetails(_tmpId, _tmpHash, _tmpName, _tmpNormalizedName, _tmpDateCreated, _tmpDateModified, _tmpDateDeleted, _tmpCount, _tmpDone);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    statement.release();
                }
            }
        }
        // Read without a transaction; a missing row delivers null to the continuation.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new ShoppingListDetailsByHashQuery(_statement), $completion);
    }

    /**
     * Matches hash with LIKE, so % and _ inside the argument act as wildcards, and SQLite's LIKE
     * ignores case for ASCII letters by default. For example, "ab%" matches any hash starting with
     * ab or AB. Rows marked deleted are not filtered out.
     */
    @Override
    public Object findByHashLike(final String hash,
            final Continuation<? super ShoppingList> $completion) {
        final String _sql = "SELECT * FROM shopping_list WHERE hash LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null hash takes the separate branch rather than going to bindString.
        if (hash == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, hash);
        }
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        class ShoppingListByHashLikeQuery implements Callable<ShoppingList> {
            final RoomSQLiteQuery statement;

            ShoppingListByHashLikeQuery(final RoomSQLiteQuery statement) {
                this.statement = statement;
            }

            @Override
            public ShoppingList call() {
                final Cursor _cursor = DBUtil.query(ShoppingListDaoImpl.this.database, statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
                    final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
                    final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
                    final int _cursorIndexOfDateDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_deleted");
                    final int _cursorIndexOfDateSorted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_sorted");
                    final int _cursorIndexOfSyncSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_sort");
                    final int _cursorIndexOfNormalizedName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
                    final ShoppingList _result;
                    // Only the first matching row is mapped. With several matches, which row that
                    // is depends on the order the database returns, since there is no ORDER BY.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final SyncAction _tmpTransferState;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfTransferState)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfTransferState);
                        }
                        _tmpTransferState = Converter.toSyncAction(_tmp);
                        final String _tmpHash;
                        if (_cursor.isNull(_cursorIndexOfHash)) {
                            _tmpHash = null;
                        } else {
                            _tmpHash = _cursor.getString(_cursorIndexOfHash);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final Date _tmpDateCreated;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfDateCreated);
                        }
                        _tmpDateCreated = DateConverter.fromTimestamp(_tmp_1);
                        final Date _tmpDateModified;
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfDateModified)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfDateModified);
                        }
                        _tmpDateModified = DateConverter.fromTimestamp(_tmp_2);
                        final Date _tmpDateDeleted;
                        final Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfDateDeleted)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfDateDeleted);
                        }
                        _tmpDateDeleted = DateConverter.fromTimestamp(_tmp_3);
                        final Date _tmpDateSorted;
                        final Long _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfDateSorted)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getLong(_cursorIndexOfDateSorted);
                        }
                        _tmpDateSorted = DateConverter.fromTimestamp(_tmp_4);
                        final boolean _tmpSyncSort;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfSyncSort);
                        _tmpSyncSort = _tmp_5 != 0;
                        _result = new ShoppingList(_tmpId, _tmpTransferState, _tmpHash, _tmpName, _tmpDateCreated, _tmpDateModified, _tmpDateDeleted, _tmpDateSorted, _tmpSyncSort);
                        final String _tmpNormalizedName;
                        if (_cursor.isNull(_cursorIndexOfNormalizedName)) {
                            _tmpNormalizedName = null;
                        } else {
                            _tmpNormalizedName = _cursor.getString(_cursorIndexOfNormalizedName);
                        }
                        _result.setNormalizedName(_tmpNormalizedName);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    statement.release();
                }
            }
        }
        // Read without a transaction, like the other single-row lookups.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new ShoppingListByHashLikeQuery(_statement), $completion);
    }

    /**
     * Uses the same mapping as findById, but the SQL has no date_deleted condition, so it also
     * returns a list that has been marked deleted.
     */
    @Override
    public Object findAnyById(final long id,
            final Continuation<? super ShoppingList> $completion) {
        final String _sql = "SELECT * FROM shopping_list WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        class AnyShoppingListByIdQuery implements Callable<ShoppingList> {
            final RoomSQLiteQuery statement;

            AnyShoppingListByIdQuery(final RoomSQLiteQuery statement) {
                this.statement = statement;
            }

            @Override
            public ShoppingList call() {
                final Cursor _cursor = DBUtil.query(ShoppingListDaoImpl.this.database, statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
                    final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
                    final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
                    final int _cursorIndexOfDateDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_deleted");
                    final int _cursorIndexOfDateSorted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_sorted");
                    final int _cursorIndexOfSyncSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_sort");
                    final int _cursorIndexOfNormalizedName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
                    final ShoppingList _result;
                    // The null branch here means only that no row has this id, whatever its
                    // deletion state.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final SyncAction _tmpTransferState;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfTransferState)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfTransferState);
                        }
                        _tmpTransferState = Converter.toSyncAction(_tmp);
                        final String _tmpHash;
                        if (_cursor.isNull(_cursorIndexOfHash)) {
                            _tmpHash = null;
                        } else {
                            _tmpHash = _cursor.getString(_cursorIndexOfHash);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final Date _tmpDateCreated;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfDateCreated);
                        }
                        _tmpDateCreated = DateConverter.fromTimestamp(_tmp_1);
                        final Date _tmpDateModified;
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfDateModified)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfDateModified);
                        }
                        _tmpDateModified = DateConverter.fromTimestamp(_tmp_2);
                        final Date _tmpDateDeleted;
                        final Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfDateDeleted)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfDateDeleted);
                        }
                        _tmpDateDeleted = DateConverter.fromTimestamp(_tmp_3);
                        final Date _tmpDateSorted;
                        final Long _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfDateSorted)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getLong(_cursorIndexOfDateSorted);
                        }
                        _tmpDateSorted = DateConverter.fromTimestamp(_tmp_4);
                        final boolean _tmpSyncSort;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfSyncSort);
                        _tmpSyncSort = _tmp_5 != 0;
                        _result = new ShoppingList(_tmpId, _tmpTransferState, _tmpHash, _tmpName, _tmpDateCreated, _tmpDateModified, _tmpDateDeleted, _tmpDateSorted, _tmpSyncSort);
                        final String _tmpNormalizedName;
                        if (_cursor.isNull(_cursorIndexOfNormalizedName)) {
                            _tmpNormalizedName = null;
                        } else {
                            _tmpNormalizedName = _cursor.getString(_cursorIndexOfNormalizedName);
                        }
                        _result.setNormalizedName(_tmpNormalizedName);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    statement.release();
                }
            }
        }
        // Read without a transaction; the result is null only when the id does not exist at all.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new AnyShoppingListByIdQuery(_statement), $completion);
    }

    /**
     * Returns LiveData instead of suspending. The statement is bound once here and handed,
     * together with this DAO, to a helper callable that the invalidation tracker runs. Unlike the
     * list observers below, there is no date_deleted filter.
     */
    @Override
    public LiveData observeDetailsById(final long id) {
        final String _sql = "SELECT * FROM shopping_list_details WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Room reruns the callable whenever shopping_list_details is reported as changed while the
        // LiveData has active observers. The false flag means each run is not wrapped in a
        // transaction.
        return database.getInvalidationTracker().createLiveData(new String[] {
                                "shopping_list_details"
                            }, false, new ShoppingListLookup(this, _statement));
    }

    /**
     * Lists rows not marked deleted, ordered by normalized_name descending. The columns are named
     * explicitly instead of using *, and acquire reserves 0 arguments because nothing is bound.
     */
    @Override
    public LiveData observeDetailsByNameDesc() {
        final String _sql = "SELECT `id`, `hash`, `name`, `normalized_name`, `date_created`, `date_modified`, `date_deleted`, `count`, `done` FROM shopping_list_details WHERE date_deleted IS NULL ORDER BY normalized_name DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return database.getInvalidationTracker().createLiveData(new String[] {
                                "shopping_list_details"
                            }, false, new ShoppingListFilterQuery(this, _statement));
    }

    /**
     * Same column list and filter, ordered by normalized_name ascending. SQLite sorts NULLs first
     * in ascending order, so rows with a NULL normalized_name come first here and last in the
     * descending variant.
     */
    @Override
    public LiveData observeDetailsByName() {
        final String _sql = "SELECT `id`, `hash`, `name`, `normalized_name`, `date_created`, `date_modified`, `date_deleted`, `count`, `done` FROM shopping_list_details WHERE date_deleted IS NULL ORDER BY normalized_name";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return database.getInvalidationTracker().createLiveData(new String[] {
                                "shopping_list_details"
                            }, false, new ShoppingListDeltaQuery(this, _statement));
    }

    /**
     * Orders by date_created descending, so the newest stored timestamp comes first. Each of these
     * four observers passes its statement to a different helper callable, so the ordering comes
     * from the SQL in each method.
     */
    @Override
    public LiveData observeDetailsByCreatedDesc() {
        final String _sql = "SELECT `id`, `hash`, `name`, `normalized_name`, `date_created`, `date_modified`, `date_deleted`, `count`, `done` FROM shopping_list_details WHERE date_deleted IS NULL ORDER BY date_created DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return database.getInvalidationTracker().createLiveData(new String[] {
                                "shopping_list_details"
                            }, false, new ShoppingListsQuery(this, _statement));
    }

    /**
     * Orders by date_modified descending. Like the other three, it watches only
     * shopping_list_details for invalidation.
     */
    @Override
    public LiveData observeDetailsByModifiedDesc() {
        final String _sql = "SELECT `id`, `hash`, `name`, `normalized_name`, `date_created`, `date_modified`, `date_deleted`, `count`, `done` FROM shopping_list_details WHERE date_deleted IS NULL ORDER BY date_modified DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return database.getInvalidationTracker().createLiveData(new String[] {
                                "shopping_list_details"
                            }, false, new ShoppingListSnapshotQuery(this, _statement));
    }

    /**
     * A blocking lookup: it returns the id of the first row not marked deleted whose hash equals
     * the argument, or null when none matches. Because it runs the query on the caller's thread,
     * it has no continuation and does not go through CoroutinesRoom.
     */
    @Override
    public Long findIdByHash(final String hash) {
        final String _sql = "SELECT id FROM shopping_list WHERE hash = ? AND date_deleted IS NULL";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null hash is bound as NULL. In SQL, "hash = NULL" is never true, so that call always
        // returns null.
        if (hash == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, hash);
        }
        // assertNotSuspendingTransaction() is called before the query is opened, and it is outside
        // the try block, so an
        // exception from it leaves nothing to close.
        database.assertNotSuspendingTransaction();
        // The cursor holds only the selected id column, so it is read by position 0 instead of by
        // name.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final Long _result;
            if (_cursor.moveToFirst()) {
                final Long _tmp;
                // The result is null both when no row matches and when the matched id column is
                // NULL, so a caller cannot tell these two cases apart.
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(0);
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closed and released in finally, as in the async readers, but here this happens on
            // the caller's thread before the method returns.
            _cursor.close();
            _statement.release();
        }
    }
}
