/*
 * Stand-in for androidx.recyclerview:recyclerview-selection (OnDragInitiatedListener), which the
 * registry serves in no version: told of a long press on an item that is already selected.
 */
package androidx.recyclerview.selection;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

public interface OnDragInitiatedListener {

    /** Returns true when the event was handled. */
    boolean onDragInitiated(@NonNull MotionEvent e);
}
