/*
 * Reads and writes rows of the shopping_item table as ShoppingItem objects, one method per query
 * or write. The reads that open their own cursor follow one pattern: acquire a RoomSQLiteQuery,
 * bind arguments by 1-based index, query, build each item column by column, then close the cursor
 * and release the query in a finally block. Reads come in three forms. Blocking ones return an
 * ArrayList at once. LiveData ones hand the bound query to a callable that the invalidation
 * tracker reruns when shopping_item changes. Continuation-taking ones wrap the work in a Callable
 * for CoroutinesRoom.execute. Every write passes true as CoroutinesRoom.execute's flag, and the
 * batch delete, batch update and both position shifts open their own transaction, so a failure
 * partway through commits nothing. All of them share the one database and the adapters and shared
 * statements built once in the constructor.
 */
package app.dao;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import de.rensavio.android.ddd.database.Converter;
import de.rensavio.android.ddd.database.DateConverter;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model.MeasureUnit;
import app.model.SyncAction;
import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.ShoppingItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for the shopping_item table. Most reads skip soft-deleted rows by requiring
 * date_deleted IS NULL. getItemByIdIncludingDeleted, getItemByHash, getItemsByList,
 * getItemsByTransferState and getPendingItems have no such filter and return those rows too. The
 * list readers without a context parameter run on the calling thread and return a fully built
 * list. The methods taking a context pass a Callable to CoroutinesRoom and return whatever
 * CoroutinesRoom
 * returns.
 */
public final class ShoppingItemDaoImpl implements ShoppingItemDao {
  /**
   * The one RoomDatabase that every query, transaction and adapter in this DAO goes through. It is
   * typed as RoomDatabase although the constructor receives an AppDatabase, so only RoomDatabase
   * methods are called on it here.
   */
  public final RoomDatabase database;

  /**
   * Built once from the same database as the other adapters. It is public and final, and the
   * insert callables are created with this DAO instance, which is how they can reach it.
   */
  public final ShoppingItemInsertionAdapter insertAdapter;

  /**
   * Used by deleteItems, which passes the whole list to handleMultiple inside one transaction. A
   * single instance serves the DAO for its whole life.
   */
  public final ShoppingItemDeleteAdapter deleteAdapter;

  /**
   * Used by updateItems for the batch case. updateItem instead creates an UpdateItemCallable with
   * this DAO instance.
   */
  public final ShoppingItemUpdateAdapter updateAdapter;

  /**
   * A SharedSQLiteStatement used only by shiftPositionsUp. It is taken with acquire() and handed
   * back with release() on each call, so its compiled statement is reused instead of rebuilt.
   */
  public final ShoppingItemPositionShiftStatement shiftUpStatement;

  /**
   * A SharedSQLiteStatement used only by shiftPositionsDown, with the same acquire and release
   * pattern as shiftUpStatement.
   */
  public final UpdateItemPositionStatement shiftDownStatement;

  /**
   * Every adapter and shared statement is created here from the given database. Because the fields
   * are final, the DAO must be built with the database it will run against, and none of these
   * objects can be swapped later.
   */
  public ShoppingItemDaoImpl(final AppDatabase database) {
    this.database = database;
    this.insertAdapter = new ShoppingItemInsertionAdapter(database);
    this.deleteAdapter = new ShoppingItemDeleteAdapter(database);
    this.updateAdapter = new ShoppingItemUpdateAdapter(database);
    this.shiftUpStatement = new ShoppingItemPositionShiftStatement(database);
    this.shiftDownStatement = new UpdateItemPositionStatement(database);
  }

  /**
   * Blocking read of the list's live items, done state first, then newest created first. Example:
   * undone items created at times 10 and 30 and a done item created at 20 come back as 30, 10, 20.
   * The query runs on the caller's thread.
   */
  @Override
  public ArrayList getItemsByListCreated(final long listId) {
    // is_done is sorted ascending, so rows holding 0 come before rows holding 1, and date_created
    // DESC orders each group. SQLite sorts NULL lowest, so under DESC a row with a NULL
    // date_created comes last in its group. The newlines inside the string are only layout.
    final String _sql = "SELECT * FROM shopping_item\n        WHERE shopping_list_id = ?\n        AND date_deleted IS NULL\n        ORDER BY is_done, date_created DESC";
    // Takes a query object from Room's pool, sized for one argument. The finally block below
    // releases it back, after which this reference must not be used again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Arguments are bound by 1-based index in the order the ? marks appear in the SQL. Here listId
    // is the only one.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, listId);
    // Room raises an error if this blocking read is called while a suspending transaction is
    // active.
    this.database.assertNotSuspendingTransaction();
    // The third argument is false, so DBUtil.query is not asked to copy the cursor, and no
    // cancellation signal is given. The cursor reads from the database until it is closed below.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // Each column index is looked up once by name before the loop, so every row is read by
      // index. getColumnIndexOrThrow throws if a name is absent from the result, which surfaces
      // any drift between the table's columns and these names at the first query.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfShoppingListId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopping_list_id");
      final int _cursorIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
      final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_deleted");
      final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "date_done");
      final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "is_done");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfSearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
      // Capacity is preset from the row count, so adding rows does not regrow the list. With no
      // matching rows the method returns an empty list, never null.
      final ArrayList<ShoppingItem> _result = new ArrayList<ShoppingItem>(_cursor.getCount());
      // moveToNext starts before the first row, so each row is visited exactly once. The loop ends
      // when it returns false.
      while (_cursor.moveToNext()) {
        final ShoppingItem _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpShoppingListId;
        _tmpShoppingListId = _cursor.getLong(_cursorIndexOfShoppingListId);
        final SyncAction _tmpTransferState;
        final String _tmp;
        // transfer_state may be NULL. The isNull check hands toSyncAction a real null in that
        // case, and toSyncAction decides what a row without a state becomes.
        if (_cursor.isNull(_cursorIndexOfTransferState)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTransferState);
        }
        _tmpTransferState = Converter.toSyncAction(_tmp);
        // hash and name are plain nullable text. A NULL column stays null on the item instead of
        // going through getString.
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
        final Date _tmpCreated;
        final Long _tmp_1;
        // Dates are read into a boxed Long rather than a long, so a NULL date can reach
        // DateConverter.toDate as null. A stored number takes the else branch and is converted
        // from its long value.
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreated);
        }
        _tmpCreated = DateConverter.toDate(_tmp_1);
        final Date _tmpModified;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfModified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfModified);
        }
        _tmpModified = DateConverter.toDate(_tmp_2);
        final Date _tmpDeleted;
        final Long _tmp_3;
        // This query's WHERE clause keeps only rows with date_deleted IS NULL, so this branch
        // always yields null here. The same mapping is kept so items are built exactly as in the
        // readers that also return deleted rows.
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfDeleted);
        }
        _tmpDeleted = DateConverter.toDate(_tmp_3);
        final Date _tmpDone;
        final Long _tmp_4;
        // date_done is nullable and independent of is_done. The item receives whatever is stored,
        // even if the two disagree.
        if (_cursor.isNull(_cursorIndexOfDone)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfDone);
        }
        _tmpDone = DateConverter.toDate(_tmp_4);
        final boolean _tmpIsDone;
        final int _tmp_5;
        // is_done becomes a boolean by comparing with zero. 0 gives false, and any other stored
        // value, such as 1 or 2, gives true.
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsDone);
        _tmpIsDone = _tmp_5 != 0;
        final float _tmpAmount;
        // amount is read straight as a float, with no isNull check, unlike the text and date
        // columns.
        _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
        final MeasureUnit _tmpUnit;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfUnit)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfUnit);
        }
        // unit may be NULL. toMeasureUnit is then called with null rather than with a string read
        // from a NULL
        // column.
        _tmpUnit = Converter.toMeasureUnit(_tmp_6);
        final int _tmpPosition;
        // position is read as an int, with no isNull check. It is the value that
        // getItemsByListPosition sorts by.
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        // The constructor takes thirteen values in a fixed order: id, list id, transfer state,
        // hash, name, created, modified, deleted, done date, is_done, amount, unit, position.
        // Swapping two of the same type, such as two dates, would still compile but would mix up
        // fields.
        _item = new ShoppingItem(_tmpId,_tmpShoppingListId,_tmpTransferState,_tmpHash,_tmpName,_tmpCreated,_tmpModified,_tmpDeleted,_tmpDone,_tmpIsDone,_tmpAmount,_tmpUnit,_tmpPosition);
        // normalized_name is not a constructor argument. It is set through setSearchName after the
        // item is built, so a new column must be added in one of these two places.
        final String _tmpSearchName;
        if (_cursor.isNull(_cursorIndexOfSearchName)) {
          _tmpSearchName = null;
        } else {
          _tmpSearchName = _cursor.getString(_cursorIndexOfSearchName);
        }
        _item.setSearchName(_tmpSearchName);
        _result.add(_item);
      }
      // The list is fully built before the finally block closes the cursor, so the caller never
      // holds anything backed by the open cursor.
      return _result;
    } finally {
      // These run on success and on exception alike. The cursor is closed first, then the pooled
      // query is released, and this order is repeated in every reader of this class that owns its
      // cursor.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads every row of the list whose transfer_state equals the text PENDING, soft-deleted rows
   * included. The state is a constant in the query, so only listId varies. Rows are mapped inside
   * ShoppingItemAllQuery, run through CoroutinesRoom.execute.
   */
  @Override
  public Object getPendingItems(final long listId, final Continuation context) {
    // transfer_state is compared with = against text, so only rows storing exactly that text
    // match, and a NULL state never does. There is no ORDER BY, so the row order is not defined.
    final String _sql = "SELECT * FROM shopping_item WHERE shopping_list_id = ? AND transfer_state = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, listId);
    _argIndex = 2;
    // The state is bound at slot 2 as a parameter instead of being written into the SQL text. It
    // must equal, character for character, what the transfer_state column stores.
    _statement.bindString(_argIndex, "PENDING");
    final CancellationSignal __cancellationSignal = new CancellationSignal();
    // The bound query and this DAO go to ShoppingItemAllQuery. The query is not released in this
    // method.
    final ShoppingItemAllQuery _callable = new ShoppingItemAllQuery(this, _statement);
    // false marks the call as a read. The result reaches the caller through the continuation, not
    // as this method's direct value.
    return CoroutinesRoom.execute(this.database, false, __cancellationSignal, _callable, context);
  }

  /**
   * Blocking read ordered like getItemsByListCreated, but each group is sorted by date_modified,
   * latest first. Example: undone items modified at 10 and 30 and a done item modified at 50 come
   * back as 30, 10, 50.
   */
  @Override
  public ArrayList getItemsByListModified(final long listId) {
    // Only the ORDER BY differs from getItemsByListCreated. A NULL date_modified counts as lowest
    // in SQLite, so such rows end each group under DESC.
    final String _sql = "SELECT * FROM shopping_item\n        WHERE shopping_list_id = ?\n        AND date_deleted IS NULL\n        ORDER BY is_done, date_modified DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, listId);
    // Like every blocking read here, this queries on the caller's thread and is rejected inside a
    // suspending transaction.
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfShoppingListId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopping_list_id");
      final int _cursorIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
      final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_deleted");
      final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "date_done");
      final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "is_done");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfSearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
      // Sized from the cursor's count. An empty list comes back when the list id has no live
      // items.
      final ArrayList<ShoppingItem> _result = new ArrayList<ShoppingItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ShoppingItem _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpShoppingListId;
        _tmpShoppingListId = _cursor.getLong(_cursorIndexOfShoppingListId);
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
        final Date _tmpCreated;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreated);
        }
        _tmpCreated = DateConverter.toDate(_tmp_1);
        final Date _tmpModified;
        final Long _tmp_2;
        // A NULL date_modified is passed on as null, so the item can carry no modified date even
        // though it was sorted by that column.
        if (_cursor.isNull(_cursorIndexOfModified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfModified);
        }
        _tmpModified = DateConverter.toDate(_tmp_2);
        final Date _tmpDeleted;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfDeleted);
        }
        _tmpDeleted = DateConverter.toDate(_tmp_3);
        final Date _tmpDone;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfDone)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfDone);
        }
        _tmpDone = DateConverter.toDate(_tmp_4);
        final boolean _tmpIsDone;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsDone);
        // Nonzero means done, so the done group sorted last by the ORDER BY maps to true here.
        _tmpIsDone = _tmp_5 != 0;
        final float _tmpAmount;
        _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
        final MeasureUnit _tmpUnit;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfUnit)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfUnit);
        }
        _tmpUnit = Converter.toMeasureUnit(_tmp_6);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item = new ShoppingItem(_tmpId,_tmpShoppingListId,_tmpTransferState,_tmpHash,_tmpName,_tmpCreated,_tmpModified,_tmpDeleted,_tmpDone,_tmpIsDone,_tmpAmount,_tmpUnit,_tmpPosition);
        final String _tmpSearchName;
        if (_cursor.isNull(_cursorIndexOfSearchName)) {
          _tmpSearchName = null;
        } else {
          _tmpSearchName = _cursor.getString(_cursorIndexOfSearchName);
        }
        // The search name set here is the column that the name-ordered readers sort by.
        _item.setSearchName(_tmpSearchName);
        _result.add(_item);
      }
      // Returned only after every row is mapped. The finally block then closes the cursor and
      // releases the query.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking read ordered by is_done, then normalized_name descending. Example: undone items
   * normalized as pear and apple and a done item fig come back as pear, apple, fig.
   */
  @Override
  public ArrayList getItemsByListNameDesc(final long listId) {
    // Sorting uses normalized_name, not name. Under DESC a NULL normalized_name is placed last in
    // its group because SQLite orders NULL lowest.
    final String _sql = "SELECT * FROM shopping_item\n        WHERE shopping_list_id = ?\n        AND date_deleted IS NULL\n        ORDER BY is_done, normalized_name DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, listId);
    // Rejected inside a suspending transaction, like the other blocking readers.
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfShoppingListId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopping_list_id");
      final int _cursorIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
      final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_deleted");
      final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "date_done");
      final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "is_done");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfSearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
      // Capacity equals the number of matching rows. No rows gives an empty list.
      final ArrayList<ShoppingItem> _result = new ArrayList<ShoppingItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ShoppingItem _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpShoppingListId;
        _tmpShoppingListId = _cursor.getLong(_cursorIndexOfShoppingListId);
        final SyncAction _tmpTransferState;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTransferState)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTransferState);
        }
        // A NULL or stored state string is converted the same way as in every other reader of this
        // class.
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
        final Date _tmpCreated;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreated);
        }
        _tmpCreated = DateConverter.toDate(_tmp_1);
        final Date _tmpModified;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfModified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfModified);
        }
        _tmpModified = DateConverter.toDate(_tmp_2);
        final Date _tmpDeleted;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfDeleted);
        }
        // Always null here, since the WHERE clause keeps only rows whose date_deleted IS NULL.
        _tmpDeleted = DateConverter.toDate(_tmp_3);
        final Date _tmpDone;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfDone)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfDone);
        }
        _tmpDone = DateConverter.toDate(_tmp_4);
        final boolean _tmpIsDone;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsDone);
        _tmpIsDone = _tmp_5 != 0;
        final float _tmpAmount;
        _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
        final MeasureUnit _tmpUnit;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfUnit)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfUnit);
        }
        _tmpUnit = Converter.toMeasureUnit(_tmp_6);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item = new ShoppingItem(_tmpId,_tmpShoppingListId,_tmpTransferState,_tmpHash,_tmpName,_tmpCreated,_tmpModified,_tmpDeleted,_tmpDone,_tmpIsDone,_tmpAmount,_tmpUnit,_tmpPosition);
        final String _tmpSearchName;
        if (_cursor.isNull(_cursorIndexOfSearchName)) {
          _tmpSearchName = null;
        } else {
          _tmpSearchName = _cursor.getString(_cursorIndexOfSearchName);
        }
        // This is the same value the query sorted on, so callers can see the key behind the order.
        _item.setSearchName(_tmpSearchName);
        _result.add(_item);
      }
      // The order of this list is the SQL order. Nothing is re-sorted in Java.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking read ordered by is_done, then position ascending, so the stored order applies within
   * each group. Example: undone positions 2 and 0 and a done position 1 come back as 0, 2, 1.
   */
  @Override
  public ArrayList getItemsByListPosition(final long listId) {
    // Same SQL as getLiveItemsByListPosition. Changing one without the other would make the
    // blocking and live views disagree on order. Rows with equal positions have no defined order
    // between them.
    final String _sql = "SELECT * FROM shopping_item\n        WHERE shopping_list_id = ?\n        AND date_deleted IS NULL\n        ORDER BY is_done, position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, listId);
    // Rejected inside a suspending transaction, like the other blocking readers.
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfShoppingListId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopping_list_id");
      final int _cursorIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
      final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_deleted");
      final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "date_done");
      final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "is_done");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfSearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
      // Preset to the row count. An empty list means the list has no live items.
      final ArrayList<ShoppingItem> _result = new ArrayList<ShoppingItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ShoppingItem _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpShoppingListId;
        _tmpShoppingListId = _cursor.getLong(_cursorIndexOfShoppingListId);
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
        final Date _tmpCreated;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreated);
        }
        _tmpCreated = DateConverter.toDate(_tmp_1);
        final Date _tmpModified;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfModified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfModified);
        }
        _tmpModified = DateConverter.toDate(_tmp_2);
        final Date _tmpDeleted;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfDeleted);
        }
        _tmpDeleted = DateConverter.toDate(_tmp_3);
        final Date _tmpDone;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfDone)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfDone);
        }
        _tmpDone = DateConverter.toDate(_tmp_4);
        final boolean _tmpIsDone;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsDone);
        // Done rows were sorted after undone ones, so true values appear only after all false ones
        // in the returned list.
        _tmpIsDone = _tmp_5 != 0;
        final float _tmpAmount;
        _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
        final MeasureUnit _tmpUnit;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfUnit)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfUnit);
        }
        _tmpUnit = Converter.toMeasureUnit(_tmp_6);
        final int _tmpPosition;
        // Read back as the same int the ORDER BY used, so consecutive items have non-decreasing
        // positions within each done group.
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item = new ShoppingItem(_tmpId,_tmpShoppingListId,_tmpTransferState,_tmpHash,_tmpName,_tmpCreated,_tmpModified,_tmpDeleted,_tmpDone,_tmpIsDone,_tmpAmount,_tmpUnit,_tmpPosition);
        final String _tmpSearchName;
        if (_cursor.isNull(_cursorIndexOfSearchName)) {
          _tmpSearchName = null;
        } else {
          _tmpSearchName = _cursor.getString(_cursorIndexOfSearchName);
        }
        _item.setSearchName(_tmpSearchName);
        _result.add(_item);
      }
      // Returned in SQL order, after which the finally block closes and releases.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns LiveData instead of a list. The invalidation tracker reruns ShoppingItemQueryCallable3
   * when shopping_item changes. The arguments are bound once here, so every rerun uses this
   * listId.
   */
  @Override
  public LiveData getLiveItemsByListPosition(final long listId) {
    final String _sql = "SELECT * FROM shopping_item\n        WHERE shopping_list_id = ?\n        AND date_deleted IS NULL\n        ORDER BY is_done, position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, listId);
    // Only the listed table is watched, so writes to other tables do not trigger a rerun. The
    // false argument is createLiveData's transaction flag.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"shopping_item"}, false, new ShoppingItemQueryCallable3(this, _statement));
  }

  /**
   * Live counterpart of getItemsByListCreated with identical SQL. The acquired query is handed to
   * ShoppingItemQueryWithFinalizer with this DAO and is not released in this method.
   */
  @Override
  public LiveData getLiveItemsByListCreated(final long listId) {
    final String _sql = "SELECT * FROM shopping_item\n        WHERE shopping_list_id = ?\n        AND date_deleted IS NULL\n        ORDER BY is_done, date_created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, listId);
    // Same watched table and flag as the other live readers. Only the callable differs.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"shopping_item"}, false, new ShoppingItemQueryWithFinalizer(this, _statement));
  }

  /**
   * Live counterpart of getItemsByListModified with identical SQL. A change to the sort in one
   * should be made in the other.
   */
  @Override
  public LiveData getLiveItemsByListModified(final long listId) {
    final String _sql = "SELECT * FROM shopping_item\n        WHERE shopping_list_id = ?\n        AND date_deleted IS NULL\n        ORDER BY is_done, date_modified DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, listId);
    // The bound query is passed on to ShoppingItemUnfinalizedQuery together with this DAO.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"shopping_item"}, false, new ShoppingItemUnfinalizedQuery(this, _statement));
  }

  /**
   * Live counterpart of getItemsByListNameDesc. The SQL orders normalized_name descending within
   * each is_done group, so pear comes before apple.
   */
  @Override
  public LiveData getLiveItemsByListName(final long listId) {
    final String _sql = "SELECT * FROM shopping_item\n        WHERE shopping_list_id = ?\n        AND date_deleted IS NULL\n        ORDER BY is_done, normalized_name DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, listId);
    return this.database.getInvalidationTracker().createLiveData(new String[]{"shopping_item"}, false, new ShoppingItemQueryCallable2(this, _statement));
  }

  /**
   * Live counterpart of getItemsByListNameAsc. It orders normalized_name ascending within each
   * is_done group, so undone apple comes before undone pear.
   */
  @Override
  public LiveData getLiveItemsByListNameAsc(final long listId) {
    final String _sql = "SELECT * FROM shopping_item\n        WHERE shopping_list_id = ?\n        AND date_deleted IS NULL\n        ORDER BY is_done, normalized_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, listId);
    return this.database.getInvalidationTracker().createLiveData(new String[]{"shopping_item"}, false, new ShoppingItemQueryCallable(this, _statement));
  }

  /**
   * Counts the list's live items. Example: three live rows and one soft-deleted row give 3, and a
   * list with no live rows gives 0 rather than null, because an aggregate without GROUP BY yields
   * one row.
   */
  @Override
  public Object countItems(final long listId,
      final Continuation<? super java.lang.Integer> context) {
    // COUNT(id) counts the rows passing the filter whose id is not NULL.
    final String _sql = "SELECT COUNT(id) FROM shopping_item\n        WHERE shopping_list_id = ?\n        AND date_deleted IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, listId);
    final CancellationSignal __cancellationSignal = new CancellationSignal();
    // The cursor is opened inside call(), so nothing is read until CoroutinesRoom invokes this
    // Callable.
    // The statement is built beforehand on the caller's side.
    final Callable<java.lang.Integer> _callable = new Callable<java.lang.Integer>() {
      @Override
      public java.lang.Integer call() throws Exception {
        // The query runs when CoroutinesRoom calls this callable, on the thread it picks, not on
        // the caller's thread.
        final Cursor _cursor = DBUtil.query(ShoppingItemDaoImpl.this.database, _statement, false, null);
        try {
          final java.lang.Integer _result;
          // The SELECT has a single column, so index 0 is the count. moveToFirst would be false
          // only if no row at all came back.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            // The boxed Integer allows null. A NULL in column 0 yields null instead of 0.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The pooled query is released after this one use, so the callable is good for a single
          // call. A second call would run against a released query.
          _cursor.close();
          _statement.release();
        }
      }
    };
    // false marks a read. The Integer is delivered through the continuation.
    return CoroutinesRoom.execute(this.database, false, __cancellationSignal, _callable, context);
  }

  /**
   * Selects only hash and position for the list's live rows, ascending by position.
   * ShoppingListSummaryQuery must read exactly these two columns.
   */
  @Override
  public Object getHashPositions(final long listId, final Continuation context) {
    // Ascending position gives rows in stored order, for example positions 0, 1, 2. Soft-deleted
    // rows are excluded, so their positions can leave gaps in the sequence.
    final String _sql = "SELECT hash, position FROM shopping_item\n        WHERE shopping_list_id = ?\n        AND date_deleted IS NULL\n        ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, listId);
    final CancellationSignal __cancellationSignal = new CancellationSignal();
    // The bound query goes to ShoppingListSummaryQuery with this DAO and is not released in this
    // method.
    final ShoppingListSummaryQuery _callable = new ShoppingListSummaryQuery(this, _statement);
    return CoroutinesRoom.execute(this.database, false, __cancellationSignal, _callable, context);
  }

  /**
   * The whole list goes through InsertItemsCallable in a single CoroutinesRoom.execute
   * call.
   */
  @Override
  public Object insertItems(final List items, final Continuation context) {
    // true marks the call as a write. No cancellation signal is passed on this path.
    return CoroutinesRoom.execute(this.database, true, new InsertItemsCallable(this, items), context);
  }

  /**
   * Single-item insert run as a write through ShoppingItemInsertCallable, which gets this DAO and
   * the item.
   */
  @Override
  public Object insertItem(final ShoppingItem item, final Continuation context) {
    final ShoppingItem _item = (ShoppingItem) item;
    return CoroutinesRoom.execute(this.database, true, new ShoppingItemInsertCallable(this, _item), context);
  }

  /**
   * Deletes every given item inside one transaction. The returned total is the value
   * deleteAdapter.handleMultiple gives for the whole list.
   */
  @Override
  public Object deleteItems(final List<? extends ShoppingItem> items,
      final Continuation<? super java.lang.Integer> context) {
    // The callable only captures items. Nothing touches the database until CoroutinesRoom.execute
    // calls it.
    final Callable<java.lang.Integer> _callable = new Callable<java.lang.Integer>() {
      @Override
      public java.lang.Integer call() throws Exception {
        // The order matters: beginTransaction(), then the write, then setTransactionSuccessful(),
        // with endTransaction() in finally. setTransactionSuccessful() is reached
        // only when the write returns normally, and endTransaction() runs on every exit path.
        // Moving setTransactionSuccessful() into
        // the finally block would run it after a failed write as well.
        ShoppingItemDaoImpl.this.database.beginTransaction();
        try {
          // If handleMultiple throws partway, say on the third of five items,
          // setTransactionSuccessful is skipped. endTransaction then rolls back the two deletes
          // already made.
          final int _total = ShoppingItemDaoImpl.this.deleteAdapter.handleMultiple(items) + 0;
          ShoppingItemDaoImpl.this.database.setTransactionSuccessful();
          return _total;
        } finally {
          ShoppingItemDaoImpl.this.database.endTransaction();
        }
      }
    };
    // true marks a write. The total comes back through the continuation.
    return CoroutinesRoom.execute(this.database, true, _callable, context);
  }

  /**
   * Updates every given item inside one transaction. The returned total is the value
   * updateAdapter.handleMultiple gives for the whole list.
   */
  @Override
  public Object updateItems(final List<? extends ShoppingItem> items,
      final Continuation<? super java.lang.Integer> context) {
    // The callable captures items and does nothing until it is called.
    final Callable<java.lang.Integer> _callable = new Callable<java.lang.Integer>() {
      @Override
      public java.lang.Integer call() throws Exception {
        // Same ordering as in deleteItems. setTransactionSuccessful() follows the update and is
        // skipped if the update
        // throws, while endTransaction() always runs.
        ShoppingItemDaoImpl.this.database.beginTransaction();
        try {
          // Example: updating a, b and c where b fails leaves a unchanged in the database too,
          // because the transaction ends without being marked successful.
          final int _total = ShoppingItemDaoImpl.this.updateAdapter.handleMultiple(items) + 0;
          ShoppingItemDaoImpl.this.database.setTransactionSuccessful();
          return _total;
        } finally {
          ShoppingItemDaoImpl.this.database.endTransaction();
        }
      }
    };
    // Run as a write. The Integer total reaches the caller through the continuation.
    return CoroutinesRoom.execute(this.database, true, _callable, context);
  }

  /**
   * Single-item counterpart of updateItems, run as a write by UpdateItemCallable with this DAO. No
   * transaction is begun in this method.
   */
  @Override
  public Object updateItem(final ShoppingItem item, final Continuation context) {
    final ShoppingItem _item = (ShoppingItem) item;
    return CoroutinesRoom.execute(this.database, true, new UpdateItemCallable(this, _item), context);
  }

  /**
   * The SQL is built at call time because the number of ids varies, with one placeholder per id.
   */
  @Override
  public Object getItemsByIds(final List<java.lang.Long> ids,
      final Continuation<? super List<ShoppingItem>> context) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder().append("SELECT * FROM shopping_item WHERE id IN (");
    final int _inputSize = ids.size();
    // For three ids this appends ?,?,? so the text reads IN (?,?,?). The count must match the
    // slots acquired below.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Soft-deleted rows are dropped, and results follow position, not the order of ids. Example:
    // ids [4, 9] where 9 has position 0 and 4 has position 5 return 9 first. A repeated id still
    // returns its row once, since IN only tests membership.
    _stringBuilder.append(") And date_deleted IS NULL ORDER BY position");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of ids, so acquire gets exactly one slot per
    // placeholder.
    final int _argCount = _inputSize + 0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The index starts at 1 and advances once per element, null or not, so every id keeps its own
    // slot. Null is checked first so a null Long is never passed to bindLong.
    for (Long _item : ids) {
      if (_item == null) {
        // A null id is bound as NULL, and NULL never equals an id under IN, so that slot matches
        // nothing.
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final CancellationSignal __cancellationSignal = new CancellationSignal();
    final Callable<List<ShoppingItem>> _callable = new Callable<List<ShoppingItem>>() {
      @Override
      public List<ShoppingItem> call() throws Exception {
        // Every argument was bound before this callable was created, so call() only runs the query
        // and maps rows.
        final Cursor _cursor = DBUtil.query(ShoppingItemDaoImpl.this.database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfShoppingListId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopping_list_id");
          final int _cursorIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_deleted");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "date_done");
          final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "is_done");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfSearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
          // The result can hold fewer items than ids were given: unknown, soft-deleted or null ids
          // simply produce no row.
          final List<ShoppingItem> _result = new ArrayList<ShoppingItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ShoppingItem _item_1;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpShoppingListId;
            _tmpShoppingListId = _cursor.getLong(_cursorIndexOfShoppingListId);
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
            final Date _tmpCreated;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreated);
            }
            _tmpCreated = DateConverter.toDate(_tmp_1);
            final Date _tmpModified;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfModified)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfModified);
            }
            _tmpModified = DateConverter.toDate(_tmp_2);
            final Date _tmpDeleted;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDeleted)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDeleted);
            }
            _tmpDeleted = DateConverter.toDate(_tmp_3);
            final Date _tmpDone;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDone)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfDone);
            }
            _tmpDone = DateConverter.toDate(_tmp_4);
            final boolean _tmpIsDone;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsDone);
            _tmpIsDone = _tmp_5 != 0;
            final float _tmpAmount;
            _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
            final MeasureUnit _tmpUnit;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfUnit)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfUnit);
            }
            _tmpUnit = Converter.toMeasureUnit(_tmp_6);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item_1 = new ShoppingItem(_tmpId,_tmpShoppingListId,_tmpTransferState,_tmpHash,_tmpName,_tmpCreated,_tmpModified,_tmpDeleted,_tmpDone,_tmpIsDone,_tmpAmount,_tmpUnit,_tmpPosition);
            final String _tmpSearchName;
            if (_cursor.isNull(_cursorIndexOfSearchName)) {
              _tmpSearchName = null;
            } else {
              _tmpSearchName = _cursor.getString(_cursorIndexOfSearchName);
            }
            // Search name is applied after construction here too, so items from this reader match
            // those from the list readers.
            _item_1.setSearchName(_tmpSearchName);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    };
    // false marks a read, and the list is delivered through the continuation.
    return CoroutinesRoom.execute(this.database, false, __cancellationSignal, _callable, context);
  }

  /**
   * Sets the three arguments at indices 1, 2 and 3 as listId, from and to, before
   * the transaction starts. The placeholders in UpdateItemPositionStatement's SQL must follow this
   * order. The shared statement taken from acquire() goes back through release(_stmt) in the
   * finally block
   * after endTransaction(), so it is handed back even when the write throws.
   */
  @Override
  public Object shiftPositionsDown(final long listId, final int from,
      final int to, final Continuation<? super Unit> context) {
    final Callable<Unit> _callable = new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SharedSQLiteStatement _sharedStatement = ShoppingItemDaoImpl.this.shiftDownStatement;
        // acquire hands out the shared compiled statement. The binds below replace any values left
        // from an earlier call before the transaction starts.
        final SupportSQLiteStatement _stmt = _sharedStatement.acquire();
        _stmt.bindLong(1, listId);
        // from and to are ints widened to long. Example: listId 7, from 2 and to 5 fill slots 1, 2
        // and 3 with 7, 2 and 5.
        _stmt.bindLong(2, from);
        _stmt.bindLong(3, to);
        ShoppingItemDaoImpl.this.database.beginTransaction();
        try {
          // setTransactionSuccessful() sits between the write and the return, so a throwing write
          // skips it.
          _stmt.executeUpdateDelete();
          ShoppingItemDaoImpl.this.database.setTransactionSuccessful();
          // Unit.INSTANCE is the Kotlin value the continuation expects when nothing is returned.
          return Unit.INSTANCE;
        } finally {
          ShoppingItemDaoImpl.this.database.endTransaction();
          _sharedStatement.release(_stmt);
        }
      }
    };
    // true marks a write.
    return CoroutinesRoom.execute(this.database, true, _callable, context);
  }

  /**
   * Same shape as shiftPositionsDown but runs shiftUpStatement. The three arguments sit at the
   * same indices in the same order, and that statement's SQL must expect them that way.
   */
  @Override
  public Object shiftPositionsUp(final long listId, final int from, final int to,
      final Continuation<? super Unit> context) {
    // Example: listId 3, from 4 and to 1 bind 3, 4 and 1 in that order. Which rows move, and by
    // how much, is set by that statement's SQL.
    final Callable<Unit> _callable = new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SharedSQLiteStatement _sharedStatement = ShoppingItemDaoImpl.this.shiftUpStatement;
        final SupportSQLiteStatement _stmt = _sharedStatement.acquire();
        _stmt.bindLong(1, listId);
        _stmt.bindLong(2, from);
        _stmt.bindLong(3, to);
        ShoppingItemDaoImpl.this.database.beginTransaction();
        try {
          // If this throws, setTransactionSuccessful is skipped, so nothing from this statement is
          // committed.
          _stmt.executeUpdateDelete();
          ShoppingItemDaoImpl.this.database.setTransactionSuccessful();
          // The Kotlin Unit value, matching the continuation's Unit type.
          return Unit.INSTANCE;
        } finally {
          ShoppingItemDaoImpl.this.database.endTransaction();
          _sharedStatement.release(_stmt);
        }
      }
    };
    // true marks a write.
    return CoroutinesRoom.execute(this.database, true, _callable, context);
  }

  /**
   * Looks up one live item by id. A soft-deleted item gives null here, while
   * getItemByIdIncludingDeleted returns it.
   */
  @Override
  public Object getItemById(final long itemId,
      final Continuation<? super ShoppingItem> context) {
    final String _sql = "SELECT * FROM shopping_item WHERE id LIKE ? AND date_deleted IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, itemId);
    final CancellationSignal __cancellationSignal = new CancellationSignal();
    final Callable<ShoppingItem> _callable = new Callable<ShoppingItem>() {
      @Override
      public ShoppingItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(ShoppingItemDaoImpl.this.database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfShoppingListId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopping_list_id");
          final int _cursorIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_deleted");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "date_done");
          final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "is_done");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfSearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
          final ShoppingItem _result;
          // Only the first row is mapped. With no matching row the result is null, not an
          // exception.
          if (_cursor.moveToFirst()) {
            final ShoppingItem _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpShoppingListId;
            _tmpShoppingListId = _cursor.getLong(_cursorIndexOfShoppingListId);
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
            final Date _tmpCreated;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreated);
            }
            _tmpCreated = DateConverter.toDate(_tmp_1);
            final Date _tmpModified;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfModified)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfModified);
            }
            _tmpModified = DateConverter.toDate(_tmp_2);
            final Date _tmpDeleted;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDeleted)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDeleted);
            }
            _tmpDeleted = DateConverter.toDate(_tmp_3);
            final Date _tmpDone;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDone)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfDone);
            }
            _tmpDone = DateConverter.toDate(_tmp_4);
            final boolean _tmpIsDone;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsDone);
            _tmpIsDone = _tmp_5 != 0;
            final float _tmpAmount;
            _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
            final MeasureUnit _tmpUnit;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfUnit)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfUnit);
            }
            _tmpUnit = Converter.toMeasureUnit(_tmp_6);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            // Same thirteen-argument order as every other reader in this class.
            _item = new ShoppingItem(_tmpId,_tmpShoppingListId,_tmpTransferState,_tmpHash,_tmpName,_tmpCreated,_tmpModified,_tmpDeleted,_tmpDone,_tmpIsDone,_tmpAmount,_tmpUnit,_tmpPosition);
            final String _tmpSearchName;
            if (_cursor.isNull(_cursorIndexOfSearchName)) {
              _tmpSearchName = null;
            } else {
              _tmpSearchName = _cursor.getString(_cursorIndexOfSearchName);
            }
            _item.setSearchName(_tmpSearchName);
            _result = _item;
          } else {
            _result = null;
          }
          // Either the one mapped item or null, delivered through the continuation.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    };
    return CoroutinesRoom.execute(this.database, false, __cancellationSignal, _callable, context);
  }

  /**
   * Same lookup as getItemById without the date_deleted filter, so it returns null only when no
   * row has the id. The returned item's deleted date tells whether it was soft-deleted.
   */
  @Override
  public Object getItemByIdIncludingDeleted(final long itemId,
      final Continuation<? super ShoppingItem> context) {
    final String _sql = "SELECT * FROM shopping_item WHERE id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, itemId);
    final CancellationSignal __cancellationSignal = new CancellationSignal();
    final Callable<ShoppingItem> _callable = new Callable<ShoppingItem>() {
      @Override
      public ShoppingItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(ShoppingItemDaoImpl.this.database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfShoppingListId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopping_list_id");
          final int _cursorIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_deleted");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "date_done");
          final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "is_done");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfSearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
          final ShoppingItem _result;
          if (_cursor.moveToFirst()) {
            final ShoppingItem _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpShoppingListId;
            _tmpShoppingListId = _cursor.getLong(_cursorIndexOfShoppingListId);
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
            final Date _tmpCreated;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreated);
            }
            _tmpCreated = DateConverter.toDate(_tmp_1);
            final Date _tmpModified;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfModified)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfModified);
            }
            _tmpModified = DateConverter.toDate(_tmp_2);
            final Date _tmpDeleted;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDeleted)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDeleted);
            }
            // Unlike the filtered readers, this can be a real Date here, for a soft-deleted row.
            _tmpDeleted = DateConverter.toDate(_tmp_3);
            final Date _tmpDone;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDone)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfDone);
            }
            _tmpDone = DateConverter.toDate(_tmp_4);
            final boolean _tmpIsDone;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsDone);
            _tmpIsDone = _tmp_5 != 0;
            final float _tmpAmount;
            _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
            final MeasureUnit _tmpUnit;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfUnit)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfUnit);
            }
            _tmpUnit = Converter.toMeasureUnit(_tmp_6);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item = new ShoppingItem(_tmpId,_tmpShoppingListId,_tmpTransferState,_tmpHash,_tmpName,_tmpCreated,_tmpModified,_tmpDeleted,_tmpDone,_tmpIsDone,_tmpAmount,_tmpUnit,_tmpPosition);
            final String _tmpSearchName;
            if (_cursor.isNull(_cursorIndexOfSearchName)) {
              _tmpSearchName = null;
            } else {
              _tmpSearchName = _cursor.getString(_cursorIndexOfSearchName);
            }
            _item.setSearchName(_tmpSearchName);
            _result = _item;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    };
    // false marks a read.
    return CoroutinesRoom.execute(this.database, false, __cancellationSignal, _callable, context);
  }

  /**
   * Live rows of the list that are marked done. is_done IS 1 matches only the stored value 1, so a
   * row holding 2 is not returned, although the mapping would read it as done.
   */
  @Override
  public Object getDoneItems(final long listId,
      final Continuation<? super List<ShoppingItem>> context) {
    // IS works like = but also compares NULL, so a NULL is_done is simply not 1 and is excluded.
    // There is no ORDER BY, so callers must not rely on row order.
    final String _sql = "SELECT * FROM shopping_item\n            WHERE shopping_list_id = ?\n            AND is_done IS 1\n            AND date_deleted IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, listId);
    final CancellationSignal __cancellationSignal = new CancellationSignal();
    final Callable<List<ShoppingItem>> _callable = new Callable<List<ShoppingItem>>() {
      @Override
      public List<ShoppingItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(ShoppingItemDaoImpl.this.database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfShoppingListId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopping_list_id");
          final int _cursorIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_deleted");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "date_done");
          final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "is_done");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfSearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
          // Capacity equals the number of done rows. An empty list means none are done.
          final List<ShoppingItem> _result = new ArrayList<ShoppingItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ShoppingItem _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpShoppingListId;
            _tmpShoppingListId = _cursor.getLong(_cursorIndexOfShoppingListId);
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
            final Date _tmpCreated;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreated);
            }
            _tmpCreated = DateConverter.toDate(_tmp_1);
            final Date _tmpModified;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfModified)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfModified);
            }
            _tmpModified = DateConverter.toDate(_tmp_2);
            final Date _tmpDeleted;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDeleted)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDeleted);
            }
            _tmpDeleted = DateConverter.toDate(_tmp_3);
            final Date _tmpDone;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDone)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfDone);
            }
            _tmpDone = DateConverter.toDate(_tmp_4);
            final boolean _tmpIsDone;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsDone);
            // Every row here holds is_done 1, so this is true for each returned item.
            _tmpIsDone = _tmp_5 != 0;
            final float _tmpAmount;
            _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
            final MeasureUnit _tmpUnit;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfUnit)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfUnit);
            }
            _tmpUnit = Converter.toMeasureUnit(_tmp_6);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item = new ShoppingItem(_tmpId,_tmpShoppingListId,_tmpTransferState,_tmpHash,_tmpName,_tmpCreated,_tmpModified,_tmpDeleted,_tmpDone,_tmpIsDone,_tmpAmount,_tmpUnit,_tmpPosition);
            final String _tmpSearchName;
            if (_cursor.isNull(_cursorIndexOfSearchName)) {
              _tmpSearchName = null;
            } else {
              _tmpSearchName = _cursor.getString(_cursorIndexOfSearchName);
            }
            _item.setSearchName(_tmpSearchName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    };
    // false marks a read, and the list arrives through the continuation.
    return CoroutinesRoom.execute(this.database, false, __cancellationSignal, _callable, context);
  }

  /**
   * Blocking ascending-name read, the counterpart of getItemsByListNameDesc. Example: undone pear
   * and apple and done fig come back as apple, pear, fig.
   */
  @Override
  public ArrayList getItemsByListNameAsc(final long listId) {
    // Under ascending order SQLite puts a NULL normalized_name first within its is_done group.
    final String _sql = "SELECT * FROM shopping_item\n        WHERE shopping_list_id = ?\n        AND date_deleted IS NULL\n        ORDER BY is_done, normalized_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, listId);
    // Rejected inside a suspending transaction, like the other blocking readers.
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfShoppingListId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopping_list_id");
      final int _cursorIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
      final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_deleted");
      final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "date_done");
      final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "is_done");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfSearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
      // Preset to the row count. An empty list is returned when there are no live items.
      final ArrayList<ShoppingItem> _result = new ArrayList<ShoppingItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ShoppingItem _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpShoppingListId;
        _tmpShoppingListId = _cursor.getLong(_cursorIndexOfShoppingListId);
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
        final Date _tmpCreated;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreated);
        }
        _tmpCreated = DateConverter.toDate(_tmp_1);
        final Date _tmpModified;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfModified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfModified);
        }
        _tmpModified = DateConverter.toDate(_tmp_2);
        final Date _tmpDeleted;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfDeleted);
        }
        _tmpDeleted = DateConverter.toDate(_tmp_3);
        final Date _tmpDone;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfDone)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfDone);
        }
        _tmpDone = DateConverter.toDate(_tmp_4);
        final boolean _tmpIsDone;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsDone);
        _tmpIsDone = _tmp_5 != 0;
        final float _tmpAmount;
        _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
        final MeasureUnit _tmpUnit;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfUnit)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfUnit);
        }
        _tmpUnit = Converter.toMeasureUnit(_tmp_6);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item = new ShoppingItem(_tmpId,_tmpShoppingListId,_tmpTransferState,_tmpHash,_tmpName,_tmpCreated,_tmpModified,_tmpDeleted,_tmpDone,_tmpIsDone,_tmpAmount,_tmpUnit,_tmpPosition);
        final String _tmpSearchName;
        if (_cursor.isNull(_cursorIndexOfSearchName)) {
          _tmpSearchName = null;
        } else {
          _tmpSearchName = _cursor.getString(_cursorIndexOfSearchName);
        }
        // The same normalized_name value the query sorted on.
        _item.setSearchName(_tmpSearchName);
        _result.add(_item);
      }
      // Returned in SQL order. The finally block then closes the cursor and releases the query.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Live rows at or after a given position, in ascending position. Example: positions 0 to 5 and
   * position 3 select the rows at 3, 4 and 5, and a position beyond the last matches no row. Done
   * and undone rows are mixed, since is_done is not in the ORDER BY.
   */
  @Override
  public Object getItemsFromPosition(final long listId, final int position,
      final Continuation context) {
    final String _sql = "SELECT * FROM shopping_item\n        WHERE shopping_list_id = ?\n        AND position >= ?\n        AND date_deleted IS NULL\n        ORDER BY position";
    // Two slots: listId at 1 and position at 2, in the order the placeholders appear.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, listId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, position);
    final CancellationSignal __cancellationSignal = new CancellationSignal();
    // The bound query goes to ShoppingItemListByListQuery with this DAO and is not released in
    // this method.
    final ShoppingItemListByListQuery _callable = new ShoppingItemListByListQuery(this, _statement);
    return CoroutinesRoom.execute(this.database, false, __cancellationSignal, _callable, context);
  }

  /**
   * Finds a row by hash, soft-deleted rows included. A null hash is bound as NULL, and hash = NULL
   * is never true in SQL, so the result is null even if some rows have a NULL hash.
   */
  @Override
  public Object getItemByHash(final String hash,
      final Continuation<? super ShoppingItem> context) {
    final String _sql = "SELECT * FROM shopping_item WHERE hash = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null is checked first so it is never passed to bindString.
    if (hash == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hash);
    }
    final CancellationSignal __cancellationSignal = new CancellationSignal();
    final Callable<ShoppingItem> _callable = new Callable<ShoppingItem>() {
      @Override
      public ShoppingItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(ShoppingItemDaoImpl.this.database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfShoppingListId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopping_list_id");
          final int _cursorIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_deleted");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "date_done");
          final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "is_done");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfSearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
          final ShoppingItem _result;
          // There is no ORDER BY, so if several rows share a hash, which one is first is not
          // defined, and only that one is returned.
          if (_cursor.moveToFirst()) {
            final ShoppingItem _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpShoppingListId;
            _tmpShoppingListId = _cursor.getLong(_cursorIndexOfShoppingListId);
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
            final Date _tmpCreated;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreated);
            }
            _tmpCreated = DateConverter.toDate(_tmp_1);
            final Date _tmpModified;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfModified)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfModified);
            }
            _tmpModified = DateConverter.toDate(_tmp_2);
            final Date _tmpDeleted;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDeleted)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDeleted);
            }
            // This can be set, since deleted rows are not filtered. Check it before treating the
            // item as live.
            _tmpDeleted = DateConverter.toDate(_tmp_3);
            final Date _tmpDone;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDone)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfDone);
            }
            _tmpDone = DateConverter.toDate(_tmp_4);
            final boolean _tmpIsDone;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsDone);
            _tmpIsDone = _tmp_5 != 0;
            final float _tmpAmount;
            _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
            final MeasureUnit _tmpUnit;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfUnit)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfUnit);
            }
            _tmpUnit = Converter.toMeasureUnit(_tmp_6);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item = new ShoppingItem(_tmpId,_tmpShoppingListId,_tmpTransferState,_tmpHash,_tmpName,_tmpCreated,_tmpModified,_tmpDeleted,_tmpDone,_tmpIsDone,_tmpAmount,_tmpUnit,_tmpPosition);
            final String _tmpSearchName;
            if (_cursor.isNull(_cursorIndexOfSearchName)) {
              _tmpSearchName = null;
            } else {
              _tmpSearchName = _cursor.getString(_cursorIndexOfSearchName);
            }
            _item.setSearchName(_tmpSearchName);
            _result = _item;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    };
    // false marks a read.
    return CoroutinesRoom.execute(this.database, false, __cancellationSignal, _callable, context);
  }

  /**
   * Every row of the list, soft-deleted ones included, in no defined order since the SQL has no
   * ORDER BY.
   */
  @Override
  public Object getItemsByList(final long listId,
      final Continuation<? super List<ShoppingItem>> context) {
    final String _sql = "SELECT * FROM shopping_item WHERE shopping_list_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, listId);
    final CancellationSignal __cancellationSignal = new CancellationSignal();
    final Callable<List<ShoppingItem>> _callable = new Callable<List<ShoppingItem>>() {
      @Override
      public List<ShoppingItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(ShoppingItemDaoImpl.this.database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfShoppingListId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopping_list_id");
          final int _cursorIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_deleted");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "date_done");
          final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "is_done");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfSearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
          // Includes deleted rows, so its size can exceed the live count that countItems returns
          // for the same list.
          final List<ShoppingItem> _result = new ArrayList<ShoppingItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ShoppingItem _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpShoppingListId;
            _tmpShoppingListId = _cursor.getLong(_cursorIndexOfShoppingListId);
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
            final Date _tmpCreated;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreated);
            }
            _tmpCreated = DateConverter.toDate(_tmp_1);
            final Date _tmpModified;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfModified)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfModified);
            }
            _tmpModified = DateConverter.toDate(_tmp_2);
            final Date _tmpDeleted;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDeleted)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDeleted);
            }
            // Set for soft-deleted rows, which this reader returns and the filtered readers never
            // do.
            _tmpDeleted = DateConverter.toDate(_tmp_3);
            final Date _tmpDone;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDone)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfDone);
            }
            _tmpDone = DateConverter.toDate(_tmp_4);
            final boolean _tmpIsDone;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsDone);
            _tmpIsDone = _tmp_5 != 0;
            final float _tmpAmount;
            _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
            final MeasureUnit _tmpUnit;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfUnit)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfUnit);
            }
            _tmpUnit = Converter.toMeasureUnit(_tmp_6);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item = new ShoppingItem(_tmpId,_tmpShoppingListId,_tmpTransferState,_tmpHash,_tmpName,_tmpCreated,_tmpModified,_tmpDeleted,_tmpDone,_tmpIsDone,_tmpAmount,_tmpUnit,_tmpPosition);
            final String _tmpSearchName;
            if (_cursor.isNull(_cursorIndexOfSearchName)) {
              _tmpSearchName = null;
            } else {
              _tmpSearchName = _cursor.getString(_cursorIndexOfSearchName);
            }
            _item.setSearchName(_tmpSearchName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    };
    return CoroutinesRoom.execute(this.database, false, __cancellationSignal, _callable, context);
  }

  /**
   * Rows from every list with the given state, deleted ones included, in no defined order.
   */
  @Override
  public Object getItemsByTransferState(final SyncAction transferState,
      final Continuation<? super List<ShoppingItem>> context) {
    final String _sql = "SELECT * FROM shopping_item WHERE transfer_state = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // name() gives the enum constant's name, so the column must store that exact text. A null
    // transferState throws NullPointerException here.
    _statement.bindString(_argIndex, transferState.name());
    final CancellationSignal __cancellationSignal = new CancellationSignal();
    final Callable<List<ShoppingItem>> _callable = new Callable<List<ShoppingItem>>() {
      @Override
      public List<ShoppingItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(ShoppingItemDaoImpl.this.database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfShoppingListId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopping_list_id");
          final int _cursorIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_deleted");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "date_done");
          final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "is_done");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfSearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
          final List<ShoppingItem> _result = new ArrayList<ShoppingItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ShoppingItem _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpShoppingListId;
            _tmpShoppingListId = _cursor.getLong(_cursorIndexOfShoppingListId);
            final SyncAction _tmpTransferState;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTransferState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTransferState);
            }
            // Each row was matched on this column, so the converted state reflects the value asked
            // for.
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
            final Date _tmpCreated;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreated);
            }
            _tmpCreated = DateConverter.toDate(_tmp_1);
            final Date _tmpModified;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfModified)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfModified);
            }
            _tmpModified = DateConverter.toDate(_tmp_2);
            final Date _tmpDeleted;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDeleted)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDeleted);
            }
            _tmpDeleted = DateConverter.toDate(_tmp_3);
            final Date _tmpDone;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDone)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfDone);
            }
            _tmpDone = DateConverter.toDate(_tmp_4);
            final boolean _tmpIsDone;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsDone);
            _tmpIsDone = _tmp_5 != 0;
            final float _tmpAmount;
            _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
            final MeasureUnit _tmpUnit;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfUnit)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfUnit);
            }
            _tmpUnit = Converter.toMeasureUnit(_tmp_6);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item = new ShoppingItem(_tmpId,_tmpShoppingListId,_tmpTransferState,_tmpHash,_tmpName,_tmpCreated,_tmpModified,_tmpDeleted,_tmpDone,_tmpIsDone,_tmpAmount,_tmpUnit,_tmpPosition);
            final String _tmpSearchName;
            if (_cursor.isNull(_cursorIndexOfSearchName)) {
              _tmpSearchName = null;
            } else {
              _tmpSearchName = _cursor.getString(_cursorIndexOfSearchName);
            }
            _item.setSearchName(_tmpSearchName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    };
    // false marks a read.
    return CoroutinesRoom.execute(this.database, false, __cancellationSignal, _callable, context);
  }

  /**
   * Finds the list's rows that are not done, not deleted, and have exactly this name and this
   * unit, most recently modified first. The unit column is compared with unit.getSymbol(), so the
   * column holds symbols. The row mapping turns that same text back into a MeasureUnit through
   * toMeasureUnit.
   */
  @Override
  public Object getPendingItemsByNameAndUnit(final long listId, final String name,
      final MeasureUnit unit,
      final Continuation<? super List<ShoppingItem>> context) {
    // name = ? is an exact match, case-sensitive under SQLite's default collation, so Milk does
    // not match milk. The ORDER BY puts the most recently modified match first.
    final String _sql = "SELECT * FROM shopping_item\n            WHERE shopping_list_id = ?\n            AND name = ?\n            AND unit = ?\n            AND is_done IS 0\n            AND date_deleted IS NULL\n            ORDER BY date_modified DESC";
    // Three slots: listId, name and unit symbol, matching the three placeholders in order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, listId);
    _argIndex = 2;
    // Null is checked first so it is never passed to bindString.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 3;
    // unit must not be null, since getSymbol is called on it. A null symbol is bound as NULL, and
    // unit = NULL matches no row, so the result is then empty.
    final String _unitSymbol = unit.getSymbol();
    if (_unitSymbol == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _unitSymbol);
    }
    final CancellationSignal __cancellationSignal = new CancellationSignal();
    final Callable<List<ShoppingItem>> _callable = new Callable<List<ShoppingItem>>() {
      @Override
      public List<ShoppingItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(ShoppingItemDaoImpl.this.database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfShoppingListId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopping_list_id");
          final int _cursorIndexOfTransferState = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_state");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_deleted");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "date_done");
          final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "is_done");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfSearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "normalized_name");
          // Empty when nothing matches, for example when the only item with this name and unit is
          // already done.
          final List<ShoppingItem> _result = new ArrayList<ShoppingItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ShoppingItem _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpShoppingListId;
            _tmpShoppingListId = _cursor.getLong(_cursorIndexOfShoppingListId);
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
            final Date _tmpCreated;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreated);
            }
            _tmpCreated = DateConverter.toDate(_tmp_1);
            final Date _tmpModified;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfModified)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfModified);
            }
            _tmpModified = DateConverter.toDate(_tmp_2);
            final Date _tmpDeleted;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDeleted)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDeleted);
            }
            _tmpDeleted = DateConverter.toDate(_tmp_3);
            final Date _tmpDone;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDone)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfDone);
            }
            _tmpDone = DateConverter.toDate(_tmp_4);
            final boolean _tmpIsDone;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsDone);
            // Every returned row satisfied is_done IS 0, so this is false for each item here.
            _tmpIsDone = _tmp_5 != 0;
            final float _tmpAmount;
            _tmpAmount = _cursor.getFloat(_cursorIndexOfAmount);
            final MeasureUnit _tmpUnit;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfUnit)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfUnit);
            }
            _tmpUnit = Converter.toMeasureUnit(_tmp_6);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item = new ShoppingItem(_tmpId,_tmpShoppingListId,_tmpTransferState,_tmpHash,_tmpName,_tmpCreated,_tmpModified,_tmpDeleted,_tmpDone,_tmpIsDone,_tmpAmount,_tmpUnit,_tmpPosition);
            final String _tmpSearchName;
            if (_cursor.isNull(_cursorIndexOfSearchName)) {
              _tmpSearchName = null;
            } else {
              _tmpSearchName = _cursor.getString(_cursorIndexOfSearchName);
            }
            _item.setSearchName(_tmpSearchName);
            _result.add(_item);
          }
          // Most recently modified first, as the ORDER BY requires.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    };
    // false marks a read.
    return CoroutinesRoom.execute(this.database, false, __cancellationSignal, _callable, context);
  }

  /**
   * item must be a ShoppingItem. The work runs in DeleteItemCallable through
   * CoroutinesRoom.execute.
   */
  @Override
  public Object deleteItem(final ShoppingItem item, final Continuation context) {
    final ShoppingItem _item = (ShoppingItem) item;
    // Run as a write without a cancellation signal. The item and this DAO go to
    // DeleteItemCallable.
    return CoroutinesRoom.execute(this.database, true, new DeleteItemCallable(this, _item), context);
  }
}
