/*
 * Reads and writes rows of the suggestion_item table through a Room database. Most methods take a
 * Continuation, and two methods return LiveData. Each one-shot read binds its arguments into a
 * pooled RoomSQLiteQuery and hands a Callable to CoroutinesRoom.execute. That Callable walks a
 * Cursor, turns each row into a SuggestionItem using Converter and DateConverter, and then closes
 * the cursor and releases the statement. The two LiveData methods instead give their bound
 * statement to the database's InvalidationTracker, which re-runs the query whenever a listed table
 * changes. Batch deletes and updates open their own transaction around an adapter call, while
 * single-row insert, update and upsert pass this DAO and the item to separate callable classes.
 */
package app.dao;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import de.rensavio.android.ddd.database.Converter;
import de.rensavio.android.ddd.database.DateConverter;
import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model.CrudOperation;
import app.model.SyncAction;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.SuggestionItem;


import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for suggestion_item rows. Every read builds its own RoomSQLiteQuery with 1-based bind
 * indices, runs it through CoroutinesRoom.execute, and maps each row by column name. Writes
 * go through the three adapters, wrapped by CoroutinesRoom.execute.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SuggestionItemDaoImpl implements SuggestionItemDao {
  // Typed as RoomDatabase even though the constructor receives an AppDatabase. Every query,
  // transaction and invalidation-tracker call in this class goes through this one instance.
  public final RoomDatabase __db;

  // Built once in the constructor against the same database. No method in this class calls it
  // directly. insert instead passes this DAO to SuggestionItemInsertCallable.
  public final SuggestionItemInsertAdapter __insertAdapterOfSuggestionItem;

  // Called only from deleteItems, inside the transaction that method opens itself.
  public final SuggestionItemDeleteAdapter __deleteAdapterOfSuggestionItem;

  // Called only from updateItems. The single-item update method goes through
  // SuggestionItemUpdateCallable instead.
  public final SuggestionItemUpdateAdapter __updateAdapterOfSuggestionItem;

  // Builds all three adapters from the same database instance, so every write and read in this
  // class targets one database. The adapters exist as soon as construction finishes, before any
  // write method can run.
  public SuggestionItemDaoImpl(final AppDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfSuggestionItem = new SuggestionItemInsertAdapter(__db);
    this.__deleteAdapterOfSuggestionItem = new SuggestionItemDeleteAdapter(__db);
    this.__updateAdapterOfSuggestionItem = new SuggestionItemUpdateAdapter(__db);
  }

  // Runs the insert through CoroutinesRoom.execute with inTransaction set to true, so the
  // callable's work is wrapped in a Room transaction. The Object return is the coroutine result or
  // the suspension marker, as with every Continuation-taking method here.
  @Override
  public Object insert(final SuggestionItem item, final Continuation $completion) {
    final SuggestionItem _item = (SuggestionItem) item;
    final SuggestionItemInsertCallable _callable = new SuggestionItemInsertCallable(this, _item);
    return CoroutinesRoom.execute(__db, true, _callable, $completion);
  }

  // Returns LiveData of one list's items, leaving out rows whose deleted column is not '0' and
  // sorting the rest by normalized_name ascending. The InvalidationTracker re-runs the query after
  // each change to suggestion_item, so observers see a fresh alphabetised list after every write
  // to that table.
  @Override
  public LiveData observeByListId(final long listId) {
    // The second argument to acquire is the number of bind slots. It must equal the count of ?
    // marks in the SQL, which is one here.
    final RoomSQLiteQuery _sqlStatement = RoomSQLiteQuery.acquire("SELECT * FROM suggestion_item\n"
            + "        WHERE suggestion_list_id = ?\n"
            + "        AND deleted = '0'\n"
            + "        ORDER BY normalized_name ASC", 1);
    // Room bind indices start at 1, not 0.
    int _argIndex = 1;
    _sqlStatement.bindLong(_argIndex, listId);
    // Only suggestion_item is watched, so a change to suggestion_list alone does not refresh this
    // LiveData. Passing false means the query does not run inside a transaction. The bound
    // statement goes to SuggestionItemListQuery together with this DAO and is not released in this
    // method.
    return __db.getInvalidationTracker().createLiveData(new String[] {"suggestion_item"}, false,
        new SuggestionItemListQuery(this, _sqlStatement));
  }

  // LiveData of non-deleted items from lists that are enabled, not deleted, and either in the
  // requested language or with no language set. Example: with language "de", items from a list
  // whose language is "de" and from a list whose language is NULL both appear, and a list tagged
  // "en" is excluded. Results are sorted by the item's normalized_name.
  @Override
  public LiveData observeEnabledItems(final String language) {
    final RoomSQLiteQuery _sqlStatement = RoomSQLiteQuery.acquire("SELECT item.* FROM suggestion_item item\n"
            + "        JOIN suggestion_list list ON item.suggestion_list_id = list.id\n"
            + "        WHERE list.enabled = '1' AND list.deleted = '0'\n"
            + "        AND (list.language = ? OR list.language IS NULL)\n"
            + "        AND item.deleted = '0'\n"
            + "        ORDER BY item.normalized_name ASC", 1);
    int _argIndex = 1;
    // A null language binds SQL NULL. Since list.language = NULL is never true in SQL, only lists
    // whose language IS NULL qualify in that case.
    if (language == null) {
      _sqlStatement.bindNull(_argIndex);
    } else {
      _sqlStatement.bindString(_argIndex, language);
    }
    // Both tables are watched because the filter reads list.enabled, list.deleted and
    // list.language. Enabling, disabling or re-tagging a list therefore refreshes the result just
    // as an item change does.
    return __db.getInvalidationTracker().createLiveData(new String[] {"suggestion_item",
        "suggestion_list"}, false, new SuggestionItemQueryCallable(this, _sqlStatement));
  }

  // Deletes all given items as one unit and completes with the integer the delete adapter returns.
  // CoroutinesRoom.execute is called with inTransaction true, and the callable also opens an
  // explicit transaction around the adapter call.
  @Override
  public Object deleteItems(final List<? extends SuggestionItem> items,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() {
        // Starts at 0 and adds the adapter's result, so the value returned is exactly what
        // handleMultiple reports for the whole list.
        int _tmp = 0;
        __db.beginTransaction();
        try {
          // If handleMultiple throws, setTransactionSuccessful is skipped. endTransaction in the
          // finally block then rolls back the batch, so no partial delete is kept.
          _tmp += __deleteAdapterOfSuggestionItem.handleMultiple(items);
          __db.setTransactionSuccessful();
          return _tmp;
        } finally {
          // Must run on every path, success or exception. Without it the transaction would stay
          // open on this thread and block later writes.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Single-item counterpart of updateItems. The write itself lives in
  // SuggestionItemUpdateCallable, which runs inside a transaction because the second execute
  // argument is true.
  @Override
  public Object update(final SuggestionItem item, final Continuation $completion) {
    final SuggestionItem _item = (SuggestionItem) item;
    final SuggestionItemUpdateCallable _callable = new SuggestionItemUpdateCallable(this, _item);
    return CoroutinesRoom.execute(__db, true, _callable, $completion);
  }

  // Returns every row, soft-deleted or not, whose local_state equals one of the given values. The
  // SQL text is built at call time with one placeholder per array element. Example: a two-element
  // array produces "SELECT * FROM suggestion_item WHERE local_state IN (?,?)", with the first
  // constant's text bound at slot 1 and the second's at slot 2.
  @Override
  public Object getByLocalStates(final CrudOperation[] localStates,
      final Continuation<? super List<SuggestionItem>> $completion) {
    // The fixed prefix ends with an open parenthesis. The placeholders and the closing parenthesis
    // are appended next.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder().append("SELECT * FROM suggestion_item WHERE local_state IN (");
    final int _inputSize = localStates.length;
    // Appends comma-separated ? marks, one per state. With an empty array the SQL ends in IN (),
    // which SQLite accepts and which matches no row, so the result is an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // No other parameters appear in the statement, so the bind count equals the number of states.
    final int _argCount = _inputSize + 0;
    final RoomSQLiteQuery _sqlStatement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (CrudOperation _item : localStates) {
      // Binds the enum constant's name(). Rows therefore match only when local_state holds that
      // exact text, and the reading side turns the stored text back with
      // Converter.toCrudOperation.
      final String _tmp = _item.name();
      if (_tmp == null) {
        _sqlStatement.bindNull(_argIndex);
      } else {
        _sqlStatement.bindString(_argIndex, _tmp);
      }
      // Moves to the next slot, so the element at array position k is bound at index k + 1.
      _argIndex++;
    }
    // Passed to CoroutinesRoom.execute so the read can be cancelled when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // false means this read is not wrapped in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SuggestionItem>>() {
      @Override
      public List<SuggestionItem> call() {
        // Runs the bound statement. Whatever happens while mapping, the finally block below must
        // close this cursor and release the statement.
        final Cursor _cursor = DBUtil.query(__db, _sqlStatement, false, null);
        try {
          // Column positions are resolved by name once, before the row loop, and each lookup
          // throws if its column is missing from the result set. Mapping therefore does not depend
          // on the column order of SELECT *.
          final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _columnIndexOfSuggestionListId = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestion_list_id");
          final int _columnIndexOfLocalState = CursorUtil.getColumnIndexOrThrow(_cursor, "local_state");
          final int _columnIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
          final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _columnIndexOfClientRef = CursorUtil.getColumnIndexOrThrow(_cursor, "client_ref");
          final int _columnIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _columnIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _columnIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
          final int _columnIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _columnIndexOfNormalizedName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
          // Presized to the cursor's row count. No matching rows gives an empty list, never null.
          final List<SuggestionItem> _result = new ArrayList<SuggestionItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_columnIndexOfId);
            final long _tmpSuggestionListId;
            _tmpSuggestionListId = _cursor.getLong(_columnIndexOfSuggestionListId);
            final CrudOperation _tmpLocalState;
            final String _tmp;
            // Each nullable text column is checked with isNull before reading, so SQL NULL becomes
            // Java null.
            if (_cursor.isNull(_columnIndexOfLocalState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_columnIndexOfLocalState);
            }
            // Converter turns the stored text, or null, into a CrudOperation.
            _tmpLocalState = Converter.toCrudOperation(_tmp);
            final SyncAction _tmpTransferState;
            final String _tmp_1;
            if (_cursor.isNull(_columnIndexOfTransferState)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_columnIndexOfTransferState);
            }
            // The transfer_state text goes through Converter.toSyncAction in the same way, with
            // NULL passed on as null.
            _tmpTransferState = Converter.toSyncAction(_tmp_1);
            final String _tmpUuid;
            if (_cursor.isNull(_columnIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_columnIndexOfUuid);
            }
            final String _tmpClientRef;
            if (_cursor.isNull(_columnIndexOfClientRef)) {
              _tmpClientRef = null;
            } else {
              _tmpClientRef = _cursor.getString(_columnIndexOfClientRef);
            }
            final String _tmpName;
            if (_cursor.isNull(_columnIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_columnIndexOfName);
            }
            final Date _tmpCreatedAt;
            final Long _tmp_2;
            // Dates are stored as integers. A NULL column becomes a null Long, and DateConverter
            // turns the Long into a Date.
            if (_cursor.isNull(_columnIndexOfCreatedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_columnIndexOfCreatedAt);
            }
            _tmpCreatedAt = DateConverter.toDate(_tmp_2);
            final Date _tmpModifiedAt;
            final Long _tmp_3;
            if (_cursor.isNull(_columnIndexOfModifiedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_columnIndexOfModifiedAt);
            }
            _tmpModifiedAt = DateConverter.toDate(_tmp_3);
            final boolean _tmpDeleted;
            final int _tmp_4;
            // deleted is read as an int, and any non-zero value counts as deleted. For example, a
            // stored 1 gives true and a stored 0 gives false.
            _tmp_4 = _cursor.getInt(_columnIndexOfDeleted);
            _tmpDeleted = _tmp_4 != 0;
            final SuggestionItem _item;
            // normalized_name is not a constructor argument, so it is set on the new object right
            // after construction, before the object is added to the result.
            _item = new SuggestionItem(_tmpId, _tmpSuggestionListId, _tmpLocalState, _tmpTransferState, _tmpUuid, _tmpClientRef, _tmpName, _tmpCreatedAt, _tmpModifiedAt, _tmpDeleted);
            final String _tmpNormalizedName;
            if (_cursor.isNull(_columnIndexOfNormalizedName)) {
              _tmpNormalizedName = null;
            } else {
              _tmpNormalizedName = _cursor.getString(_columnIndexOfNormalizedName);
            }
            _item.setNormalizedName(_tmpNormalizedName);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the statement to Room's pool happen here, so both run
          // even when a column lookup or converter throws. The statement must not be used after
          // release.
          _cursor.close();
          _sqlStatement.release();
        }
      }
    }, $completion);
  }

  // Same shape as getByLocalStates, but it filters on transfer_state. Each SyncAction becomes its
  // stored text through Converter.fromSyncAction instead of name(). Soft-deleted rows are
  // included, and the order is whatever SQLite returns.
  @Override
  public Object getByTransferStates(final SyncAction[] transferStates,
      final Continuation<? super List<SuggestionItem>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder().append("SELECT * FROM suggestion_item WHERE transfer_state IN (");
    final int _inputSize = transferStates.length;
    // An empty array yields IN (), which matches nothing, so the method then completes with an
    // empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The bind count is just the array length, because the statement has no fixed parameters.
    final int _argCount = _inputSize + 0;
    final RoomSQLiteQuery _sqlStatement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (SyncAction _item : transferStates) {
      final String _tmp = Converter.fromSyncAction(_item);
      // When Converter.fromSyncAction gives null, the slot binds SQL NULL. transfer_state IN
      // (NULL) is never true, so such an element selects no rows.
      if (_tmp == null) {
        _sqlStatement.bindNull(_argIndex);
      } else {
        _sqlStatement.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    // Lets coroutine cancellation reach the running query through CoroutinesRoom.execute.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SuggestionItem>>() {
      @Override
      public List<SuggestionItem> call() {
        // Executes outside a transaction, because execute was told false. Cursor cleanup is in the
        // finally block.
        final Cursor _cursor = DBUtil.query(__db, _sqlStatement, false, null);
        try {
          // Indices are looked up once by column name, and each lookup fails fast if that column
          // is absent.
          final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _columnIndexOfSuggestionListId = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestion_list_id");
          final int _columnIndexOfLocalState = CursorUtil.getColumnIndexOrThrow(_cursor, "local_state");
          final int _columnIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
          final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _columnIndexOfClientRef = CursorUtil.getColumnIndexOrThrow(_cursor, "client_ref");
          final int _columnIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _columnIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _columnIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
          final int _columnIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _columnIndexOfNormalizedName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
          // Capacity comes from the cursor's count. No matches still returns a non-null empty
          // list.
          final List<SuggestionItem> _result = new ArrayList<SuggestionItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_columnIndexOfId);
            final long _tmpSuggestionListId;
            _tmpSuggestionListId = _cursor.getLong(_columnIndexOfSuggestionListId);
            final CrudOperation _tmpLocalState;
            final String _tmp;
            if (_cursor.isNull(_columnIndexOfLocalState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_columnIndexOfLocalState);
            }
            // Stored local_state text, or null, becomes a CrudOperation through the shared
            // converter.
            _tmpLocalState = Converter.toCrudOperation(_tmp);
            final SyncAction _tmpTransferState;
            final String _tmp_1;
            if (_cursor.isNull(_columnIndexOfTransferState)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_columnIndexOfTransferState);
            }
            _tmpTransferState = Converter.toSyncAction(_tmp_1);
            final String _tmpUuid;
            if (_cursor.isNull(_columnIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_columnIndexOfUuid);
            }
            final String _tmpClientRef;
            if (_cursor.isNull(_columnIndexOfClientRef)) {
              _tmpClientRef = null;
            } else {
              _tmpClientRef = _cursor.getString(_columnIndexOfClientRef);
            }
            final String _tmpName;
            if (_cursor.isNull(_columnIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_columnIndexOfName);
            }
            final Date _tmpCreatedAt;
            final Long _tmp_2;
            if (_cursor.isNull(_columnIndexOfCreatedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_columnIndexOfCreatedAt);
            }
            // A NULL created_at column yields a null Long, which DateConverter maps to a Date as
            // it defines.
            _tmpCreatedAt = DateConverter.toDate(_tmp_2);
            final Date _tmpModifiedAt;
            final Long _tmp_3;
            if (_cursor.isNull(_columnIndexOfModifiedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_columnIndexOfModifiedAt);
            }
            _tmpModifiedAt = DateConverter.toDate(_tmp_3);
            final boolean _tmpDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_columnIndexOfDeleted);
            // Any non-zero integer in deleted maps to true.
            _tmpDeleted = _tmp_4 != 0;
            final SuggestionItem _item;
            _item = new SuggestionItem(_tmpId, _tmpSuggestionListId, _tmpLocalState, _tmpTransferState, _tmpUuid, _tmpClientRef, _tmpName, _tmpCreatedAt, _tmpModifiedAt, _tmpDeleted);
            final String _tmpNormalizedName;
            if (_cursor.isNull(_columnIndexOfNormalizedName)) {
              _tmpNormalizedName = null;
            } else {
              _tmpNormalizedName = _cursor.getString(_columnIndexOfNormalizedName);
            }
            // normalized_name is applied through the setter because the constructor has no
            // parameter for it.
            _item.setNormalizedName(_tmpNormalizedName);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs on every path, so the cursor is closed and the pooled statement returned even if
          // mapping throws part way.
          _cursor.close();
          _sqlStatement.release();
        }
      }
    }, $completion);
  }

  // Looks up one row by primary key among rows whose deleted column is '0'. It completes with null
  // when no row matches, including when the row exists but has been soft-deleted.
  @Override
  public Object getById(final long id, final Continuation<? super SuggestionItem> $completion) {
    // The deleted = '0' filter is literal SQL, so only the id needs a bind slot.
    final RoomSQLiteQuery _sqlStatement = RoomSQLiteQuery.acquire("SELECT * FROM suggestion_item WHERE id = ? AND deleted = '0'", 1);
    int _argIndex = 1;
    _sqlStatement.bindLong(_argIndex, id);
    // Allows cancellation of the lookup along with the caller's coroutine.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SuggestionItem>() {
      @Override
      public SuggestionItem call() {
        // A plain read outside any transaction. The cursor is closed in the finally block.
        final Cursor _cursor = DBUtil.query(__db, _sqlStatement, false, null);
        try {
          final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _columnIndexOfSuggestionListId = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestion_list_id");
          final int _columnIndexOfLocalState = CursorUtil.getColumnIndexOrThrow(_cursor, "local_state");
          final int _columnIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
          final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _columnIndexOfClientRef = CursorUtil.getColumnIndexOrThrow(_cursor, "client_ref");
          final int _columnIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _columnIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _columnIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
          final int _columnIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _columnIndexOfNormalizedName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
          final SuggestionItem _result;
          // moveToFirst returns false on an empty cursor, which leads to the null result below.
          // Otherwise only the first row is mapped.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_columnIndexOfId);
            final long _tmpSuggestionListId;
            _tmpSuggestionListId = _cursor.getLong(_columnIndexOfSuggestionListId);
            final CrudOperation _tmpLocalState;
            final String _tmp;
            if (_cursor.isNull(_columnIndexOfLocalState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_columnIndexOfLocalState);
            }
            // Converts the local_state text of the single row, with null passed through.
            _tmpLocalState = Converter.toCrudOperation(_tmp);
            final SyncAction _tmpTransferState;
            final String _tmp_1;
            if (_cursor.isNull(_columnIndexOfTransferState)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_columnIndexOfTransferState);
            }
            _tmpTransferState = Converter.toSyncAction(_tmp_1);
            final String _tmpUuid;
            if (_cursor.isNull(_columnIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_columnIndexOfUuid);
            }
            final String _tmpClientRef;
            if (_cursor.isNull(_columnIndexOfClientRef)) {
              _tmpClientRef = null;
            } else {
              _tmpClientRef = _cursor.getString(_columnIndexOfClientRef);
            }
            final String _tmpName;
            if (_cursor.isNull(_columnIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_columnIndexOfName);
            }
            final Date _tmpCreatedAt;
            final Long _tmp_2;
            if (_cursor.isNull(_columnIndexOfCreatedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_columnIndexOfCreatedAt);
            }
            _tmpCreatedAt = DateConverter.toDate(_tmp_2);
            final Date _tmpModifiedAt;
            final Long _tmp_3;
            if (_cursor.isNull(_columnIndexOfModifiedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_columnIndexOfModifiedAt);
            }
            _tmpModifiedAt = DateConverter.toDate(_tmp_3);
            final boolean _tmpDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_columnIndexOfDeleted);
            // Any non-zero deleted value is true. Given the WHERE clause, a row returned here
            // normally carries 0.
            _tmpDeleted = _tmp_4 != 0;
            _result = new SuggestionItem(_tmpId, _tmpSuggestionListId, _tmpLocalState, _tmpTransferState, _tmpUuid, _tmpClientRef, _tmpName, _tmpCreatedAt, _tmpModifiedAt, _tmpDeleted);
            final String _tmpNormalizedName;
            if (_cursor.isNull(_columnIndexOfNormalizedName)) {
              _tmpNormalizedName = null;
            } else {
              _tmpNormalizedName = _cursor.getString(_columnIndexOfNormalizedName);
            }
            // Set after construction because normalized_name is not part of the constructor.
            _result.setNormalizedName(_tmpNormalizedName);
          } else {
            // No matching row: the method completes with null, not an exception.
            _result = null;
          }
          return _result;
        } finally {
          // Cleanup happens whether a row was found or not.
          _cursor.close();
          _sqlStatement.release();
        }
      }
    }, $completion);
  }

  // Single-row lookup by uuid. Unlike getById, it does not filter on deleted, so soft-deleted rows
  // are returned too. If several rows share a uuid, only the first one the cursor yields is
  // mapped.
  @Override
  public Object getByUuid(final String uuid,
      final Continuation<? super SuggestionItem> $completion) {
    final RoomSQLiteQuery _sqlStatement = RoomSQLiteQuery.acquire("SELECT * FROM suggestion_item WHERE uuid = ?", 1);
    int _argIndex = 1;
    // A null uuid binds SQL NULL. Because uuid = NULL is never true, that call completes with
    // null.
    if (uuid == null) {
      _sqlStatement.bindNull(_argIndex);
    } else {
      _sqlStatement.bindString(_argIndex, uuid);
    }
    // Ties the query's cancellation to the caller's coroutine.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SuggestionItem>() {
      @Override
      public SuggestionItem call() {
        // Runs without a transaction. The finally block below closes the cursor and releases the
        // statement.
        final Cursor _cursor = DBUtil.query(__db, _sqlStatement, false, null);
        try {
          final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _columnIndexOfSuggestionListId = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestion_list_id");
          final int _columnIndexOfLocalState = CursorUtil.getColumnIndexOrThrow(_cursor, "local_state");
          final int _columnIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
          final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _columnIndexOfClientRef = CursorUtil.getColumnIndexOrThrow(_cursor, "client_ref");
          final int _columnIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _columnIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _columnIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
          final int _columnIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _columnIndexOfNormalizedName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
          final SuggestionItem _result;
          // An empty cursor leads to a null result; otherwise only the first row is read.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_columnIndexOfId);
            final long _tmpSuggestionListId;
            _tmpSuggestionListId = _cursor.getLong(_columnIndexOfSuggestionListId);
            final CrudOperation _tmpLocalState;
            final String _tmp;
            if (_cursor.isNull(_columnIndexOfLocalState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_columnIndexOfLocalState);
            }
            _tmpLocalState = Converter.toCrudOperation(_tmp);
            final SyncAction _tmpTransferState;
            final String _tmp_1;
            if (_cursor.isNull(_columnIndexOfTransferState)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_columnIndexOfTransferState);
            }
            // transfer_state text is converted to a SyncAction, and NULL stays null.
            _tmpTransferState = Converter.toSyncAction(_tmp_1);
            final String _tmpUuid;
            if (_cursor.isNull(_columnIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_columnIndexOfUuid);
            }
            final String _tmpClientRef;
            if (_cursor.isNull(_columnIndexOfClientRef)) {
              _tmpClientRef = null;
            } else {
              _tmpClientRef = _cursor.getString(_columnIndexOfClientRef);
            }
            final String _tmpName;
            if (_cursor.isNull(_columnIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_columnIndexOfName);
            }
            final Date _tmpCreatedAt;
            final Long _tmp_2;
            if (_cursor.isNull(_columnIndexOfCreatedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_columnIndexOfCreatedAt);
            }
            _tmpCreatedAt = DateConverter.toDate(_tmp_2);
            final Date _tmpModifiedAt;
            final Long _tmp_3;
            if (_cursor.isNull(_columnIndexOfModifiedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_columnIndexOfModifiedAt);
            }
            _tmpModifiedAt = DateConverter.toDate(_tmp_3);
            final boolean _tmpDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_columnIndexOfDeleted);
            // The stored integer maps to a boolean: 0 gives false and anything else gives true.
            _tmpDeleted = _tmp_4 != 0;
            _result = new SuggestionItem(_tmpId, _tmpSuggestionListId, _tmpLocalState, _tmpTransferState, _tmpUuid, _tmpClientRef, _tmpName, _tmpCreatedAt, _tmpModifiedAt, _tmpDeleted);
            final String _tmpNormalizedName;
            if (_cursor.isNull(_columnIndexOfNormalizedName)) {
              _tmpNormalizedName = null;
            } else {
              _tmpNormalizedName = _cursor.getString(_columnIndexOfNormalizedName);
            }
            // normalized_name is copied after the constructor call, since the constructor does not
            // take it.
            _result.setNormalizedName(_tmpNormalizedName);
          } else {
            // Not finding the uuid completes with null.
            _result = null;
          }
          return _result;
        } finally {
          // Runs on both the found and not-found paths.
          _cursor.close();
          _sqlStatement.release();
        }
      }
    }, $completion);
  }

  // Fetches the rows among the given ids whose deleted column is '0'. Example: ids [4, 9, 7]
  // builds "SELECT * FROM suggestion_item WHERE id IN (?,?,?) AND deleted = '0'" and binds 4, 9
  // and 7 to slots 1, 2 and 3. Results come in the order SQLite returns them because there is no
  // ORDER BY, and ids with no live row are simply absent.
  @Override
  public Object getByIds(final List<Long> ids,
      final Continuation<? super List<SuggestionItem>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder().append("SELECT * FROM suggestion_item WHERE id IN (");
    // The placeholder count follows the list size at call time, so a different list length
    // produces different SQL text.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The deleted filter follows the closing parenthesis as literal SQL, so it adds no bind slot.
    // An empty ids list gives IN (), which matches nothing.
    _stringBuilder.append(") AND deleted = '0'");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize + 0;
    final RoomSQLiteQuery _sqlStatement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null element binds SQL NULL, which matches no id.
      if (_item == null) {
        _sqlStatement.bindNull(_argIndex);
      } else {
        // Unboxes the Long for binding. Duplicate ids only repeat a placeholder and do not
        // duplicate result rows.
        _sqlStatement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Passed to execute so cancelling the caller can stop the read.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SuggestionItem>>() {
      @Override
      public List<SuggestionItem> call() {
        // Executes the dynamically built statement outside any transaction.
        final Cursor _cursor = DBUtil.query(__db, _sqlStatement, false, null);
        try {
          final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _columnIndexOfSuggestionListId = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestion_list_id");
          final int _columnIndexOfLocalState = CursorUtil.getColumnIndexOrThrow(_cursor, "local_state");
          final int _columnIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
          final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _columnIndexOfClientRef = CursorUtil.getColumnIndexOrThrow(_cursor, "client_ref");
          final int _columnIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _columnIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _columnIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
          final int _columnIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _columnIndexOfNormalizedName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
          // Sized to the number of rows found, which can be smaller than ids.size() when some ids
          // are missing or soft-deleted.
          final List<SuggestionItem> _result = new ArrayList<SuggestionItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_columnIndexOfId);
            final long _tmpSuggestionListId;
            _tmpSuggestionListId = _cursor.getLong(_columnIndexOfSuggestionListId);
            final CrudOperation _tmpLocalState;
            final String _tmp;
            if (_cursor.isNull(_columnIndexOfLocalState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_columnIndexOfLocalState);
            }
            _tmpLocalState = Converter.toCrudOperation(_tmp);
            final SyncAction _tmpTransferState;
            final String _tmp_1;
            if (_cursor.isNull(_columnIndexOfTransferState)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_columnIndexOfTransferState);
            }
            _tmpTransferState = Converter.toSyncAction(_tmp_1);
            final String _tmpUuid;
            if (_cursor.isNull(_columnIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_columnIndexOfUuid);
            }
            final String _tmpClientRef;
            if (_cursor.isNull(_columnIndexOfClientRef)) {
              _tmpClientRef = null;
            } else {
              _tmpClientRef = _cursor.getString(_columnIndexOfClientRef);
            }
            final String _tmpName;
            if (_cursor.isNull(_columnIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_columnIndexOfName);
            }
            final Date _tmpCreatedAt;
            final Long _tmp_2;
            if (_cursor.isNull(_columnIndexOfCreatedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_columnIndexOfCreatedAt);
            }
            _tmpCreatedAt = DateConverter.toDate(_tmp_2);
            final Date _tmpModifiedAt;
            final Long _tmp_3;
            if (_cursor.isNull(_columnIndexOfModifiedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_columnIndexOfModifiedAt);
            }
            _tmpModifiedAt = DateConverter.toDate(_tmp_3);
            final boolean _tmpDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_columnIndexOfDeleted);
            // A non-zero deleted value maps to true.
            _tmpDeleted = _tmp_4 != 0;
            final SuggestionItem _item_1;
            _item_1 = new SuggestionItem(_tmpId, _tmpSuggestionListId, _tmpLocalState, _tmpTransferState, _tmpUuid, _tmpClientRef, _tmpName, _tmpCreatedAt, _tmpModifiedAt, _tmpDeleted);
            final String _tmpNormalizedName;
            if (_cursor.isNull(_columnIndexOfNormalizedName)) {
              _tmpNormalizedName = null;
            } else {
              _tmpNormalizedName = _cursor.getString(_columnIndexOfNormalizedName);
            }
            // The setter fills normalized_name, which the constructor does not cover.
            _item_1.setNormalizedName(_tmpNormalizedName);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // Cleanup runs even if the row mapping throws.
          _cursor.close();
          _sqlStatement.release();
        }
      }
    }, $completion);
  }

  // Returns every row of one list, including soft-deleted rows, in no particular order.
  // observeByListId is the filtered, sorted LiveData counterpart.
  @Override
  public Object getAllByListId(final long listId,
      final Continuation<? super List<SuggestionItem>> $completion) {
    final RoomSQLiteQuery _sqlStatement = RoomSQLiteQuery.acquire("SELECT * FROM suggestion_item WHERE suggestion_list_id = ?", 1);
    int _argIndex = 1;
    // The list id is the only parameter and fills slot 1.
    _sqlStatement.bindLong(_argIndex, listId);
    // Makes the read cancellable with the calling coroutine.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SuggestionItem>>() {
      @Override
      public List<SuggestionItem> call() {
        // A plain read, not in a transaction, closed in the finally block below.
        final Cursor _cursor = DBUtil.query(__db, _sqlStatement, false, null);
        try {
          final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _columnIndexOfSuggestionListId = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestion_list_id");
          final int _columnIndexOfLocalState = CursorUtil.getColumnIndexOrThrow(_cursor, "local_state");
          final int _columnIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
          final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _columnIndexOfClientRef = CursorUtil.getColumnIndexOrThrow(_cursor, "client_ref");
          final int _columnIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _columnIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _columnIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
          final int _columnIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _columnIndexOfNormalizedName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
          // An unknown or empty list id gives an empty, non-null list.
          final List<SuggestionItem> _result = new ArrayList<SuggestionItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_columnIndexOfId);
            final long _tmpSuggestionListId;
            _tmpSuggestionListId = _cursor.getLong(_columnIndexOfSuggestionListId);
            final CrudOperation _tmpLocalState;
            final String _tmp;
            if (_cursor.isNull(_columnIndexOfLocalState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_columnIndexOfLocalState);
            }
            _tmpLocalState = Converter.toCrudOperation(_tmp);
            final SyncAction _tmpTransferState;
            final String _tmp_1;
            if (_cursor.isNull(_columnIndexOfTransferState)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_columnIndexOfTransferState);
            }
            _tmpTransferState = Converter.toSyncAction(_tmp_1);
            final String _tmpUuid;
            if (_cursor.isNull(_columnIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_columnIndexOfUuid);
            }
            final String _tmpClientRef;
            if (_cursor.isNull(_columnIndexOfClientRef)) {
              _tmpClientRef = null;
            } else {
              _tmpClientRef = _cursor.getString(_columnIndexOfClientRef);
            }
            final String _tmpName;
            if (_cursor.isNull(_columnIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_columnIndexOfName);
            }
            final Date _tmpCreatedAt;
            final Long _tmp_2;
            if (_cursor.isNull(_columnIndexOfCreatedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_columnIndexOfCreatedAt);
            }
            _tmpCreatedAt = DateConverter.toDate(_tmp_2);
            final Date _tmpModifiedAt;
            final Long _tmp_3;
            if (_cursor.isNull(_columnIndexOfModifiedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_columnIndexOfModifiedAt);
            }
            _tmpModifiedAt = DateConverter.toDate(_tmp_3);
            final boolean _tmpDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_columnIndexOfDeleted);
            // Because this query keeps soft-deleted rows, callers can see true here, set when the
            // stored value is non-zero.
            _tmpDeleted = _tmp_4 != 0;
            final SuggestionItem _item;
            _item = new SuggestionItem(_tmpId, _tmpSuggestionListId, _tmpLocalState, _tmpTransferState, _tmpUuid, _tmpClientRef, _tmpName, _tmpCreatedAt, _tmpModifiedAt, _tmpDeleted);
            final String _tmpNormalizedName;
            if (_cursor.isNull(_columnIndexOfNormalizedName)) {
              _tmpNormalizedName = null;
            } else {
              _tmpNormalizedName = _cursor.getString(_columnIndexOfNormalizedName);
            }
            // Applied after construction, as normalized_name is not a constructor parameter.
            _item.setNormalizedName(_tmpNormalizedName);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor and returns the statement to the pool on every path.
          _cursor.close();
          _sqlStatement.release();
        }
      }
    }, $completion);
  }

  // Single-row lookup by client_ref with no deleted filter. It completes with the first matching
  // row, or with null when none exists.
  @Override
  public Object getByClientRef(final String clientRef,
      final Continuation<? super SuggestionItem> $completion) {
    final RoomSQLiteQuery _sqlStatement = RoomSQLiteQuery.acquire("SELECT * FROM suggestion_item WHERE client_ref = ?", 1);
    int _argIndex = 1;
    // Unlike getByUuid, there is no null check before binding, so clientRef is treated as a
    // required argument.
    _sqlStatement.bindString(_argIndex, clientRef);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // false because a single read needs no transaction. The signal lets cancellation propagate to
    // the query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SuggestionItem>() {
      @Override
      public SuggestionItem call() {
        // Runs the query. The finally block later closes the cursor and releases the statement.
        final Cursor _cursor = DBUtil.query(__db, _sqlStatement, false, null);
        try {
          final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _columnIndexOfSuggestionListId = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestion_list_id");
          final int _columnIndexOfLocalState = CursorUtil.getColumnIndexOrThrow(_cursor, "local_state");
          final int _columnIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
          final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _columnIndexOfClientRef = CursorUtil.getColumnIndexOrThrow(_cursor, "client_ref");
          final int _columnIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _columnIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _columnIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
          final int _columnIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _columnIndexOfNormalizedName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
          final SuggestionItem _result;
          // Only the first row is mapped. An empty cursor falls through to the null branch.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_columnIndexOfId);
            final long _tmpSuggestionListId;
            _tmpSuggestionListId = _cursor.getLong(_columnIndexOfSuggestionListId);
            final CrudOperation _tmpLocalState;
            final String _tmp;
            if (_cursor.isNull(_columnIndexOfLocalState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_columnIndexOfLocalState);
            }
            _tmpLocalState = Converter.toCrudOperation(_tmp);
            final SyncAction _tmpTransferState;
            final String _tmp_1;
            if (_cursor.isNull(_columnIndexOfTransferState)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_columnIndexOfTransferState);
            }
            // SyncAction comes from the stored text, and NULL remains null.
            _tmpTransferState = Converter.toSyncAction(_tmp_1);
            final String _tmpUuid;
            if (_cursor.isNull(_columnIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_columnIndexOfUuid);
            }
            final String _tmpClientRef;
            if (_cursor.isNull(_columnIndexOfClientRef)) {
              _tmpClientRef = null;
            } else {
              _tmpClientRef = _cursor.getString(_columnIndexOfClientRef);
            }
            final String _tmpName;
            if (_cursor.isNull(_columnIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_columnIndexOfName);
            }
            final Date _tmpCreatedAt;
            final Long _tmp_2;
            if (_cursor.isNull(_columnIndexOfCreatedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_columnIndexOfCreatedAt);
            }
            _tmpCreatedAt = DateConverter.toDate(_tmp_2);
            final Date _tmpModifiedAt;
            final Long _tmp_3;
            if (_cursor.isNull(_columnIndexOfModifiedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_columnIndexOfModifiedAt);
            }
            _tmpModifiedAt = DateConverter.toDate(_tmp_3);
            final boolean _tmpDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_columnIndexOfDeleted);
            // Non-zero means deleted. Soft-deleted rows can reach this point because the query
            // does not filter them.
            _tmpDeleted = _tmp_4 != 0;
            _result = new SuggestionItem(_tmpId, _tmpSuggestionListId, _tmpLocalState, _tmpTransferState, _tmpUuid, _tmpClientRef, _tmpName, _tmpCreatedAt, _tmpModifiedAt, _tmpDeleted);
            final String _tmpNormalizedName;
            if (_cursor.isNull(_columnIndexOfNormalizedName)) {
              _tmpNormalizedName = null;
            } else {
              _tmpNormalizedName = _cursor.getString(_columnIndexOfNormalizedName);
            }
            // normalized_name is filled in separately from the constructor.
            _result.setNormalizedName(_tmpNormalizedName);
          } else {
            // No row with that client_ref gives null.
            _result = null;
          }
          return _result;
        } finally {
          // Runs whether or not a row was found.
          _cursor.close();
          _sqlStatement.release();
        }
      }
    }, $completion);
  }

  // Hands the item and this DAO to SuggestionItemUpsertCallable and runs it inside a transaction,
  // as insert and update do.
  @Override
  public Object upsert(final SuggestionItem item, final Continuation $completion) {
    final SuggestionItem _item = (SuggestionItem) item;
    final SuggestionItemUpsertCallable _callable = new SuggestionItemUpsertCallable(this, _item);
    return CoroutinesRoom.execute(__db, true, _callable, $completion);
  }

  // Updates all given items as one unit and completes with the integer the update adapter returns.
  // Its structure mirrors deleteItems.
  @Override
  public Object updateItems(final List<? extends SuggestionItem> items,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() {
        // Begins at 0 and adds the adapter's reported value for the whole list.
        int _tmp = 0;
        __db.beginTransaction();
        try {
          // A throw here skips setTransactionSuccessful, so endTransaction rolls back every update
          // in the batch rather than keeping some.
          _tmp += __updateAdapterOfSuggestionItem.handleMultiple(items);
          __db.setTransactionSuccessful();
          return _tmp;
        } finally {
          // Always ends the transaction. The commit happens only if setTransactionSuccessful was
          // reached.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Finds non-deleted items whose name exactly equals the argument, restricted to enabled,
  // non-deleted lists in the given language or with no language. It compares item.name, not
  // normalized_name, and returns a one-shot list rather than LiveData.
  @Override
  public Object searchByNameAndLanguage(final String name, final String language,
      final Continuation<? super List<SuggestionItem>> $completion) {
    // Two bind slots: the first ? is the language test and the second is the name test.
    final RoomSQLiteQuery _sqlStatement = RoomSQLiteQuery.acquire("SELECT item.* FROM suggestion_item item\n"
            + "        JOIN suggestion_list list ON item.suggestion_list_id = list.id\n"
            + "        WHERE list.enabled = '1' AND list.deleted = '0'\n"
            + "        AND (list.language = ? OR list.language IS NULL)\n"
            + "        AND item.deleted = '0'\n"
            + "        AND item.name = ?", 2);
    // Bind order follows the ? positions in the SQL. language fills slot 1 and name fills slot 2,
    // which is the reverse of the parameter order.
    int _argIndex = 1;
    // A null language binds NULL, leaving only lists with no language able to match.
    if (language == null) {
      _sqlStatement.bindNull(_argIndex);
    } else {
      _sqlStatement.bindString(_argIndex, language);
    }
    // Set directly to 2 rather than incremented. Both give the same slot.
    _argIndex = 2;
    // A null name binds NULL, and item.name = NULL is never true, so the result is then an empty
    // list.
    if (name == null) {
      _sqlStatement.bindNull(_argIndex);
    } else {
      _sqlStatement.bindString(_argIndex, name);
    }
    // Cancellation of the caller's coroutine can reach this query through the signal.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SuggestionItem>>() {
      @Override
      public List<SuggestionItem> call() {
        // Runs the join outside any transaction. The selected columns are item.* only, so the
        // lookups below find the suggestion_item columns.
        final Cursor _cursor = DBUtil.query(__db, _sqlStatement, false, null);
        try {
          final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _columnIndexOfSuggestionListId = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestion_list_id");
          final int _columnIndexOfLocalState = CursorUtil.getColumnIndexOrThrow(_cursor, "local_state");
          final int _columnIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
          final int _columnIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _columnIndexOfClientRef = CursorUtil.getColumnIndexOrThrow(_cursor, "client_ref");
          final int _columnIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _columnIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _columnIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
          final int _columnIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _columnIndexOfNormalizedName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
          // Empty when no item matches, never null.
          final List<SuggestionItem> _result = new ArrayList<SuggestionItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_columnIndexOfId);
            final long _tmpSuggestionListId;
            _tmpSuggestionListId = _cursor.getLong(_columnIndexOfSuggestionListId);
            final CrudOperation _tmpLocalState;
            final String _tmp;
            if (_cursor.isNull(_columnIndexOfLocalState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_columnIndexOfLocalState);
            }
            _tmpLocalState = Converter.toCrudOperation(_tmp);
            final SyncAction _tmpTransferState;
            final String _tmp_1;
            if (_cursor.isNull(_columnIndexOfTransferState)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_columnIndexOfTransferState);
            }
            _tmpTransferState = Converter.toSyncAction(_tmp_1);
            final String _tmpUuid;
            if (_cursor.isNull(_columnIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_columnIndexOfUuid);
            }
            final String _tmpClientRef;
            if (_cursor.isNull(_columnIndexOfClientRef)) {
              _tmpClientRef = null;
            } else {
              _tmpClientRef = _cursor.getString(_columnIndexOfClientRef);
            }
            final String _tmpName;
            if (_cursor.isNull(_columnIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_columnIndexOfName);
            }
            final Date _tmpCreatedAt;
            final Long _tmp_2;
            if (_cursor.isNull(_columnIndexOfCreatedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_columnIndexOfCreatedAt);
            }
            _tmpCreatedAt = DateConverter.toDate(_tmp_2);
            final Date _tmpModifiedAt;
            final Long _tmp_3;
            if (_cursor.isNull(_columnIndexOfModifiedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_columnIndexOfModifiedAt);
            }
            _tmpModifiedAt = DateConverter.toDate(_tmp_3);
            final boolean _tmpDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_columnIndexOfDeleted);
            // Non-zero deleted maps to true. The WHERE clause keeps only rows whose deleted equals
            // '0'.
            _tmpDeleted = _tmp_4 != 0;
            final SuggestionItem _item;
            _item = new SuggestionItem(_tmpId, _tmpSuggestionListId, _tmpLocalState, _tmpTransferState, _tmpUuid, _tmpClientRef, _tmpName, _tmpCreatedAt, _tmpModifiedAt, _tmpDeleted);
            final String _tmpNormalizedName;
            if (_cursor.isNull(_columnIndexOfNormalizedName)) {
              _tmpNormalizedName = null;
            } else {
              _tmpNormalizedName = _cursor.getString(_columnIndexOfNormalizedName);
            }
            // normalized_name is set after construction, since the constructor lacks it.
            _item.setNormalizedName(_tmpNormalizedName);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the statement released here on every path, so the pooled
          // statement is not leaked.
          _cursor.close();
          _sqlStatement.release();
        }
      }
    }, $completion);
  }
}
