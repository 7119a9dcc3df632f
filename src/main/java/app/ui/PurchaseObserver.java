package app.ui;

import androidx.lifecycle.Observer;

import de.rensavio.android.ddd.activity.PurchaseActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

import app.viewmodel.ShoppingItemsViewModel;

/**
 * Every index, including values above 3, ends in the same callback.invoke(obj) call.
 */
public final class PurchaseObserver implements Observer {
    public final Function1 callback;
    public final int index;

    public PurchaseObserver(Function1 callback, int index) {
        this.index = index;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (index) {
            case 0: {
                int i = PurchaseActivity.DEFAULT_VALUE;
                Intrinsics.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 1: {
                Intrinsics.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 2: {
                // Reading listIdProperties initializes the ShoppingItemsViewModel class, if it is
                // not already, before the callback runs.
                KProperty<Object>[] k = ShoppingItemsViewModel.listIdProperties;
                Intrinsics.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 3: {
                Intrinsics.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
        }
        Intrinsics.f(callback, "$tmp0");
        callback.invoke(obj);
    }
}
