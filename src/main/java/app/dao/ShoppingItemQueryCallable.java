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
 * Maps each row of the bound query to a ShoppingItem, in the order the cursor returns them.
 */
public final class ShoppingItemQueryCallable
implements Callable {
    public final ShoppingItemDaoImpl database;
    public final QueryStatement statement;

    public ShoppingItemQueryCallable(ShoppingItemDaoImpl shoppingItemDaoImpl, QueryStatement queryStatement) {
        this.database = shoppingItemDaoImpl;
        this.statement = queryStatement;
    }

    @Override
    public final Object call() {
        Cursor cursor = QueryRunner.query(this.database.database, this.statement, false);
        try {
            // Indexes are looked up by column name once, before the loop, so the select's column
            // order does not matter.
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
            // Sized to the row count, so the list does not grow while it fills.
            ArrayList<ShoppingItem> arrayList = new ArrayList<ShoppingItem>(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                long listId = cursor.getLong(listIdIndex);
                SyncAction syncAction = androidx.lifecycle.k0_2.L(cursor.isNull(transferStateIndex) ? null : cursor.getString(transferStateIndex));
                String hash = cursor.isNull(hashIndex) ? null : cursor.getString(hashIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                // Nullable columns are checked with isNull first, so a NULL date reaches
                // DateConverter as null rather than as a number.
                Date createdAt = DateConverter.fromTimestamp(cursor.isNull(createdIndex) ? null : Long.valueOf(cursor.getLong(createdIndex)));
                Date modifiedAt = DateConverter.fromTimestamp(cursor.isNull(modifiedIndex) ? null : Long.valueOf(cursor.getLong(modifiedIndex)));
                Date deletedAt = DateConverter.fromTimestamp(cursor.isNull(deletedIndex) ? null : Long.valueOf(cursor.getLong(deletedIndex)));
                Date doneAt = DateConverter.fromTimestamp(cursor.isNull(doneDateIndex) ? null : Long.valueOf(cursor.getLong(doneDateIndex)));
                // Any non-zero stored value counts as done.
                boolean done = cursor.getInt(doneIndex) != 0;
                float quantity = cursor.getFloat(amountIndex);
                MeasureUnit unit = androidx.fragment.app.r0_2.N0(cursor.isNull(unitIndex) ? null : cursor.getString(unitIndex));
                int position = cursor.getInt(positionIndex);
                ShoppingItem item = new ShoppingItem(id, listId, syncAction, hash, name, createdAt, modifiedAt, deletedAt, doneAt, done, quantity, unit, position);
                // normalized_name is not a constructor argument, so it is set after the item is
                // built.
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
