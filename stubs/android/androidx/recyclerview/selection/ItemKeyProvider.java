/*
 * Stand-in for androidx.recyclerview:recyclerview-selection (ItemKeyProvider), which the registry
 * serves in no version: maps adapter positions to selection keys and back.
 */
package androidx.recyclerview.selection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ItemKeyProvider<K> {

    /** Every key can be mapped to a position of the adapter at any time. */
    public static final int SCOPE_MAPPED = 0;

    /**
     * The scope is ignored here, while the library checks it and keeps it.
     */
    protected ItemKeyProvider(int scope) {
    }

    /** The key of the item at position, or null when it has none. */
    @Nullable
    public abstract K getKey(int position);

    /** The position of the item with key, or RecyclerView.NO_POSITION. */
    public abstract int getPosition(@NonNull K key);
}
