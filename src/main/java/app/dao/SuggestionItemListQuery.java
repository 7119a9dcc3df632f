/*
 * Runs a suggestion-item query on the DAO's database and maps every row into a SuggestionItem,
 * returned as a list. call() resolves the eleven column indices by name, reads the rows, and
 * closes the cursor in a finally block; the query itself is released only by finalize(), so call()
 * can run again on the same statement.
 */
package app.dao;

import de.rensavio.android.ddd.database.DateConverter;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import de.rensavio.android.ddd.database.Converter;

import android.database.Cursor;

import de.rensavio.android.ddd.entity.SuggestionItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

import app.model.CrudOperation;
import app.model.SyncAction;

public final class SuggestionItemListQuery implements Callable {
    public final RoomSQLiteQuery statement;
    public final SuggestionItemDaoImpl dao;

    public SuggestionItemListQuery(SuggestionItemDaoImpl suggestionItemDaoImpl, RoomSQLiteQuery statement) {
        this.dao = suggestionItemDaoImpl;
        this.statement = statement;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        Cursor cursor = DBUtil.query(this.dao.__db, this.statement, false, null);
        try {
            // A missing column makes its lookup throw before any row is read.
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
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                long listId = cursor.getLong(listIdIndex);
                // local_state and transfer_state are nullable text passed to separate converters,
                // one giving a CrudOperation and the other a SyncAction; a NULL column reaches its
                // converter as null.
                String localState = cursor.isNull(localStateIndex) ? null : cursor.getString(localStateIndex);
                CrudOperation crudOperation = Converter.toCrudOperation(localState);
                String transferState = cursor.isNull(transferStateIndex) ? null : cursor.getString(transferStateIndex);
                SyncAction syncAction = Converter.toSyncAction(transferState);
                String uuid = cursor.isNull(uuidIndex) ? null : cursor.getString(uuidIndex);
                String clientRef = cursor.isNull(clientRefIndex) ? null : cursor.getString(clientRefIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                // Date columns are read as nullable Long, so a stored NULL reaches fromTimestamp
                // as null rather than 0.
                Long createdValue = cursor.isNull(createdIndex) ? null : Long.valueOf(cursor.getLong(createdIndex));
                Date createdAt = DateConverter.fromTimestamp(createdValue);
                Long modifiedValue = cursor.isNull(modifiedIndex) ? null : Long.valueOf(cursor.getLong(modifiedIndex));
                // deleted is read as an int with no null check: 0 or NULL gives false, any other
                // value such as 1 gives true.
                SuggestionItem suggestionItem = new SuggestionItem(id, listId, crudOperation, syncAction, uuid, clientRef, name, createdAt, DateConverter.fromTimestamp(modifiedValue), cursor.getInt(deletedIndex) != 0);
                // normalized_name is set after construction because the constructor takes no such
                // argument.
                suggestionItem.setNormalizedName(cursor.isNull(normalizedNameIndex) ? null : cursor.getString(normalizedNameIndex));
                arrayList.add(suggestionItem);
            }
            return arrayList;
        } finally {
            cursor.close();
        }
    }

    // The query is released only when this callable is collected.
    @Override
    public final void finalize() {
        // Once release() returns the query to Room's shared pool, call() must not run again.
        this.statement.release();
    }
}
