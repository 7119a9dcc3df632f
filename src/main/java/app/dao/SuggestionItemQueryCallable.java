/*
 * Executes a prepared Room query and turns each row into a SuggestionItem, returning them in an
 * ArrayList. call resolves the eleven column positions by name once, then reads every row. Local
 * state and transfer state go through Converter, the two dates through DateConverter, and the
 * normalized name is applied after construction. The query object is released only in finalize, so
 * the same callable can run call repeatedly.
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
import de.rensavio.android.ddd.entity.SuggestionItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

public final class SuggestionItemQueryCallable
implements Callable {
    public final SuggestionItemDaoImpl database;
    public final RoomSQLiteQuery statement;

    public SuggestionItemQueryCallable(SuggestionItemDaoImpl suggestionItemDaoImpl, RoomSQLiteQuery queryStatement) {
        this.database = suggestionItemDaoImpl;
        this.statement = queryStatement;
    }

    @Override
    public final Object call() {
        // The query runs on the DAO's __db. false skips copying the cursor into memory, and null
        // gives no cancellation signal.
        Cursor cursor = DBUtil.query(this.database.__db, this.statement, false, null);
        try {
            // Column lookups happen before the loop, and each throws if its name is missing from
            // the result, so the query must select all eleven columns.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int listIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "suggestion_list_id");
            int localStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_state");
            int transferStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "transfer_state");
            int uuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            int clientRefIndex = CursorUtil.getColumnIndexOrThrow(cursor, "client_ref");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int createdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
            int modifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modified_at");
            int deletedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
            int normalizedNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "normalized_name");
            // The list is sized to the row count. With no rows the loop is skipped and an empty
            // list is returned.
            ArrayList<SuggestionItem> arrayList = new ArrayList<SuggestionItem>(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                long listId = cursor.getLong(listIdIndex);
                // A NULL local_state reaches Converter as null rather than as text, and the same
                // isNull check guards every nullable text and date column below.
                CrudOperation localState = Converter.toCrudOperation(cursor.isNull(localStateIndex) ? null : cursor.getString(localStateIndex));
                SyncAction syncAction = Converter.toSyncAction(cursor.isNull(transferStateIndex) ? null : cursor.getString(transferStateIndex));
                String uuid = cursor.isNull(uuidIndex) ? null : cursor.getString(uuidIndex);
                String clientRef = cursor.isNull(clientRefIndex) ? null : cursor.getString(clientRefIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                Date createdAt = DateConverter.fromTimestamp(cursor.isNull(createdIndex) ? null : Long.valueOf(cursor.getLong(createdIndex)));
                Date modifiedAt = DateConverter.fromTimestamp(cursor.isNull(modifiedIndex) ? null : Long.valueOf(cursor.getLong(modifiedIndex)));
                // Only 0 gives false; 1 or any other stored value marks the item as deleted.
                boolean deleted = cursor.getInt(deletedIndex) != 0;
                SuggestionItem item = new SuggestionItem(id, listId, localState, syncAction, uuid, clientRef, name, createdAt, modifiedAt, deleted);
                // The constructor takes no normalized name, so it is set on the built item and
                // stays null for a NULL column.
                item.setNormalizedName(cursor.isNull(normalizedNameIndex) ? null : cursor.getString(normalizedNameIndex));
                arrayList.add(item);
            }
            return arrayList;
        }
        finally {
            // Closing in finally frees the cursor even when a lookup or a converter throws.
            cursor.close();
        }
    }

    @Override
    public final void finalize() {
        // Returns the query to Room's shared pool, after which it must not be used. Doing this at
        // collection rather than in call keeps it valid for later calls.
        this.statement.release();
    }
}
