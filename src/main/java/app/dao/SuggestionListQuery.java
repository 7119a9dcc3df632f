/*
 * Runs a prepared query on the DAO's database and maps at most its first row to a SuggestionList,
 * returning null when the result is empty. Columns are looked up by name, so the query may select
 * them in any order or include others, but all fifteen listed must be present. The statement is
 * not released after a run, only when the object is finalized, so call may run more than once.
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

import java.util.Date;
import java.util.concurrent.Callable;

public final class SuggestionListQuery implements Callable {
    public final SuggestionListDaoImpl dao;
    public final RoomSQLiteQuery statement;

    public SuggestionListQuery(SuggestionListDaoImpl suggestionListDaoImpl, RoomSQLiteQuery query) {
        this.dao = suggestionListDaoImpl;
        this.statement = query;
    }

    @Override
    public final Object call() {
        Cursor cursor = DBUtil.query(this.dao.database, this.statement, false, null);
        SuggestionList suggestionList = null;
        try {
            // getColumnIndexOrThrow throws if a name is absent from the result, so a mismatched
            // query fails before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int localStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_state");
            int transferStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "transfer_state");
            int uuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            int clientRefIndex = CursorUtil.getColumnIndexOrThrow(cursor, "client_ref");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
            int predefinedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "predefined");
            int enabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "enabled");
            int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
            int modifiedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modified_at");
            int deletedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
            int primeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "prime");
            int lastSyncedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_synced_at");
            int normalizedNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "normalized_name");
            String normalizedName = null;
            // Only the first row is mapped; any further rows are ignored.
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(idIndex);
                // States are stored as text and converted back, with a NULL column passed to the
                // converter as null.
                CrudOperation localState = Converter.toCrudOperation(cursor.isNull(localStateIndex) ? null : cursor.getString(localStateIndex));
                SyncAction transferState = Converter.toSyncAction(cursor.isNull(transferStateIndex) ? null : cursor.getString(transferStateIndex));
                String uuid = cursor.isNull(uuidIndex) ? null : cursor.getString(uuidIndex);
                String clientRef = cursor.isNull(clientRefIndex) ? null : cursor.getString(clientRefIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String language = cursor.isNull(languageIndex) ? null : cursor.getString(languageIndex);
                // SQLite has no boolean type, so these flags are stored as integers where any
                // nonzero value reads as true: 1 or 2 give true, 0 gives false.
                boolean predefined = cursor.getInt(predefinedIndex) != 0;
                boolean enabled = cursor.getInt(enabledIndex) != 0;
                // Timestamps are boxed to Long, so a NULL column reaches DateConverter as null
                // instead of as 0.
                Date createdAt = DateConverter.fromTimestamp(cursor.isNull(createdAtIndex) ? null : Long.valueOf(cursor.getLong(createdAtIndex)));
                Date modifiedAt = DateConverter.fromTimestamp(cursor.isNull(modifiedAtIndex) ? null : Long.valueOf(cursor.getLong(modifiedAtIndex)));
                boolean deleted = cursor.getInt(deletedIndex) != 0;
                boolean prime = cursor.getInt(primeIndex) != 0;
                Date lastSyncedAt = DateConverter.fromTimestamp(cursor.isNull(lastSyncedAtIndex) ? null : Long.valueOf(cursor.getLong(lastSyncedAtIndex)));
                SuggestionList suggestionList2 = new SuggestionList(id, localState, transferState, uuid, clientRef, name, language, predefined, enabled, createdAt, modifiedAt, deleted, prime, lastSyncedAt);
                // normalized_name is not a constructor argument; it is applied afterwards through
                // setSearchName and stays null when the column is NULL.
                if (!cursor.isNull(normalizedNameIndex)) {
                    normalizedName = cursor.getString(normalizedNameIndex);
                }
                suggestionList2.setSearchName(normalizedName);
                suggestionList = suggestionList2;
            }
        } finally {
            // Only the cursor is closed here; the statement stays acquired so later calls can
            // reuse it.
            cursor.close();
        }
        return suggestionList;
    }

    @Override
    public final void finalize() {
        // The pooled query object is returned only once this callable is garbage-collected, not
        // after each run.
        this.statement.release();
    }
}
