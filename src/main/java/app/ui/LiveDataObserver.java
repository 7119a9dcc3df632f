package app.ui;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.android.billingclient.api.ProductDetails;

import de.rensavio.android.ddd.activity.AppWidgetConfigureActivity;
import de.rensavio.android.ddd.activity.ItemsActivity;
import de.rensavio.android.ddd.activity.NewItemActivity;
import de.rensavio.android.ddd.activity.PurchaseActivity;
import de.rensavio.android.ddd.activity.SuggestionItemsActivity;
import de.rensavio.android.ddd.activity.SuggestionListsActivity;

import app.ui2.AdFreeDialog;
import app.ui2.MoveToSheet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

import app.viewmodel.BillingViewModel;
import app.viewmodel.ShoppingItemsViewModel;

/**
 * One observer class for several sources. Kinds 0 to 6 pass the value to a Function1 target. Any
 * other kind expects a PurchaseActivity target and a List of ProductDetails.
 */
public final class LiveDataObserver implements Observer {
    public final int kind;
    public final Object target;

    public LiveDataObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0: {
                Function1 tmp0 = (Function1) this.target;
                int i = AppWidgetConfigureActivity.DEFAULT_VALUE;
                Intrinsics.f(tmp0, "$tmp0");
                tmp0.invoke(obj);
                return;
            }
            case 1: {
                Function1 tmp02 = (Function1) this.target;
                int i2 = ItemsActivity.DEFAULT_VALUE;
                Intrinsics.f(tmp02, "$tmp0");
                tmp02.invoke(obj);
                return;
            }
            case 2: {
                Function1 tmp03 = (Function1) this.target;
                int i3 = NewItemActivity.NO_VALUE;
                Intrinsics.f(tmp03, "$tmp0");
                tmp03.invoke(obj);
                return;
            }
            case 3: {
                Function1 tmp04 = (Function1) this.target;
                int i4 = SuggestionItemsActivity.DEFAULT_FLAGS;
                Intrinsics.f(tmp04, "$tmp0");
                tmp04.invoke(obj);
                return;
            }
            case 4: {
                Function1 tmp05 = (Function1) this.target;
                int i5 = SuggestionListsActivity.NO_REQUEST_CODE;
                Intrinsics.f(tmp05, "$tmp0");
                tmp05.invoke(obj);
                return;
            }
            case 5: {
                Function1 tmp06 = (Function1) this.target;
                int i6 = MoveToSheet.DEFAULT_VALUE;
                Intrinsics.f(tmp06, "$tmp0");
                tmp06.invoke(obj);
                return;
            }
            case 6: {
                Function1 tmp07 = (Function1) this.target;
                KProperty<Object>[] property = ShoppingItemsViewModel.listIdProperties;
                Intrinsics.f(tmp07, "$tmp0");
                tmp07.invoke(obj);
                return;
            }
            default: {
                PurchaseActivity this$0 = (PurchaseActivity) this.target;
                Iterable data = (List) obj;
                Intrinsics.f(this$0, "this$0");
                Intrinsics.e(data, "data");
                Iterator iterator = data.iterator();
                String price;
                Object found;
                // This is a linear search for the first ProductDetails whose c equals
                // "plus.subscription.annual". If nothing matches, found ends null. price is reset
                // to null on each pass, so it starts null below.
                do {
                    boolean hasNext = iterator.hasNext();
                    price = null;
                    if (!hasNext) {
                        found = null;
                        break;
                    }
                    found = iterator.next();
                } while (!Intrinsics.areEqual(((ProductDetails) found).c, "plus.subscription.annual"));
                // The match, or null, is stored on the activity either way. With no match, no
                // dialog is shown.
                if ((this$0.productDetails = (ProductDetails) found) != null) {
                    ((BillingViewModel) this$0.billingViewModel.getValue()).productDetails.k(this$0);
                    ProductDetails details = this$0.productDetails;
                    ArrayList offers;
                    if (details != null) {
                        offers = details.h;
                    } else {
                        offers = null;
                    }
                    androidx.fragment.app.a0_2 fragmentManager = this$0.G();
                    int pricingPhase = AdFreeDialog.DEFAULT_VALUE;
                    // A dialog is only built when C("k") returns null. h0 below uses the same "k".
                    if (fragmentManager.C("k") == null) {
                        AdFreeDialog dialog = new AdFreeDialog();
                        Bundle bundle = new Bundle();
                        // The price shown is the one of the last pricing phase that is not free
                        if (offers != null) {
                            ProductDetails.SubscriptionOfferDetails lastOffer = (ProductDetails.SubscriptionOfferDetails) CollectionsKt.k1(offers);
                            if (lastOffer != null) {
                                ProductDetails.PricingPhases pricingPhases = lastOffer.b;
                                if (pricingPhases != null) {
                                    ArrayList phaseList = pricingPhases.a;
                                    if (phaseList != null) {
                                        // The phases are walked from the end, skipping any with b
                                        // == 0. For example, with phases whose b values are [0,
                                        // 499, 0], the middle one is chosen.
                                        ListIterator reversed = phaseList.listIterator(phaseList.size());
                                        Object phase;
                                        do {
                                            if (!reversed.hasPrevious()) {
                                                phase = null;
                                                break;
                                            }
                                            phase = reversed.previous();
                                        } while (((ProductDetails.PricingPhase) phase).b == 0L);
                                        ProductDetails.PricingPhase paidPhase = (ProductDetails.PricingPhase) phase;
                                        if (paidPhase != null) {
                                            price = paidPhase.a;
                                        }
                                    }
                                }
                            }
                        }
                        // price stays null when there are no offers, no pricing phases, or every
                        // phase has b == 0. The null is still put into the bundle.
                        bundle.putString("de.rensavio.android.ddd.key.PRICE", price);
                        dialog.Y(bundle);
                        androidx.fragment.app.b0_2 showManager = this$0.G();
                        int pricingPhase2 = AdFreeDialog.DEFAULT_VALUE;
                        dialog.h0(showManager, "k");
                    }
                }
                return;
            }
        }
    }
}
