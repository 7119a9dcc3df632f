/*
 * Reads and writes rows of the suggestion_list table through one RoomDatabase. The constructor
 * builds insertion, update and deletion adapters on that database, and every write runs through
 * CoroutinesRoom.execute with inTransaction true. Reads bind their arguments into a pooled
 * RoomSQLiteQuery. They then either suspend until a Callable maps the first or every row into
 * SuggestionList, or return LiveData that the invalidation tracker re-runs when suggestion_list
 * changes. The single-row finders share one row-mapping sequence and yield null when no row
 * matches, and the suspending methods follow the Kotlin convention of taking a Continuation and
 * returning Object.
 */
package app.dao;

import de.rensavio.android.ddd.database.DateConverter;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import de.rensavio.android.ddd.database.Converter;
import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model.CrudOperation;
import app.model.SyncAction;
import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.SuggestionList;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each method binds its arguments when called, but rows are read only inside the Callable it hands
 * on. Every such Callable closes its cursor and calls statement.release() in a finally block.
 */
public final class SuggestionListDaoImpl implements SuggestionListDao {
    /**
     * The RoomDatabase every statement runs against; SuggestionListCursorCallable also reaches it
     * through its dao field, and being final it is always set by the constructor before any read
     * is issued.
     */
    public final RoomDatabase database;
    /**
     * The write adapters are built once in the constructor over the same database instance;
     * deleteSuggestionLists calls deletionAdapter directly, while the single-entity writes hand
     * this dao to their callables.
     */
    public final SuggestionListInsertionAdapter insertionAdapter;
    public final SuggestionListUpdateAdapter updateAdapter;
    public final SuggestionListDeletionAdapter deletionAdapter;

    /**
     * Accepts an AppDatabase and keeps it typed as RoomDatabase; the three adapters receive the
     * same instance, so reads and writes share one database and one invalidation tracker.
     */
    public SuggestionListDaoImpl(AppDatabase database) {
        this.database = database;
        this.insertionAdapter = new SuggestionListInsertionAdapter(database);
        this.updateAdapter = new SuggestionListUpdateAdapter(database);
        this.deletionAdapter = new SuggestionListDeletionAdapter(database);
    }

    @Override
    public final Object insertSuggestionList(SuggestionList o, Continuation continuation) {
        SuggestionList list = (SuggestionList) o;
        return CoroutinesRoom.execute(database, true, new SuggestionListInsertCallable(this, list), continuation);
    }

    @Override
    public final Object updateSuggestionList(SuggestionList o, Continuation continuation) {
        SuggestionList list = (SuggestionList) o;
        return CoroutinesRoom.execute(database, true, new SuggestionListUpdateCallable(this, list), continuation);
    }

    @Override
    public final Object deleteSuggestionList(SuggestionList o, Continuation continuation) {
        SuggestionList list = (SuggestionList) o;
        return CoroutinesRoom.execute(database, true, new SuggestionListDeleteCallable(this, list), continuation);
    }

    /**
     * total starts at 0 and is added to exactly once, so the returned count is whatever
     * deletionAdapter.handleMultiple(list) reports.
     */
    @Override
    public final Object deleteSuggestionLists(final List<? extends SuggestionList> list,
                                              Continuation<? super Integer> continuation) {
        // The callable itself runs with inTransaction true, and inside it the code also begins and
        // ends its own transaction on the same database, so the deletions commit or roll back as
        // one unit.
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int total = 0;
                // beginTransaction() is called before the try block, so if starting the
                // transaction throws, endTransaction() is not called for a transaction that never
                // began.
                database.beginTransaction();
                try {
                    // If handleMultiple throws, setTransactionSuccessful() is skipped, so
                    // endTransaction() rolls back any rows already deleted in this call and the
                    // exception reaches the awaiting coroutine; an empty list is passed through
                    // unchanged and its count comes from the adapter.
                    total += deletionAdapter.handleMultiple(list);
                    // setTransactionSuccessful() is reached only when handleMultiple(list)
                    // returned without throwing. The return value
                    // is fixed before the finally block runs.
                    database.setTransactionSuccessful();
                    return total;
                } finally {
                    // endTransaction() must stay in finally: it runs after beginTransaction() on
                    // every path, including when
                    // handleMultiple(list) or setTransactionSuccessful() throws.
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public final Object findByUuid(String uuid, Continuation<? super SuggestionList> continuation) {
        // Fetches one row by uuid with SELECT *, so the column indices below are looked up by name
        // at run time rather than fixed.
        final String _sql = "SELECT * FROM suggestion_list WHERE uuid = ?";
        final int _argCount = 1;
        // The statement is taken from Room's pool and bound here, on the caller's side, before
        // execute; it is read later in the Callable and goes back to the pool through the
        // release() in that Callable's finally block.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // A null uuid is bound as SQL NULL, and since uuid = NULL is never true, the query then
        // matches no row and the method yields null; any other value is bound with bindString.
        if (uuid == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, uuid);
        }
        // The signal and the Callable go to CoroutinesRoom.execute with inTransaction false, so
        // this read is not wrapped in a transaction.
        CancellationSignal cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(database, false, cancellationSignal, new Callable<SuggestionList>() {
            @Override
            public SuggestionList call() throws Exception {
                final Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    // getColumnIndexOrThrow throws if the result lacks a named column, so a schema
                    // mismatch fails here, before the cursor is moved, while the finally block
                    // still closes the cursor and releases the statement.
                    final int cursorColumnIndexId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int cursorColumnIndexLocalState = CursorUtil.getColumnIndexOrThrow(cursor, "local_state");
                    final int cursorColumnIndexTransferState = CursorUtil.getColumnIndexOrThrow(cursor, "transfer_state");
                    final int cursorColumnIndexUuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    final int cursorColumnIndexClientRef = CursorUtil.getColumnIndexOrThrow(cursor, "client_ref");
                    final int cursorColumnIndexName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    final int cursorColumnIndexLanguage = CursorUtil.getColumnIndexOrThrow(cursor, "language");
                    final int cursorColumnIndexPredefined = CursorUtil.getColumnIndexOrThrow(cursor, "predefined");
                    final int cursorColumnIndexEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "enabled");
                    final int cursorColumnIndexCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
                    final int cursorColumnIndexModifiedAt = CursorUtil.getColumnIndexOrThrow(cursor, "modified_at");
                    final int cursorColumnIndexDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
                    final int cursorColumnIndexPrime = CursorUtil.getColumnIndexOrThrow(cursor, "prime");
                    final int cursorColumnIndexLastSyncedAt = CursorUtil.getColumnIndexOrThrow(cursor, "last_synced_at");
                    final int cursorColumnIndexNormalizedName = CursorUtil.getColumnIndexOrThrow(cursor, "normalized_name");
                    final SuggestionList _result;
                    // moveToFirst() maps at most one row: with several matches only the first the
                    // cursor yields is used, and with none the result is null.
                    if (cursor.moveToFirst()) {
                        final long id;
                        id = cursor.getLong(cursorColumnIndexId);
                        final CrudOperation local_state;
                        final String _tmp;
                        if (cursor.isNull(cursorColumnIndexLocalState)) {
                            _tmp = null;
                        } else {
                            _tmp = cursor.getString(cursorColumnIndexLocalState);
                        }
                        // local_state is read as text and converted to a CrudOperation by
                        // Converter, with a NULL column passed on as null; transfer_state below
                        // follows the same path into a SyncAction.
                        local_state = Converter.toCrudOperation(_tmp);
                        final SyncAction transfer_state;
                        final String _tmp_1;
                        if (cursor.isNull(cursorColumnIndexTransferState)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = cursor.getString(cursorColumnIndexTransferState);
                        }
                        transfer_state = Converter.toSyncAction(_tmp_1);
                        // This uuid is a new local inside call(), separate from the method
                        // parameter, whose value was already bound into the statement before
                        // execute.
                        final String uuid;
                        if (cursor.isNull(cursorColumnIndexUuid)) {
                            uuid = null;
                        } else {
                            uuid = cursor.getString(cursorColumnIndexUuid);
                        }
                        final String client_ref;
                        if (cursor.isNull(cursorColumnIndexClientRef)) {
                            client_ref = null;
                        } else {
                            client_ref = cursor.getString(cursorColumnIndexClientRef);
                        }
                        final String name;
                        if (cursor.isNull(cursorColumnIndexName)) {
                            name = null;
                        } else {
                            name = cursor.getString(cursorColumnIndexName);
                        }
                        final String language;
                        if (cursor.isNull(cursorColumnIndexLanguage)) {
                            language = null;
                        } else {
                            language = cursor.getString(cursorColumnIndexLanguage);
                        }
                        final boolean predefined;
                        final int _tmp_2;
                        _tmp_2 = cursor.getInt(cursorColumnIndexPredefined);
                        // Flag columns such as predefined are read with getInt and compared
                        // against zero, so a stored 0 yields false and 1 yields true.
                        predefined = _tmp_2 != 0;
                        final boolean enabled;
                        final int _tmp_3;
                        _tmp_3 = cursor.getInt(cursorColumnIndexEnabled);
                        enabled = _tmp_3 != 0;
                        final Date created_at;
                        // created_at is held in a boxed Long so a NULL column reaches
                        // DateConverter as null instead of being read as the timestamp 0.
                        final Long _tmp_4;
                        if (cursor.isNull(cursorColumnIndexCreatedAt)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = cursor.getLong(cursorColumnIndexCreatedAt);
                        }
                        created_at = DateConverter.fromTimestamp(_tmp_4);
                        final Date modified_at;
                        final Long _tmp_5;
                        if (cursor.isNull(cursorColumnIndexModifiedAt)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = cursor.getLong(cursorColumnIndexModifiedAt);
                        }
                        modified_at = DateConverter.fromTimestamp(_tmp_5);
                        final boolean deleted;
                        final int _tmp_6;
                        _tmp_6 = cursor.getInt(cursorColumnIndexDeleted);
                        deleted = _tmp_6 != 0;
                        final boolean prime;
                        final int _tmp_7;
                        _tmp_7 = cursor.getInt(cursorColumnIndexPrime);
                        prime = _tmp_7 != 0;
                        final Date last_synced_at;
                        final Long _tmp_8;
                        if (cursor.isNull(cursorColumnIndexLastSyncedAt)) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = cursor.getLong(cursorColumnIndexLastSyncedAt);
                        }
                        last_synced_at = DateConverter.fromTimestamp(_tmp_8);
                        // The fourteen constructor arguments follow a fixed order; predefined,
                        // enabled, deleted and prime are all booleans, so swapping two of them
                        // would still compile but store the values in the wrong fields.
                        final SuggestionList _tmpList = new SuggestionList(id,local_state,transfer_state,uuid,client_ref,name,language,predefined,enabled,created_at,modified_at,deleted,prime,last_synced_at);
                        final String _tmpSearchName;
                        if (cursor.isNull(cursorColumnIndexNormalizedName)) {
                            _tmpSearchName = null;
                        } else {
                            _tmpSearchName = cursor.getString(cursorColumnIndexNormalizedName);
                        }
                        // normalized_name is not a constructor argument, so it is copied in
                        // afterwards with setSearchName, before the object is returned.
                        _tmpList.setSearchName(_tmpSearchName);
                        _result = _tmpList;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed before statement.release(), and both run even when
                    // mapping a
                    // row throws.
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public final Object findUnsyncedPrimeList(Continuation<? super SuggestionList> continuation) {
        // Matches rows whose uuid and client_ref are both NULL and whose prime column equals the
        // quoted literal '1'; every column is named with an alias in a fixed order.
        final String _sql = "SELECT `suggestion_list`.`id` AS `id`, `suggestion_list`.`local_state` AS `local_state`, `suggestion_list`.`transfer_state` AS `transfer_state`, `suggestion_list`.`uuid` AS `uuid`, `suggestion_list`.`client_ref` AS `client_ref`, `suggestion_list`.`name` AS `name`, `suggestion_list`.`language` AS `language`, `suggestion_list`.`predefined` AS `predefined`, `suggestion_list`.`enabled` AS `enabled`, `suggestion_list`.`created_at` AS `created_at`, `suggestion_list`.`modified_at` AS `modified_at`, `suggestion_list`.`deleted` AS `deleted`, `suggestion_list`.`prime` AS `prime`, `suggestion_list`.`last_synced_at` AS `last_synced_at`, `suggestion_list`.`normalized_name` AS `normalized_name` FROM suggestion_list WHERE uuid IS NULL AND client_ref IS NULL AND prime = '1'";
        final int _argCount = 0;
        // No placeholders appear in the SQL, so the statement is acquired with zero argument slots
        // and nothing is bound.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<SuggestionList>() {
            @Override
            public SuggestionList call() throws Exception {
                final Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    // The query names its columns explicitly, so their positions are fixed.
                    final int cursorColumnIndexId = 0;
                    final int cursorColumnIndexLocalState = 1;
                    final int cursorColumnIndexTransferState = 2;
                    final int cursorColumnIndexUuid = 3;
                    final int cursorColumnIndexClientRef = 4;
                    final int cursorColumnIndexName = 5;
                    final int cursorColumnIndexLanguage = 6;
                    final int cursorColumnIndexPredefined = 7;
                    final int cursorColumnIndexEnabled = 8;
                    final int cursorColumnIndexCreatedAt = 9;
                    final int cursorColumnIndexModifiedAt = 10;
                    final int cursorColumnIndexDeleted = 11;
                    final int cursorColumnIndexPrime = 12;
                    final int cursorColumnIndexLastSyncedAt = 13;
                    // The fifteen constants mirror the SELECT list position by position, from id
                    // at 0 to normalized_name at 14; adding, removing or reordering a column in
                    // the SQL means renumbering these by hand, since no name lookup checks them.
                    final int cursorColumnIndexNormalizedName = 14;
                    final SuggestionList _result;
                    // The SQL has no ORDER BY, so if more than one row qualifies, which one is
                    // mapped is left to SQLite; with no match the method yields null.
                    if (cursor.moveToFirst()) {
                        final long id;
                        id = cursor.getLong(cursorColumnIndexId);
                        final CrudOperation local_state;
                        final String _tmp;
                        if (cursor.isNull(cursorColumnIndexLocalState)) {
                            _tmp = null;
                        } else {
                            _tmp = cursor.getString(cursorColumnIndexLocalState);
                        }
                        local_state = Converter.toCrudOperation(_tmp);
                        final SyncAction transfer_state;
                        final String _tmp_1;
                        if (cursor.isNull(cursorColumnIndexTransferState)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = cursor.getString(cursorColumnIndexTransferState);
                        }
                        transfer_state = Converter.toSyncAction(_tmp_1);
                        final String uuid;
                        if (cursor.isNull(cursorColumnIndexUuid)) {
                            uuid = null;
                        } else {
                            uuid = cursor.getString(cursorColumnIndexUuid);
                        }
                        final String client_ref;
                        if (cursor.isNull(cursorColumnIndexClientRef)) {
                            client_ref = null;
                        } else {
                            client_ref = cursor.getString(cursorColumnIndexClientRef);
                        }
                        final String name;
                        if (cursor.isNull(cursorColumnIndexName)) {
                            name = null;
                        } else {
                            name = cursor.getString(cursorColumnIndexName);
                        }
                        final String language;
                        if (cursor.isNull(cursorColumnIndexLanguage)) {
                            language = null;
                        } else {
                            language = cursor.getString(cursorColumnIndexLanguage);
                        }
                        final boolean predefined;
                        final int _tmp_2;
                        _tmp_2 = cursor.getInt(cursorColumnIndexPredefined);
                        predefined = _tmp_2 != 0;
                        final boolean enabled;
                        final int _tmp_3;
                        _tmp_3 = cursor.getInt(cursorColumnIndexEnabled);
                        enabled = _tmp_3 != 0;
                        final Date created_at;
                        final Long _tmp_4;
                        if (cursor.isNull(cursorColumnIndexCreatedAt)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = cursor.getLong(cursorColumnIndexCreatedAt);
                        }
                        created_at = DateConverter.fromTimestamp(_tmp_4);
                        final Date modified_at;
                        final Long _tmp_5;
                        if (cursor.isNull(cursorColumnIndexModifiedAt)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = cursor.getLong(cursorColumnIndexModifiedAt);
                        }
                        modified_at = DateConverter.fromTimestamp(_tmp_5);
                        final boolean deleted;
                        final int _tmp_6;
                        _tmp_6 = cursor.getInt(cursorColumnIndexDeleted);
                        deleted = _tmp_6 != 0;
                        final boolean prime;
                        final int _tmp_7;
                        _tmp_7 = cursor.getInt(cursorColumnIndexPrime);
                        // prime is still read from the row although the WHERE clause already
                        // filtered on it, so the entity carries the stored value rather than an
                        // assumed one.
                        prime = _tmp_7 != 0;
                        final Date last_synced_at;
                        final Long _tmp_8;
                        if (cursor.isNull(cursorColumnIndexLastSyncedAt)) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = cursor.getLong(cursorColumnIndexLastSyncedAt);
                        }
                        last_synced_at = DateConverter.fromTimestamp(_tmp_8);
                        final SuggestionList _tmpList = new SuggestionList(id,local_state,transfer_state,uuid,client_ref,name,language,predefined,enabled,created_at,modified_at,deleted,prime,last_synced_at);
                        final String _tmpSearchName;
                        if (cursor.isNull(cursorColumnIndexNormalizedName)) {
                            _tmpSearchName = null;
                        } else {
                            _tmpSearchName = cursor.getString(cursorColumnIndexNormalizedName);
                        }
                        _tmpList.setSearchName(_tmpSearchName);
                        _result = _tmpList;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public final Object findByClientRef(String clientRef, Continuation<? super SuggestionList> continuation) {
        // Same single-row pattern as findByUuid, keyed on client_ref instead of uuid; the bound
        // value is fixed at call time.
        final String _sql = "SELECT * FROM suggestion_list WHERE client_ref = ?";
        final int _argCount = 1;
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        statement.bindString(_argIndex, clientRef);
        CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<SuggestionList>() {
            @Override
            public SuggestionList call() throws Exception {
                final Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    final int cursorColumnIndexId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int cursorColumnIndexLocalState = CursorUtil.getColumnIndexOrThrow(cursor, "local_state");
                    final int cursorColumnIndexTransferState = CursorUtil.getColumnIndexOrThrow(cursor, "transfer_state");
                    final int cursorColumnIndexUuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    final int cursorColumnIndexClientRef = CursorUtil.getColumnIndexOrThrow(cursor, "client_ref");
                    final int cursorColumnIndexName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    final int cursorColumnIndexLanguage = CursorUtil.getColumnIndexOrThrow(cursor, "language");
                    final int cursorColumnIndexPredefined = CursorUtil.getColumnIndexOrThrow(cursor, "predefined");
                    final int cursorColumnIndexEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "enabled");
                    final int cursorColumnIndexCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
                    final int cursorColumnIndexModifiedAt = CursorUtil.getColumnIndexOrThrow(cursor, "modified_at");
                    final int cursorColumnIndexDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
                    final int cursorColumnIndexPrime = CursorUtil.getColumnIndexOrThrow(cursor, "prime");
                    final int cursorColumnIndexLastSyncedAt = CursorUtil.getColumnIndexOrThrow(cursor, "last_synced_at");
                    final int cursorColumnIndexNormalizedName = CursorUtil.getColumnIndexOrThrow(cursor, "normalized_name");
                    final SuggestionList _result;
                    // Only the first matching row is turned into an entity; callers receive null
                    // when no row has this client_ref.
                    if (cursor.moveToFirst()) {
                        final long id;
                        id = cursor.getLong(cursorColumnIndexId);
                        final CrudOperation local_state;
                        final String _tmp;
                        if (cursor.isNull(cursorColumnIndexLocalState)) {
                            _tmp = null;
                        } else {
                            _tmp = cursor.getString(cursorColumnIndexLocalState);
                        }
                        local_state = Converter.toCrudOperation(_tmp);
                        final SyncAction transfer_state;
                        final String _tmp_1;
                        if (cursor.isNull(cursorColumnIndexTransferState)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = cursor.getString(cursorColumnIndexTransferState);
                        }
                        transfer_state = Converter.toSyncAction(_tmp_1);
                        final String uuid;
                        if (cursor.isNull(cursorColumnIndexUuid)) {
                            uuid = null;
                        } else {
                            uuid = cursor.getString(cursorColumnIndexUuid);
                        }
                        // The local client_ref read from the row is distinct from the clientRef
                        // parameter bound above, so the entity gets the stored value.
                        final String client_ref;
                        if (cursor.isNull(cursorColumnIndexClientRef)) {
                            client_ref = null;
                        } else {
                            client_ref = cursor.getString(cursorColumnIndexClientRef);
                        }
                        final String name;
                        if (cursor.isNull(cursorColumnIndexName)) {
                            name = null;
                        } else {
                            name = cursor.getString(cursorColumnIndexName);
                        }
                        final String language;
                        if (cursor.isNull(cursorColumnIndexLanguage)) {
                            language = null;
                        } else {
                            language = cursor.getString(cursorColumnIndexLanguage);
                        }
                        final boolean predefined;
                        final int _tmp_2;
                        _tmp_2 = cursor.getInt(cursorColumnIndexPredefined);
                        predefined = _tmp_2 != 0;
                        final boolean enabled;
                        final int _tmp_3;
                        _tmp_3 = cursor.getInt(cursorColumnIndexEnabled);
                        enabled = _tmp_3 != 0;
                        final Date created_at;
                        final Long _tmp_4;
                        if (cursor.isNull(cursorColumnIndexCreatedAt)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = cursor.getLong(cursorColumnIndexCreatedAt);
                        }
                        created_at = DateConverter.fromTimestamp(_tmp_4);
                        final Date modified_at;
                        final Long _tmp_5;
                        if (cursor.isNull(cursorColumnIndexModifiedAt)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = cursor.getLong(cursorColumnIndexModifiedAt);
                        }
                        modified_at = DateConverter.fromTimestamp(_tmp_5);
                        final boolean deleted;
                        final int _tmp_6;
                        _tmp_6 = cursor.getInt(cursorColumnIndexDeleted);
                        deleted = _tmp_6 != 0;
                        final boolean prime;
                        final int _tmp_7;
                        _tmp_7 = cursor.getInt(cursorColumnIndexPrime);
                        prime = _tmp_7 != 0;
                        final Date last_synced_at;
                        final Long _tmp_8;
                        if (cursor.isNull(cursorColumnIndexLastSyncedAt)) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = cursor.getLong(cursorColumnIndexLastSyncedAt);
                        }
                        last_synced_at = DateConverter.fromTimestamp(_tmp_8);
                        final SuggestionList _tmpList = new SuggestionList(id,local_state,transfer_state,uuid,client_ref,name,language,predefined,enabled,created_at,modified_at,deleted,prime,last_synced_at);
                        final String _tmpSearchName;
                        if (cursor.isNull(cursorColumnIndexNormalizedName)) {
                            _tmpSearchName = null;
                        } else {
                            _tmpSearchName = cursor.getString(cursorColumnIndexNormalizedName);
                        }
                        _tmpList.setSearchName(_tmpSearchName);
                        _result = _tmpList;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public final LiveData observeById(long id) {
        // Same SQL as findById, but the statement is bound once here, so the returned LiveData
        // always tracks this one id; following another id needs another call.
        final String _sql = "SELECT * FROM suggestion_list WHERE id = ?";
        final int _argCount = 1;
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        statement.bindLong(_argIndex, id);
        // The invalidation tracker watches suggestion_list and re-runs SuggestionListQuery with
        // this bound statement whenever that table changes, and inTransaction false keeps each run
        // outside a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"suggestion_list"}, false, new SuggestionListQuery(this, statement));
    }

    @Override
    public final LiveData observeByLanguage(String language) {
        // Keeps rows with deleted = '0' whose language equals the argument or is NULL, ordered by
        // predefined and then normalized_name. For language "de", rows in "de" and rows with no
        // language both appear, rows with predefined 0 sorting before those with 1. For a null
        // argument, language = NULL never holds, so only rows with a NULL language remain.
        final String _sql = "SELECT * FROM suggestion_list\n"
                + "        WHERE deleted = '0'\n"
                + "        AND (language = ? OR language IS NULL)\n"
                + "        ORDER BY predefined, normalized_name";
        final int _argCount = 1;
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // A null language must go through bindNull; the else branch binds the text.
        if (language == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, language);
        }
        // SuggestionListQuery2 maps the rows each time suggestion_list changes, always with the
        // language bound above.
        return database.getInvalidationTracker().createLiveData(new String[]{"suggestion_list"}, false, new SuggestionListQuery2(this, statement));
    }

    @Override
    public final Object findActiveById(long id, Continuation<? super SuggestionList> continuation) {
        // Differs from findById only by deleted = '0': a row whose deleted column holds anything
        // else yields null here even though findById would return it.
        final String _sql = "SELECT * FROM suggestion_list WHERE id = ? AND deleted = '0'";
        final int _argCount = 1;
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // id is a primitive long, so unlike uuid there is no null case to bind.
        statement.bindLong(_argIndex, id);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<SuggestionList>() {
            @Override
            public SuggestionList call() throws Exception {
                final Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    final int cursorColumnIndexId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int cursorColumnIndexLocalState = CursorUtil.getColumnIndexOrThrow(cursor, "local_state");
                    final int cursorColumnIndexTransferState = CursorUtil.getColumnIndexOrThrow(cursor, "transfer_state");
                    final int cursorColumnIndexUuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    final int cursorColumnIndexClientRef = CursorUtil.getColumnIndexOrThrow(cursor, "client_ref");
                    final int cursorColumnIndexName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    final int cursorColumnIndexLanguage = CursorUtil.getColumnIndexOrThrow(cursor, "language");
                    final int cursorColumnIndexPredefined = CursorUtil.getColumnIndexOrThrow(cursor, "predefined");
                    final int cursorColumnIndexEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "enabled");
                    final int cursorColumnIndexCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
                    final int cursorColumnIndexModifiedAt = CursorUtil.getColumnIndexOrThrow(cursor, "modified_at");
                    final int cursorColumnIndexDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
                    final int cursorColumnIndexPrime = CursorUtil.getColumnIndexOrThrow(cursor, "prime");
                    final int cursorColumnIndexLastSyncedAt = CursorUtil.getColumnIndexOrThrow(cursor, "last_synced_at");
                    final int cursorColumnIndexNormalizedName = CursorUtil.getColumnIndexOrThrow(cursor, "normalized_name");
                    final SuggestionList _result;
                    // A missing row, or one filtered out as deleted, leaves the cursor empty, so
                    // moveToFirst() returns false and the result is null.
                    if (cursor.moveToFirst()) {
                        // This id is a local inside call() that shadows the method parameter,
                        // which was already bound into the statement.
                        final long id;
                        id = cursor.getLong(cursorColumnIndexId);
                        final CrudOperation local_state;
                        final String _tmp;
                        if (cursor.isNull(cursorColumnIndexLocalState)) {
                            _tmp = null;
                        } else {
                            _tmp = cursor.getString(cursorColumnIndexLocalState);
                        }
                        local_state = Converter.toCrudOperation(_tmp);
                        final SyncAction transfer_state;
                        final String _tmp_1;
                        if (cursor.isNull(cursorColumnIndexTransferState)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = cursor.getString(cursorColumnIndexTransferState);
                        }
                        transfer_state = Converter.toSyncAction(_tmp_1);
                        final String uuid;
                        if (cursor.isNull(cursorColumnIndexUuid)) {
                            uuid = null;
                        } else {
                            uuid = cursor.getString(cursorColumnIndexUuid);
                        }
                        final String client_ref;
                        if (cursor.isNull(cursorColumnIndexClientRef)) {
                            client_ref = null;
                        } else {
                            client_ref = cursor.getString(cursorColumnIndexClientRef);
                        }
                        final String name;
                        if (cursor.isNull(cursorColumnIndexName)) {
                            name = null;
                        } else {
                            name = cursor.getString(cursorColumnIndexName);
                        }
                        final String language;
                        if (cursor.isNull(cursorColumnIndexLanguage)) {
                            language = null;
                        } else {
                            language = cursor.getString(cursorColumnIndexLanguage);
                        }
                        final boolean predefined;
                        final int _tmp_2;
                        _tmp_2 = cursor.getInt(cursorColumnIndexPredefined);
                        predefined = _tmp_2 != 0;
                        final boolean enabled;
                        final int _tmp_3;
                        _tmp_3 = cursor.getInt(cursorColumnIndexEnabled);
                        enabled = _tmp_3 != 0;
                        final Date created_at;
                        final Long _tmp_4;
                        if (cursor.isNull(cursorColumnIndexCreatedAt)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = cursor.getLong(cursorColumnIndexCreatedAt);
                        }
                        created_at = DateConverter.fromTimestamp(_tmp_4);
                        final Date modified_at;
                        final Long _tmp_5;
                        if (cursor.isNull(cursorColumnIndexModifiedAt)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = cursor.getLong(cursorColumnIndexModifiedAt);
                        }
                        modified_at = DateConverter.fromTimestamp(_tmp_5);
                        final boolean deleted;
                        final int _tmp_6;
                        _tmp_6 = cursor.getInt(cursorColumnIndexDeleted);
                        // deleted is mapped from the row although the query already required '0',
                        // so the entity's field matches what is stored.
                        deleted = _tmp_6 != 0;
                        final boolean prime;
                        final int _tmp_7;
                        _tmp_7 = cursor.getInt(cursorColumnIndexPrime);
                        prime = _tmp_7 != 0;
                        final Date last_synced_at;
                        final Long _tmp_8;
                        if (cursor.isNull(cursorColumnIndexLastSyncedAt)) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = cursor.getLong(cursorColumnIndexLastSyncedAt);
                        }
                        last_synced_at = DateConverter.fromTimestamp(_tmp_8);
                        final SuggestionList _tmpList = new SuggestionList(id,local_state,transfer_state,uuid,client_ref,name,language,predefined,enabled,created_at,modified_at,deleted,prime,last_synced_at);
                        final String _tmpSearchName;
                        if (cursor.isNull(cursorColumnIndexNormalizedName)) {
                            _tmpSearchName = null;
                        } else {
                            _tmpSearchName = cursor.getString(cursorColumnIndexNormalizedName);
                        }
                        _tmpList.setSearchName(_tmpSearchName);
                        _result = _tmpList;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public final Object findPrimeLists(Continuation continuation) {
        // Binds the flag through a placeholder rather than a quoted literal and, unlike the
        // single-row finders, returns every matching row.
        final String _sql = "SELECT * FROM suggestion_list WHERE prime = ?";
        final int _argCount = 1;
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // 1 is the integer bound for prime, the same value the row mapping reads back as true.
        final int _tmp = 1;
        statement.bindLong(_argIndex, _tmp);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        // The list is built by SuggestionListCursorCallable, which queries through this dao's
        // database field and releases the statement itself; an empty result gives an empty list,
        // not null.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new SuggestionListCursorCallable(SuggestionListDaoImpl.this, statement), continuation);
    }

    @Override
    public final Object findById(long id, Continuation<? super SuggestionList> continuation) {
        // Same query as observeById, but a one-shot suspending read: the result is a snapshot and
        // is not refreshed when the table changes later.
        final String _sql = "SELECT * FROM suggestion_list WHERE id = ?";
        final int _argCount = 1;
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        statement.bindLong(_argIndex, id);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<SuggestionList>() {
            @Override
            public SuggestionList call() throws Exception {
                final Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    final int cursorColumnIndexId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int cursorColumnIndexLocalState = CursorUtil.getColumnIndexOrThrow(cursor, "local_state");
                    final int cursorColumnIndexTransferState = CursorUtil.getColumnIndexOrThrow(cursor, "transfer_state");
                    final int cursorColumnIndexUuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    final int cursorColumnIndexClientRef = CursorUtil.getColumnIndexOrThrow(cursor, "client_ref");
                    final int cursorColumnIndexName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    final int cursorColumnIndexLanguage = CursorUtil.getColumnIndexOrThrow(cursor, "language");
                    final int cursorColumnIndexPredefined = CursorUtil.getColumnIndexOrThrow(cursor, "predefined");
                    final int cursorColumnIndexEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "enabled");
                    final int cursorColumnIndexCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
                    final int cursorColumnIndexModifiedAt = CursorUtil.getColumnIndexOrThrow(cursor, "modified_at");
                    final int cursorColumnIndexDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
                    final int cursorColumnIndexPrime = CursorUtil.getColumnIndexOrThrow(cursor, "prime");
                    final int cursorColumnIndexLastSyncedAt = CursorUtil.getColumnIndexOrThrow(cursor, "last_synced_at");
                    final int cursorColumnIndexNormalizedName = CursorUtil.getColumnIndexOrThrow(cursor, "normalized_name");
                    final SuggestionList _result;
                    // Null is returned when no row has this id; with a match, the same mapping as
                    // the other finders builds the entity.
                    if (cursor.moveToFirst()) {
                        final long id;
                        id = cursor.getLong(cursorColumnIndexId);
                        final CrudOperation local_state;
                        final String _tmp;
                        if (cursor.isNull(cursorColumnIndexLocalState)) {
                            _tmp = null;
                        } else {
                            _tmp = cursor.getString(cursorColumnIndexLocalState);
                        }
                        local_state = Converter.toCrudOperation(_tmp);
                        final SyncAction transfer_state;
                        final String _tmp_1;
                        if (cursor.isNull(cursorColumnIndexTransferState)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = cursor.getString(cursorColumnIndexTransferState);
                        }
                        transfer_state = Converter.toSyncAction(_tmp_1);
                        final String uuid;
                        if (cursor.isNull(cursorColumnIndexUuid)) {
                            uuid = null;
                        } else {
                            uuid = cursor.getString(cursorColumnIndexUuid);
                        }
                        final String client_ref;
                        if (cursor.isNull(cursorColumnIndexClientRef)) {
                            client_ref = null;
                        } else {
                            client_ref = cursor.getString(cursorColumnIndexClientRef);
                        }
                        final String name;
                        if (cursor.isNull(cursorColumnIndexName)) {
                            name = null;
                        } else {
                            name = cursor.getString(cursorColumnIndexName);
                        }
                        final String language;
                        if (cursor.isNull(cursorColumnIndexLanguage)) {
                            language = null;
                        } else {
                            language = cursor.getString(cursorColumnIndexLanguage);
                        }
                        final boolean predefined;
                        final int _tmp_2;
                        _tmp_2 = cursor.getInt(cursorColumnIndexPredefined);
                        predefined = _tmp_2 != 0;
                        final boolean enabled;
                        final int _tmp_3;
                        _tmp_3 = cursor.getInt(cursorColumnIndexEnabled);
                        enabled = _tmp_3 != 0;
                        final Date created_at;
                        final Long _tmp_4;
                        if (cursor.isNull(cursorColumnIndexCreatedAt)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = cursor.getLong(cursorColumnIndexCreatedAt);
                        }
                        created_at = DateConverter.fromTimestamp(_tmp_4);
                        final Date modified_at;
                        final Long _tmp_5;
                        if (cursor.isNull(cursorColumnIndexModifiedAt)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = cursor.getLong(cursorColumnIndexModifiedAt);
                        }
                        modified_at = DateConverter.fromTimestamp(_tmp_5);
                        final boolean deleted;
                        final int _tmp_6;
                        _tmp_6 = cursor.getInt(cursorColumnIndexDeleted);
                        deleted = _tmp_6 != 0;
                        final boolean prime;
                        final int _tmp_7;
                        _tmp_7 = cursor.getInt(cursorColumnIndexPrime);
                        prime = _tmp_7 != 0;
                        final Date last_synced_at;
                        final Long _tmp_8;
                        if (cursor.isNull(cursorColumnIndexLastSyncedAt)) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = cursor.getLong(cursorColumnIndexLastSyncedAt);
                        }
                        last_synced_at = DateConverter.fromTimestamp(_tmp_8);
                        final SuggestionList _tmpList = new SuggestionList(id,local_state,transfer_state,uuid,client_ref,name,language,predefined,enabled,created_at,modified_at,deleted,prime,last_synced_at);
                        final String _tmpSearchName;
                        if (cursor.isNull(cursorColumnIndexNormalizedName)) {
                            _tmpSearchName = null;
                        } else {
                            _tmpSearchName = cursor.getString(cursorColumnIndexNormalizedName);
                        }
                        // setSearchName receives null when normalized_name is NULL, since the
                        // isNull check above turns a NULL column into a null string.
                        _tmpList.setSearchName(_tmpSearchName);
                        _result = _tmpList;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }
}
