package app.dao;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.ShoppingItem;

import app.listener.l_2;
import j1.e_2;

/**
 * Inserts one shopping item. Its 14 placeholders are bound in the column order of b().
 */
public final class ShoppingItemInsertionAdapter extends l_2 {
    public ShoppingItemInsertionAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // g1.l_2
    public final String b() {
        // nullif(?, 0) sends an id of 0 as NULL, so an item whose id is still 0 is not stored
        // under key 0. OR ABORT stops the statement on a constraint failure.
        return "INSERT OR ABORT INTO `shopping_item` (`id`,`shopping_list_id`,`transfer_state`,`hash`,`name`,`date_created`,`date_modified`,`date_deleted`,`date_done`,`is_done`,`amount`,`unit`,`position`,`normalized_name`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override // g1.l_2
    public final void d(e_2 statement, Object entity) {
        ShoppingItem shoppingItem = (ShoppingItem) entity;
        statement.T(1, shoppingItem.id);
        // listId is bound as it is, with no zero check like the one applied to id.
        statement.T(2, shoppingItem.listId);
        String transferState = androidx.lifecycle.k0_2.K(shoppingItem.transferState);
        if (transferState == null) {
            statement.w(3);
        } else {
            statement.f0(transferState, 3);
        }
        String hash = shoppingItem.hash;
        if (hash == null) {
            statement.w(4);
        } else {
            statement.f0(hash, 4);
        }
        String name = shoppingItem.name;
        if (name == null) {
            statement.w(5);
        } else {
            statement.f0(name, 5);
        }
        Long createdAt = la.y_2.u(shoppingItem.createdAt);
        if (createdAt == null) {
            statement.w(6);
        } else {
            statement.T(6, createdAt.longValue());
        }
        Long modifiedAt = la.y_2.u(shoppingItem.modifiedAt);
        if (modifiedAt == null) {
            statement.w(7);
        } else {
            statement.T(7, modifiedAt.longValue());
        }
        Long deletedAt = la.y_2.u(shoppingItem.deletedAt);
        if (deletedAt == null) {
            statement.w(8);
        } else {
            statement.T(8, deletedAt.longValue());
        }
        Long doneAt = la.y_2.u(shoppingItem.doneAt);
        if (doneAt == null) {
            statement.w(9);
        } else {
            statement.T(9, doneAt.longValue());
        }
        // done is stored as 1 or 0.
        statement.T(10, shoppingItem.done ? 1L : 0L);
        statement.y(11, shoppingItem.quantity);
        // unit itself must be non-null. Only its symbol may be null, and it is then stored as
        // NULL.
        String unit = shoppingItem.unit.symbol;
        if (unit == null) {
            statement.w(12);
        } else {
            statement.f0(unit, 12);
        }
        statement.T(13, shoppingItem.position);
        String searchName = shoppingItem.searchName;
        if (searchName == null) {
            statement.w(14);
        } else {
            statement.f0(searchName, 14);
        }
    }
}
