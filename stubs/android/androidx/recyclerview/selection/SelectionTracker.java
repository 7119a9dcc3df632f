/*
 * Stand-in for androidx.recyclerview:recyclerview-selection (SelectionTracker), which the registry
 * serves in no version. A small working replacement with only the members the app calls: a long
 * press on an item selects it, taps toggle items while a selection exists, observers hear of each
 * change, and the selection is saved to and restored from the instance state.
 */
package androidx.recyclerview.selection;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectionTracker<K> {

    /** Payload handed to the adapter when only the selected state of a row changed. */
    static final String SELECTION_CHANGED_MARKER = "Selection-Changed";
    private static final String STATE_PREFIX = "androidx.recyclerview.selection:";

    private final String selectionId;
    private final RecyclerView recyclerView;
    private final ItemKeyProvider<K> keyProvider;
    private final ItemDetailsLookup<K> detailsLookup;
    private final StorageStrategy<K> storage;
    private final SelectionPredicate<K> predicate;
    private final Set<Integer> toolTypes;
    @Nullable private final OnDragInitiatedListener dragListener;
    private final Selection<K> selection = new Selection<>();
    private final List<SelectionObserver<K>> observers = new ArrayList<>();

    private SelectionTracker(Builder<K> builder) {
        selectionId = builder.selectionId;
        recyclerView = builder.recyclerView;
        keyProvider = builder.keyProvider;
        detailsLookup = builder.detailsLookup;
        storage = builder.storage;
        predicate = builder.predicate;
        toolTypes = builder.toolTypes;
        dragListener = builder.dragListener;
        recyclerView.addOnItemTouchListener(new TouchHandler());
    }

    public void addObserver(@NonNull SelectionObserver<K> observer) {
        observers.add(observer);
    }

    public boolean hasSelection() {
        return !selection.isEmpty();
    }

    @NonNull
    public Selection<K> getSelection() {
        return selection;
    }

    public boolean isSelected(@Nullable K key) {
        return key != null && selection.contains(key);
    }

    public boolean select(@NonNull K key) {
        if (selection.contains(key) || !predicate.canSetStateForKey(key, true)) {
            return false;
        }
        if (!predicate.canSelectMultiple()) {
            removeAll();
        }
        selection.keys.add(key);
        notifyItemChanged(key);
        notifySelectionChanged();
        return true;
    }

    /**
     * deselect is private in this stub, while the library's tracker offers it as a public method.
     */
    private boolean deselect(@NonNull K key) {
        if (!selection.contains(key) || !predicate.canSetStateForKey(key, false)) {
            return false;
        }
        selection.keys.remove(key);
        notifyItemChanged(key);
        notifySelectionChanged();
        return true;
    }

    public boolean clearSelection() {
        if (selection.isEmpty()) {
            return false;
        }
        removeAll();
        notifySelectionChanged();
        return true;
    }

    public void onSaveInstanceState(@NonNull Bundle state) {
        state.putBundle(STATE_PREFIX + selectionId, storage.asBundle(selection));
    }

    public void onRestoreInstanceState(@Nullable Bundle state) {
        Bundle saved = state == null ? null : state.getBundle(STATE_PREFIX + selectionId);
        if (saved == null) {
            return;
        }
        for (K key : storage.asSelection(saved)) {
            if (!selection.contains(key) && predicate.canSetStateForKey(key, true)) {
                selection.keys.add(key);
                notifyItemChanged(key);
            }
        }
        if (hasSelection()) {
            for (SelectionObserver<K> observer : new ArrayList<>(observers)) {
                observer.onSelectionRestored();
            }
        }
    }

    private void removeAll() {
        List<K> removed = new ArrayList<>(selection.keys);
        selection.keys.clear();
        for (K key : removed) {
            notifyItemChanged(key);
        }
    }

    private void notifyItemChanged(K key) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int position = keyProvider.getPosition(key);
        if (adapter != null && position != RecyclerView.NO_POSITION) {
            adapter.notifyItemChanged(position, SELECTION_CHANGED_MARKER);
        }
    }

    private void notifySelectionChanged() {
        for (SelectionObserver<K> observer : new ArrayList<>(observers)) {
            observer.onSelectionChanged();
        }
    }

    /** Long press selects, taps toggle while a selection exists; a handled gesture is kept from the rows. */
    private final class TouchHandler extends GestureDetector.SimpleOnGestureListener
            implements RecyclerView.OnItemTouchListener {
        private final GestureDetector detector = new GestureDetector(recyclerView.getContext(), this);
        private boolean handled;

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                handled = false;
            }
            if (!acceptsTool(e)) {
                return false;
            }
            detector.onTouchEvent(e);
            return handled;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            detector.onTouchEvent(e);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        /**
         * A long press selects only the pressed item here, whereas the library then extends the
         * selection across the rows the finger drags over.
         */
        @Override
        public void onLongPress(@NonNull MotionEvent e) {
            ItemDetailsLookup.ItemDetails<K> item = detailsLookup.getItemDetails(e);
            K key = item == null ? null : item.getSelectionKey();
            if (key == null) {
                return;
            }
            if (isSelected(key)) {
                handled = dragListener != null && dragListener.onDragInitiated(e);
            } else if (predicate.canSetStateAtPosition(item.getPosition(), true)) {
                handled = select(key);
            }
            if (handled) {
                recyclerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        }

        /**
         * A tap with no selection does nothing here, where the library hands it to an
         * OnItemActivatedListener set on the builder.
         */
        @Override
        public boolean onSingleTapUp(@NonNull MotionEvent e) {
            ItemDetailsLookup.ItemDetails<K> item = hasSelection() ? detailsLookup.getItemDetails(e) : null;
            K key = item == null ? null : item.getSelectionKey();
            if (key != null) {
                boolean next = !isSelected(key);
                if (predicate.canSetStateAtPosition(item.getPosition(), next)) {
                    handled = next ? select(key) : deselect(key);
                }
            }
            return handled;
        }

        /** An unknown tool (as in synthesized events) counts as a finger. */
        private boolean acceptsTool(MotionEvent e) {
            int tool = e.getToolType(0);
            if (tool == MotionEvent.TOOL_TYPE_UNKNOWN) {
                tool = MotionEvent.TOOL_TYPE_FINGER;
            }
            return toolTypes.isEmpty() || toolTypes.contains(tool);
        }
    }

    /** Hears of changes to the selection. */
    public abstract static class SelectionObserver<K> {
        /**
         * Observers here hear only of whole changes and restores, while the library also calls
         * onItemStateChanged for each key whose state changed.
         */
        public void onSelectionChanged() {
        }

        /** Called after onRestoreInstanceState brought back a non-empty selection. */
        public void onSelectionRestored() {
        }
    }

    /** Decides which keys and positions may be selected, and whether more than one at a time. */
    public abstract static class SelectionPredicate<K> {
        public abstract boolean canSetStateForKey(@NonNull K key, boolean nextState);

        public abstract boolean canSetStateAtPosition(int position, boolean nextState);

        public abstract boolean canSelectMultiple();
    }

    public static final class Builder<K> {
        private final String selectionId;
        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;
        private final ItemDetailsLookup<K> detailsLookup;
        private final StorageStrategy<K> storage;
        private SelectionPredicate<K> predicate = new SelectionPredicate<K>() {
            @Override
            public boolean canSetStateForKey(@NonNull K key, boolean nextState) {
                return true;
            }

            @Override
            public boolean canSetStateAtPosition(int position, boolean nextState) {
                return true;
            }

            @Override
            public boolean canSelectMultiple() {
                return true;
            }
        };
        private final Set<Integer> toolTypes = new HashSet<>();
        @Nullable private OnDragInitiatedListener dragListener;

        public Builder(@NonNull String selectionId, @NonNull RecyclerView recyclerView,
                @NonNull ItemKeyProvider<K> keyProvider, @NonNull ItemDetailsLookup<K> detailsLookup,
                @NonNull StorageStrategy<K> storageStrategy) {
            this.selectionId = selectionId;
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.detailsLookup = detailsLookup;
            this.storage = storageStrategy;
        }

        @NonNull
        public Builder<K> withSelectionPredicate(@NonNull SelectionPredicate<K> predicate) {
            this.predicate = predicate;
            return this;
        }

        /** Only events of these tool types select; with none given, every tool does. */
        @NonNull
        public Builder<K> withGestureTooltypes(@NonNull int... toolTypes) {
            this.toolTypes.clear();
            for (int toolType : toolTypes) {
                this.toolTypes.add(toolType);
            }
            return this;
        }

        /** Called on a long press on an item that is already selected. */
        @NonNull
        public Builder<K> withOnDragInitiatedListener(@NonNull OnDragInitiatedListener listener) {
            this.dragListener = listener;
            return this;
        }

        @NonNull
        public SelectionTracker<K> build() {
            return new SelectionTracker<>(this);
        }
    }
}
