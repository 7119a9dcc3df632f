/*
 * Turns every row of an already bound query into a SuggestionList and returns them as a list in
 * cursor order. call() runs the statement against the dao's database and looks up each column
 * index by name once. It then walks the cursor, reading nullable text and timestamp columns behind
 * isNull checks and integer flags as booleans. The cursor is closed and the statement released at
 * the end of the first call(). findPrimeLists is what hands an instance to CoroutinesRoom.execute.
 */
package app.dao;

import de.rensavio.android.ddd.database.DateConverter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import de.rensavio.android.ddd.database.Converter;

import android.database.Cursor;

import app.model.CrudOperation;
import app.model.SyncAction;
import de.rensavio.android.ddd.entity.SuggestionList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/* Maps cursor rows to SuggestionList entities. */
public final class SuggestionListCursorCallable implements Callable<List<SuggestionList>> {
      /**
       * Only its database field is read, as the RoomDatabase the statement runs against.
       */
      public final SuggestionListDaoImpl dao;

      /**
       * statement arrives already bound. call() invokes statement.release() in its finally block,
       * after
       * closing the cursor.
       */
      public final RoomSQLiteQuery statement;

      /**
       * Takes the dao and a statement whose arguments are already bound; nothing touches the
       * database until call() runs.
       */
      public SuggestionListCursorCallable(SuggestionListDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
      }

      @Override
      public List<SuggestionList> call() {
        // maybeCopy is false and no cancellation signal is given, so rows are read straight from
        // the cursor this returns.
        final Cursor cursor = DBUtil.query(dao.database, statement, false, null);
        try {
          // Indices are looked up by name rather than position, so the mapping does not depend on
          // column order; getColumnIndexOrThrow throws if a column is absent, before any row is
          // read, and the finally block still runs.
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
          // getCount() presizes the list; an empty result yields an empty list, never null.
          final List<SuggestionList> _result = new ArrayList<SuggestionList>(cursor.getCount());
          // The cursor starts before the first row, so moveToNext() visits each row, the first
          // included, exactly once.
          while(cursor.moveToNext()) {
            final SuggestionList _item;
            final long id;
            id = cursor.getLong(cursorColumnIndexId);
            final CrudOperation local_state;
            final String _tmp;
            if (cursor.isNull(cursorColumnIndexLocalState)) {
              _tmp = null;
            } else {
              _tmp = cursor.getString(cursorColumnIndexLocalState);
            }
            // A NULL column reaches Converter as null; what comes back for it is decided there.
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
            // Flags are read with getInt and any nonzero value counts as true: 1 or 2 give true, 0
            // gives false; no isNull check is made for them.
            final boolean predefined;
            final int _tmp_2;
            _tmp_2 = cursor.getInt(cursorColumnIndexPredefined);
            predefined = _tmp_2 != 0;
            final boolean enabled;
            final int _tmp_3;
            _tmp_3 = cursor.getInt(cursorColumnIndexEnabled);
            enabled = _tmp_3 != 0;
            final Date created_at;
            // A boxed Long lets a NULL timestamp reach DateConverter as null instead of as 0.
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
            // The argument order must match the SuggestionList constructor: id, the two states,
            // uuid, client_ref, name, language, predefined, enabled, both dates, deleted, prime,
            // last_synced_at.
            _item = new SuggestionList(id,local_state,transfer_state,uuid,client_ref,name,language,predefined,enabled,created_at,modified_at,deleted,prime,last_synced_at);
            // normalized_name is not a constructor argument, so it is set afterwards through
            // setSearchName before the item is added.
            final String _tmpSearchName;
            if (cursor.isNull(cursorColumnIndexNormalizedName)) {
              _tmpSearchName = null;
            } else {
              _tmpSearchName = cursor.getString(cursorColumnIndexNormalizedName);
            }
            _item.setSearchName(_tmpSearchName);
            _result.add(_item);
          }
          return _result;
        } finally {
          cursor.close();
          statement.release();
        }
      }
    }
