package app.dao;

import android.database.Cursor;

import de.rensavio.android.ddd.entity.SuggestionItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

import app.model.CrudOperation;
import app.model.SyncAction;
import app.listener.d0_2;
import i1.b_2;
import i1.c_2;

/**
 * Maps rows to SuggestionItem objects. Each call closes its cursor, and the statement is released
 * only in finalize(), so calls can repeat.
 */
public final class SuggestionItemListQuery implements Callable {
    public final d0_2 statement;
    public final SuggestionItemDaoImpl dao;

    public SuggestionItemListQuery(SuggestionItemDaoImpl suggestionItemDaoImpl, d0_2 statement) {
        this.dao = suggestionItemDaoImpl;
        this.statement = statement;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        Cursor cursor = c_2.b(this.dao.__db, this.statement, false);
        try {
            // Indexes are looked up by column name, so the query may list its columns in any
            // order.
            int idIndex = b_2.b(cursor, "id");
            int listIdIndex = b_2.b(cursor, "suggestion_list_id");
            int localStateIndex = b_2.b(cursor, "local_state");
            int transferStateIndex = b_2.b(cursor, "transfer_state");
            int uuidIndex = b_2.b(cursor, "uuid");
            int clientRefIndex = b_2.b(cursor, "client_ref");
            int nameIndex = b_2.b(cursor, "name");
            int createdIndex = b_2.b(cursor, "created_at");
            int modifiedIndex = b_2.b(cursor, "modified_at");
            int deletedIndex = b_2.b(cursor, "deleted");
            int normalizedNameIndex = b_2.b(cursor, "normalized_name");
            // The list is presized to the cursor's row count.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                long listId = cursor.getLong(listIdIndex);
                // local_state and transfer_state go through separate converters, and a NULL column
                // reaches each converter as null.
                String localState = cursor.isNull(localStateIndex) ? null : cursor.getString(localStateIndex);
                CrudOperation crudOperation = a0.a_2.a0(localState);
                String transferState = cursor.isNull(transferStateIndex) ? null : cursor.getString(transferStateIndex);
                SyncAction syncAction = androidx.lifecycle.k0_2.L(transferState);
                String uuid = cursor.isNull(uuidIndex) ? null : cursor.getString(uuidIndex);
                String clientRef = cursor.isNull(clientRefIndex) ? null : cursor.getString(clientRefIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                Long createdValue = cursor.isNull(createdIndex) ? null : Long.valueOf(cursor.getLong(createdIndex));
                Date createdAt = la.y_2.t(createdValue);
                Long modifiedValue = cursor.isNull(modifiedIndex) ? null : Long.valueOf(cursor.getLong(modifiedIndex));
                // modified_at is converted inline. Any nonzero value in deleted reads as true.
                SuggestionItem suggestionItem = new SuggestionItem(id, listId, crudOperation, syncAction, uuid, clientRef, name, createdAt, la.y_2.t(modifiedValue), cursor.getInt(deletedIndex) != 0);
                // normalized_name is set after construction because the constructor has no
                // parameter for it.
                suggestionItem.setNormalizedName(cursor.isNull(normalizedNameIndex) ? null : cursor.getString(normalizedNameIndex));
                arrayList.add(suggestionItem);
            }
            return arrayList;
        } finally {
            // The cursor is closed even when a row fails to map.
            cursor.close();
        }
    }

    // The query is released only when this callable is collected.
    @Override
    public final void finalize() {
        this.statement.g();
    }
}
