package app.dao;

import de.rensavio.android.ddd.database.AppDatabase;
import de.rensavio.android.ddd.entity.ShoppingList;

import app.listener.l_2;
import j1.e_2;

/**
 * Writes every column of one shopping list row, chosen by id. The placeholder numbers in d() must
 * follow the column order in b().
 */
public final class ShoppingListUpdateAdapter extends l_2 {
    public ShoppingListUpdateAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // g1.l_2
    public final String b() {
        // OR ABORT makes a constraint failure abort this statement instead of replacing or
        // ignoring rows.
        return "UPDATE OR ABORT `shopping_list` SET `id` = ?,`transfer_state` = ?,`hash` = ?,`name` = ?,`date_created` = ?,`date_modified` = ?,`date_deleted` = ?,`date_sorted` = ?,`sync_sort` = ?,`normalized_name` = ? WHERE `id` = ?";
    }

    @Override // g1.l_2
    public final void d(e_2 statement, Object entity) {
        ShoppingList shoppingList = (ShoppingList) entity;
        // Placeholder 1 sets id to the same value that placeholder 11 matches in WHERE, so this
        // adapter never changes a row's id.
        statement.T(1, shoppingList.id);
        String transferState = androidx.lifecycle.k0_2.K(shoppingList.transferState);
        // Null text and date fields are bound as null, so the row stores NULL rather than a
        // default.
        if (transferState == null) {
            statement.w(2);
        } else {
            statement.f0(transferState, 2);
        }
        String hash = shoppingList.hash;
        if (hash == null) {
            statement.w(3);
        } else {
            statement.f0(hash, 3);
        }
        String name = shoppingList.name;
        if (name == null) {
            statement.w(4);
        } else {
            statement.f0(name, 4);
        }
        Long createdAt = la.y_2.u(shoppingList.createdAt);
        if (createdAt == null) {
            statement.w(5);
        } else {
            statement.T(5, createdAt.longValue());
        }
        Long modifiedAt = la.y_2.u(shoppingList.modifiedAt);
        if (modifiedAt == null) {
            statement.w(6);
        } else {
            statement.T(6, modifiedAt.longValue());
        }
        Long deletedAt = la.y_2.u(shoppingList.deletedAt);
        if (deletedAt == null) {
            statement.w(7);
        } else {
            statement.T(7, deletedAt.longValue());
        }
        Long sortedAt = la.y_2.u(shoppingList.sortedAt);
        if (sortedAt == null) {
            statement.w(8);
        } else {
            statement.T(8, sortedAt.longValue());
        }
        // syncSort is stored as 1 or 0.
        statement.T(9, shoppingList.syncSort ? 1L : 0L);
        String normalizedName = shoppingList.normalizedName;
        if (normalizedName == null) {
            statement.w(10);
        } else {
            statement.f0(normalizedName, 10);
        }
        statement.T(11, shoppingList.id);
    }
}
