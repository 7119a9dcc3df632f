package app.dao;

import android.database.Cursor;

import app.listener.QueryStatement;
import app.model.CrudOperation;
import app.model.SyncAction;
import runtime.DateConverter;
import dbutil.ColumnLookup;
import dbutil.QueryRunner;
import de.rensavio.android.ddd.entity.SuggestionItem;
import mapper.LocalStateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Maps each row of the bound query to a SuggestionItem, in cursor order.
 */
public final class SuggestionItemQueryCallable
implements Callable {
    public final SuggestionItemDaoImpl database;
    public final QueryStatement statement;

    public SuggestionItemQueryCallable(SuggestionItemDaoImpl suggestionItemDaoImpl, QueryStatement queryStatement) {
        this.database = suggestionItemDaoImpl;
        this.statement = queryStatement;
    }

    @Override
    public final Object call() {
        Cursor cursor = QueryRunner.query(this.database.database, this.statement, false);
        try {
            // Indexes are resolved by name once, so the query's column order is free.
            int idIndex = ColumnLookup.columnIndex(cursor, "id");
            int listIdIndex = ColumnLookup.columnIndex(cursor, "suggestion_list_id");
            int localStateIndex = ColumnLookup.columnIndex(cursor, "local_state");
            int transferStateIndex = ColumnLookup.columnIndex(cursor, "transfer_state");
            int uuidIndex = ColumnLookup.columnIndex(cursor, "uuid");
            int clientRefIndex = ColumnLookup.columnIndex(cursor, "client_ref");
            int nameIndex = ColumnLookup.columnIndex(cursor, "name");
            int createdIndex = ColumnLookup.columnIndex(cursor, "created_at");
            int modifiedIndex = ColumnLookup.columnIndex(cursor, "modified_at");
            int deletedIndex = ColumnLookup.columnIndex(cursor, "deleted");
            int normalizedNameIndex = ColumnLookup.columnIndex(cursor, "normalized_name");
            // Sized to the row count up front.
            ArrayList<SuggestionItem> arrayList = new ArrayList<SuggestionItem>(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                long listId = cursor.getLong(listIdIndex);
                // Text columns are checked with isNull, so a NULL value is passed on as null.
                CrudOperation localState = LocalStateConverter.fromName(cursor.isNull(localStateIndex) ? null : cursor.getString(localStateIndex));
                SyncAction syncAction = androidx.lifecycle.k0_2.L(cursor.isNull(transferStateIndex) ? null : cursor.getString(transferStateIndex));
                String uuid = cursor.isNull(uuidIndex) ? null : cursor.getString(uuidIndex);
                String clientRef = cursor.isNull(clientRefIndex) ? null : cursor.getString(clientRefIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                // A NULL timestamp is passed as null, not as a number.
                Date createdAt = DateConverter.fromTimestamp(cursor.isNull(createdIndex) ? null : Long.valueOf(cursor.getLong(createdIndex)));
                Date modifiedAt = DateConverter.fromTimestamp(cursor.isNull(modifiedIndex) ? null : Long.valueOf(cursor.getLong(modifiedIndex)));
                // Any non-zero value counts as deleted. The adapters write 1 or 0.
                boolean deleted = cursor.getInt(deletedIndex) != 0;
                SuggestionItem item = new SuggestionItem(id, listId, localState, syncAction, uuid, clientRef, name, createdAt, modifiedAt, deleted);
                // normalized_name is outside the constructor, so it is set afterwards.
                item.setNormalizedName(cursor.isNull(normalizedNameIndex) ? null : cursor.getString(normalizedNameIndex));
                arrayList.add(item);
            }
            return arrayList;
        }
        finally {
            cursor.close();
        }
    }

    @Override
    public final void finalize() {
        this.statement.release();
    }
}
