package app.ui;

import androidx.lifecycle.Observer;

import de.rensavio.android.ddd.activity.ItemsActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

import app.onboarding.SettingsFragment;

import app.viewmodel.ShoppingItemsViewModel;

/**
 * Every index, including values above 4, ends in the same callback.invoke(obj) call.
 */
public final class ItemsObserver implements Observer {
    public final int index;
    public final Function1 callback;

   
    /**
     * The arguments come in the order callback, then index, which is the reverse of
     * PurchaseObserver's field names.
     */
    public ItemsObserver(Function1 tmp0,  int i) {
        this.index = i;
        this.callback = tmp0;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (index) {
            case 0: {
                // This local index shadows the field inside the case. The switch has already read
                // the field, so only the local is affected.
                int index = ItemsActivity.DEFAULT_VALUE;
                Intrinsics.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 1: {
                int index = SettingsFragment.INITIAL_INDEX;
                Intrinsics.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 2: {
                Intrinsics.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 3: {
                KProperty<Object>[] properties = ShoppingItemsViewModel.listIdProperties;
                Intrinsics.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 4: {
                Intrinsics.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
        }
        Intrinsics.f(callback, "$tmp0");
        callback.invoke(obj);
    }

}
