/*
 * Runs a prepared Room query over suggestion_list rows and builds one SuggestionList per row.
 * Column positions are found by name before the loop, so the SELECT may list its columns in any
 * order but must include all fifteen. String columns are turned back into enums by Converter,
 * integer flags into booleans, and timestamps into Dates. normalized_name is applied after
 * construction. The cursor is closed on every path, and the query returns to Room's pool when this
 * object is finalized.
 */
package app.dao;

import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import de.rensavio.android.ddd.database.Converter;
import de.rensavio.android.ddd.database.DateConverter;

import android.database.Cursor;

import app.model.CrudOperation;
import app.model.SyncAction;
import de.rensavio.android.ddd.entity.SuggestionList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class SuggestionListQuery2 implements Callable<List<? extends SuggestionList>> {
    public final SuggestionListDaoImpl dao;
    public final RoomSQLiteQuery query;

    public SuggestionListQuery2(SuggestionListDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final List<? extends SuggestionList> call() {
        // maybeCopy is false and there is no cancellation signal, so rows come straight from the
        // live cursor.
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        try {
            // Every index is resolved once, up front. A missing column makes getColumnIndexOrThrow
            // throw before any row is built, even when the result is empty.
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
            // normalized_name is looked up with the others, although the SuggestionList
            // constructor does not take it.
            int normalizedNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "normalized_name");

            // Presized to the row count; no rows gives an empty list, not null.
            List<SuggestionList> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                CrudOperation localState;
                // A NULL local_state reaches Converter.toCrudOperation as null, so what an absent
                // state becomes depends on Converter.
                String tmp = cursor.isNull(localStateIndex) ? null : cursor.getString(localStateIndex);
                localState = Converter.toCrudOperation(tmp);
                SyncAction transferState;
                String tmp_1 = cursor.isNull(transferStateIndex) ? null : cursor.getString(transferStateIndex);
                // transfer_state goes through Converter.toSyncAction, the reverse of the
                // fromSyncAction call the insert and update adapters use.
                transferState = Converter.toSyncAction(tmp_1);
                String uuid;
                uuid = cursor.isNull(uuidIndex) ? null : cursor.getString(uuidIndex);
                String clientRef;
                clientRef = cursor.isNull(clientRefIndex) ? null : cursor.getString(clientRefIndex);
                String name;
                name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String language;
                language = cursor.isNull(languageIndex) ? null : cursor.getString(languageIndex);
                boolean predefined;
                // Any nonzero integer counts as true. A stored 1 gives true, 0 gives false, and a
                // stray 2 would also give true.
                predefined = cursor.getInt(predefinedIndex) != 0;
                boolean enabled;
                enabled = cursor.getInt(enabledIndex) != 0;
                Date createdAt;
                // The value is boxed so that a NULL column reaches Converter as null rather
                // than as a number.
                Long tmp_2 = cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex);
                createdAt = DateConverter.fromTimestamp(tmp_2);
                Date modifiedAt;
                // modified_at and last_synced_at take the same boxed path, so a NULL column
                // reaches DateConverter as null.
                Long tmp_3 = cursor.isNull(modifiedAtIndex) ? null : cursor.getLong(modifiedAtIndex);
                modifiedAt = DateConverter.fromTimestamp(tmp_3);
                boolean deleted;
                // deleted and prime use the same nonzero test as the other two flags.
                deleted = cursor.getInt(deletedIndex) != 0;
                boolean prime;
                prime = cursor.getInt(primeIndex) != 0;
                Date lastSyncedAt;
                Long tmp_4 = cursor.isNull(lastSyncedAtIndex) ? null : cursor.getLong(lastSyncedAtIndex);
                lastSyncedAt = DateConverter.fromTimestamp(tmp_4);
                // The constructor takes the fourteen stored fields in the same order the insert
                // adapter binds them, with the row id first.
                SuggestionList suggestionList = new SuggestionList(id, localState, transferState, uuid, clientRef, name, language, predefined, enabled, createdAt, modifiedAt, deleted, prime, lastSyncedAt);
                String searchNameTmp;
                searchNameTmp = cursor.isNull(normalizedNameIndex) ? null : cursor.getString(normalizedNameIndex);
                // normalized_name is applied through setSearchName, since it is not a constructor
                // argument. The adapters read it back with getSearchName when writing.
                suggestionList.setSearchName(searchNameTmp);
                result.add(suggestionList);
            }

            // Rows are returned in the order the cursor produced them.
            return result;
        } finally {
            // Closing in finally frees the cursor even if a converter or the constructor throws
            // partway through.
            cursor.close();
        }
    }

    @Override
    public final void finalize() {
        // The query goes back to Room's pool only when the garbage collector finalizes this
        // callable.
        query.release();
    }
}
