/*
 * Stand-in for androidx.recyclerview:recyclerview-selection (Selection), which the registry serves
 * in no version: the keys a SelectionTracker holds, in the order they were selected.
 */
package androidx.recyclerview.selection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class Selection<K> implements Iterable<K> {

    final Set<K> keys = new LinkedHashSet<>();

    Selection() {
    }

    public int size() {
        return keys.size();
    }

    public boolean isEmpty() {
        return keys.isEmpty();
    }

    public boolean contains(@Nullable K key) {
        return keys.contains(key);
    }

    @NonNull
    @Override
    public Iterator<K> iterator() {
        return Collections.unmodifiableSet(keys).iterator();
    }
}
