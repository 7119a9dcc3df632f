package app.dao;

import android.database.Cursor;

import app.listener.QueryStatement;
import app.model.MeasureUnit;
import app.model.SyncAction;
import runtime.DateConverter;
import dbutil.ColumnLookup;
import dbutil.QueryRunner;
import de.rensavio.android.ddd.entity.ShoppingItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Builds one ShoppingItem per row of the bound query, in cursor order.
 */
public final class ShoppingItemQueryCallable3
implements Callable {
    public final ShoppingItemDaoImpl database;
    public final QueryStatement statement;

    public ShoppingItemQueryCallable3(ShoppingItemDaoImpl shoppingItemDaoImpl, QueryStatement queryStatement) {
        this.database = shoppingItemDaoImpl;
        this.statement = queryStatement;
    }

    @Override
    public final Object call() {
        Cursor cursor = QueryRunner.query(this.database.database, this.statement, false);
        try {
            // Each index is looked up by name a single time, so the position of a column in the
            // select is irrelevant.
            int idIndex = ColumnLookup.columnIndex(cursor, "id");
            int listIdIndex = ColumnLookup.columnIndex(cursor, "shopping_list_id");
            int transferStateIndex = ColumnLookup.columnIndex(cursor, "transfer_state");
            int hashIndex = ColumnLookup.columnIndex(cursor, "hash");
            int nameIndex = ColumnLookup.columnIndex(cursor, "name");
            int createdIndex = ColumnLookup.columnIndex(cursor, "date_created");
            int modifiedIndex = ColumnLookup.columnIndex(cursor, "date_modified");
            int deletedIndex = ColumnLookup.columnIndex(cursor, "date_deleted");
            int doneDateIndex = ColumnLookup.columnIndex(cursor, "date_done");
            int doneIndex = ColumnLookup.columnIndex(cursor, "is_done");
            int amountIndex = ColumnLookup.columnIndex(cursor, "amount");
            int unitIndex = ColumnLookup.columnIndex(cursor, "unit");
            int positionIndex = ColumnLookup.columnIndex(cursor, "position");
            int normalizedNameIndex = ColumnLookup.columnIndex(cursor, "normalized_name");
            // Starts at the cursor's row count.
            ArrayList<ShoppingItem> arrayList = new ArrayList<ShoppingItem>(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                long listId = cursor.getLong(listIdIndex);
                SyncAction syncAction = androidx.lifecycle.k0_2.L(cursor.isNull(transferStateIndex) ? null : cursor.getString(transferStateIndex));
                String hash = cursor.isNull(hashIndex) ? null : cursor.getString(hashIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                // NULL dates are caught by isNull and handed to DateConverter as null rather than
                // read as a long.
                Date createdAt = DateConverter.fromTimestamp(cursor.isNull(createdIndex) ? null : Long.valueOf(cursor.getLong(createdIndex)));
                Date modifiedAt = DateConverter.fromTimestamp(cursor.isNull(modifiedIndex) ? null : Long.valueOf(cursor.getLong(modifiedIndex)));
                Date deletedAt = DateConverter.fromTimestamp(cursor.isNull(deletedIndex) ? null : Long.valueOf(cursor.getLong(deletedIndex)));
                Date doneAt = DateConverter.fromTimestamp(cursor.isNull(doneDateIndex) ? null : Long.valueOf(cursor.getLong(doneDateIndex)));
                // is_done counts as true for every non-zero value.
                boolean done = cursor.getInt(doneIndex) != 0;
                float quantity = cursor.getFloat(amountIndex);
                MeasureUnit unit = androidx.fragment.app.r0_2.N0(cursor.isNull(unitIndex) ? null : cursor.getString(unitIndex));
                int position = cursor.getInt(positionIndex);
                ShoppingItem item = new ShoppingItem(id, listId, syncAction, hash, name, createdAt, modifiedAt, deletedAt, doneAt, done, quantity, unit, position);
                // normalized_name goes through its setter, since the constructor does not take it.
                item.setSearchName(cursor.isNull(normalizedNameIndex) ? null : cursor.getString(normalizedNameIndex));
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
