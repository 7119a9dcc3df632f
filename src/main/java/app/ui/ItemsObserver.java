/*
 * Adapts a Kotlin one-argument function to a LiveData Observer. The index selects a case, but
 * every index, including any outside 0 to 4, ends in exactly one call of the callback with the new
 * value.
 */
package app.ui;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class ItemsObserver implements Observer {
    public final int index;
    public final Function1 callback;

   
    public ItemsObserver(Function1 tmp0,  int i) {
        this.index = i;
        this.callback = tmp0;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (index) {
            case 0: {
                callback.invoke(obj);
                return;
            }
            case 1: {
                callback.invoke(obj);
                return;
            }
            case 2: {
                callback.invoke(obj);
                return;
            }
            case 3: {
                callback.invoke(obj);
                return;
            }
            case 4: {
                callback.invoke(obj);
                return;
            }
        }
        // Indexes with no case fall through to here.
        callback.invoke(obj);
    }

}
