package app.dao;

import android.database.Cursor;

import app.model.CrudOperation;
import app.model.SyncAction;
import de.rensavio.android.ddd.entity.SuggestionList;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Loads at most one SuggestionList. Only the first row is read, and null is returned when the
 * cursor is empty.
 */
public final class SuggestionListQuery implements Callable {
    public final SuggestionListDaoImpl dao;
    public final g1.d0_2 statement;

    public SuggestionListQuery(SuggestionListDaoImpl suggestionListDaoImpl, g1.d0_2 query) {
        this.dao = suggestionListDaoImpl;
        this.statement = query;
    }

    @Override
    public final Object call() {
        Cursor cursor = i1.c_2.b(this.dao.database, this.statement, false);
        SuggestionList suggestionList = null;
        try {
            // Indices are looked up by column name, so the query's column order does not matter
            // here.
            int idIndex = i1.b_2.b(cursor, "id");
            int localStateIndex = i1.b_2.b(cursor, "local_state");
            int transferStateIndex = i1.b_2.b(cursor, "transfer_state");
            int uuidIndex = i1.b_2.b(cursor, "uuid");
            int clientRefIndex = i1.b_2.b(cursor, "client_ref");
            int nameIndex = i1.b_2.b(cursor, "name");
            int languageIndex = i1.b_2.b(cursor, "language");
            int predefinedIndex = i1.b_2.b(cursor, "predefined");
            int enabledIndex = i1.b_2.b(cursor, "enabled");
            int createdAtIndex = i1.b_2.b(cursor, "created_at");
            int modifiedAtIndex = i1.b_2.b(cursor, "modified_at");
            int deletedIndex = i1.b_2.b(cursor, "deleted");
            int primeIndex = i1.b_2.b(cursor, "prime");
            int lastSyncedAtIndex = i1.b_2.b(cursor, "last_synced_at");
            int normalizedNameIndex = i1.b_2.b(cursor, "normalized_name");
            String normalizedName = null;
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(idIndex);
                CrudOperation localState = a0.a_2.a0(cursor.isNull(localStateIndex) ? null : cursor.getString(localStateIndex));
                SyncAction transferState = androidx.lifecycle.k0_2.L(cursor.isNull(transferStateIndex) ? null : cursor.getString(transferStateIndex));
                String uuid = cursor.isNull(uuidIndex) ? null : cursor.getString(uuidIndex);
                String clientRef = cursor.isNull(clientRefIndex) ? null : cursor.getString(clientRefIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String language = cursor.isNull(languageIndex) ? null : cursor.getString(languageIndex);
                // Flags are stored as integers, and any nonzero value reads as true.
                boolean predefined = cursor.getInt(predefinedIndex) != 0;
                boolean enabled = cursor.getInt(enabledIndex) != 0;
                // A NULL timestamp reaches the converter as a null Long rather than being read as
                // a number.
                Date createdAt = la.y_2.t(cursor.isNull(createdAtIndex) ? null : Long.valueOf(cursor.getLong(createdAtIndex)));
                Date modifiedAt = la.y_2.t(cursor.isNull(modifiedAtIndex) ? null : Long.valueOf(cursor.getLong(modifiedAtIndex)));
                boolean deleted = cursor.getInt(deletedIndex) != 0;
                boolean prime = cursor.getInt(primeIndex) != 0;
                Date lastSyncedAt = la.y_2.t(cursor.isNull(lastSyncedAtIndex) ? null : Long.valueOf(cursor.getLong(lastSyncedAtIndex)));
                SuggestionList suggestionList2 = new SuggestionList(id, localState, transferState, uuid, clientRef, name, language, predefined, enabled, createdAt, modifiedAt, deleted, prime, lastSyncedAt);
                // normalized_name is not a constructor argument. It is applied through
                // setSearchName and stays null when the column is NULL.
                if (!cursor.isNull(normalizedNameIndex)) {
                    normalizedName = cursor.getString(normalizedNameIndex);
                }
                suggestionList2.setSearchName(normalizedName);
                suggestionList = suggestionList2;
            }
        } finally {
            // Only the cursor is closed here. The statement stays open so call() can run again on
            // the same query.
            cursor.close();
        }
        return suggestionList;
    }

    @Override
    public final void finalize() {
        this.statement.g();
    }
}
