/*
 * Stand-in for androidx.recyclerview:recyclerview-selection (StorageStrategy), which the registry
 * serves in no version: writes a selection to a Bundle and reads it back.
 */
package androidx.recyclerview.selection;

import android.os.Bundle;

import androidx.annotation.NonNull;

public abstract class StorageStrategy<K> {

    private static final String KEYS = "keys";

    @NonNull
    abstract Bundle asBundle(@NonNull Selection<K> selection);

    @NonNull
    abstract Selection<K> asSelection(@NonNull Bundle state);

    /** Storage for Long keys, such as row ids. */
    @NonNull
    public static StorageStrategy<Long> createLongStorage() {
        return new StorageStrategy<Long>() {
            @NonNull
            @Override
            Bundle asBundle(@NonNull Selection<Long> selection) {
                long[] keys = new long[selection.size()];
                int i = 0;
                for (Long key : selection) {
                    keys[i++] = key;
                }
                Bundle state = new Bundle();
                state.putLongArray(KEYS, keys);
                return state;
            }

            @NonNull
            @Override
            Selection<Long> asSelection(@NonNull Bundle state) {
                Selection<Long> selection = new Selection<>();
                long[] keys = state.getLongArray(KEYS);
                if (keys != null) {
                    for (long key : keys) {
                        selection.keys.add(key);
                    }
                }
                return selection;
            }
        };
    }
}
