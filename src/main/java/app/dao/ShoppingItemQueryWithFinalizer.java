package app.dao;

import android.database.Cursor;

import de.rensavio.android.ddd.entity.ShoppingItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

import app.model.SyncAction;
import app.listener.d0_2;
import i1.b_2;
import i1.c_2;

/**
 * Maps rows to ShoppingItem objects. The statement is released in finalize() and not after each
 * call, so repeated calls share it.
 */
public final class ShoppingItemQueryWithFinalizer implements Callable {
    public final d0_2 statement;
    public final ShoppingItemDaoImpl dao;

    public ShoppingItemQueryWithFinalizer(ShoppingItemDaoImpl shoppingItemDaoImpl, d0_2 statement) {
        this.dao = shoppingItemDaoImpl;
        this.statement = statement;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        Cursor cursor = c_2.b(this.dao.__db, this.statement, false);
        try {
            // Column indexes come from the column names, so the query's column order need not
            // match.
            int idIndex = b_2.b(cursor, "id");
            int listIdIndex = b_2.b(cursor, "shopping_list_id");
            int transferStateIndex = b_2.b(cursor, "transfer_state");
            int hashIndex = b_2.b(cursor, "hash");
            int nameIndex = b_2.b(cursor, "name");
            int createdIndex = b_2.b(cursor, "date_created");
            int modifiedIndex = b_2.b(cursor, "date_modified");
            int deletedIndex = b_2.b(cursor, "date_deleted");
            int doneAtIndex = b_2.b(cursor, "date_done");
            int isDoneIndex = b_2.b(cursor, "is_done");
            int amountIndex = b_2.b(cursor, "amount");
            int unitIndex = b_2.b(cursor, "unit");
            int positionIndex = b_2.b(cursor, "position");
            int normalizedNameIndex = b_2.b(cursor, "normalized_name");
            // The list is presized to the cursor's row count.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                long listId = cursor.getLong(listIdIndex);
                // A NULL column turns into null before conversion and is never read as an empty
                // string or 0.
                String transferState = cursor.isNull(transferStateIndex) ? null : cursor.getString(transferStateIndex);
                SyncAction syncAction = androidx.lifecycle.k0_2.L(transferState);
                String hash = cursor.isNull(hashIndex) ? null : cursor.getString(hashIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                Long createdValue = cursor.isNull(createdIndex) ? null : Long.valueOf(cursor.getLong(createdIndex));
                Date createdAt = la.y_2.t(createdValue);
                Long modifiedValue = cursor.isNull(modifiedIndex) ? null : Long.valueOf(cursor.getLong(modifiedIndex));
                Date modifiedAt = la.y_2.t(modifiedValue);
                Long deletedValue = cursor.isNull(deletedIndex) ? null : Long.valueOf(cursor.getLong(deletedIndex));
                Date deletedAt = la.y_2.t(deletedValue);
                Long doneValue = cursor.isNull(doneAtIndex) ? null : Long.valueOf(cursor.getLong(doneAtIndex));
                Date doneAt = la.y_2.t(doneValue);
                // Any nonzero is_done reads as true.
                boolean done = cursor.getInt(isDoneIndex) != 0;
                float amount = cursor.getFloat(amountIndex);
                String unit = cursor.isNull(unitIndex) ? null : cursor.getString(unitIndex);
                // unit passes through N0 even when null, and position is read as an int.
                ShoppingItem shoppingItem = new ShoppingItem(id, listId, syncAction, hash, name, createdAt, modifiedAt, deletedAt, doneAt, done, amount, androidx.fragment.app.r0_2.N0(unit), cursor.getInt(positionIndex));
                // normalized_name is set after construction because the constructor has no slot
                // for it.
                shoppingItem.setSearchName(cursor.isNull(normalizedNameIndex) ? null : cursor.getString(normalizedNameIndex));
                arrayList.add(shoppingItem);
            }
            return arrayList;
        } finally {
            // Each call closes only its own cursor, even when mapping throws. The statement is
            // left for finalize().
            cursor.close();
        }
    }

    // The query is released only when this callable is collected.
    @Override
    public final void finalize() {
        this.statement.g();
    }
}
