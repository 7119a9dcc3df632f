/*
 * Forwards LiveData values to a target chosen by kind. For kinds 0 to 6 the target is a
 * one-argument function that gets the value unchanged. Any other kind treats the target as
 * PurchaseActivity and the value as a list of ProductDetails. It stores the annual subscription
 * product on the activity, stops observing the billing view model's product details, and shows the
 * ad-free dialog with a price unless a dialog is already there.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.ProductDetails;

import de.rensavio.android.ddd.activity.PurchaseActivity;

import app.ui2.AdFreeDialog;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import app.viewmodel.BillingViewModel;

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
                tmp0.invoke(obj);
                return;
            }
            case 1: {
                Function1 tmp02 = (Function1) this.target;
                tmp02.invoke(obj);
                return;
            }
            case 2: {
                Function1 tmp03 = (Function1) this.target;
                tmp03.invoke(obj);
                return;
            }
            case 3: {
                Function1 tmp04 = (Function1) this.target;
                tmp04.invoke(obj);
                return;
            }
            case 4: {
                Function1 tmp05 = (Function1) this.target;
                tmp05.invoke(obj);
                return;
            }
            case 5: {
                Function1 tmp06 = (Function1) this.target;
                tmp06.invoke(obj);
                return;
            }
            case 6: {
                Function1 tmp07 = (Function1) this.target;
                tmp07.invoke(obj);
                return;
            }
            default: {
                // Both casts require that this kind is paired with a PurchaseActivity target and a
                // list value. Any other types fail here with ClassCastException.
                PurchaseActivity this$0 = (PurchaseActivity) this.target;
                Iterable data = (List) obj;
                // An empty list gives no match, so productDetails is set to null and nothing else
                // happens.
                Iterator iterator = data.iterator();
                String price;
                Object found;
                // This is a linear search for the first ProductDetails whose product id equals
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
                } while (!"plus.subscription.annual".equals(((ProductDetails) found).getProductId()));
                // The activity's productDetails field is overwritten on every call, with null too
                // when the product is missing. The rest runs only on a match.
                if ((this$0.productDetails = (ProductDetails) found) != null) {
                    ((BillingViewModel) this$0.billingViewModel.getValue()).getProductDetails().removeObservers(this$0);
                    ProductDetails details = this$0.productDetails;
                    List<ProductDetails.SubscriptionOfferDetails> offers;
                    if (details != null) {
                        // Subscription offers can be null, as for products that are not
                        // subscriptions. Null leaves the price unset.
                        offers = details.getSubscriptionOfferDetails();
                    } else {
                        offers = null;
                    }
                    FragmentManager fragmentManager = this$0.getSupportFragmentManager();
                    // A dialog is only built when no fragment is tagged "k". show below uses the
                    // same "k".
                    if (fragmentManager.findFragmentByTag("k") == null) {
                        // A fresh dialog and bundle are built for each show. The price is the only
                        // argument passed.
                        AdFreeDialog dialog = new AdFreeDialog();
                        Bundle bundle = new Bundle();
                        // The price shown is the one of the last pricing phase that is not free
                        if (offers != null) {
                            // Only the last offer is read. An empty offer list gives null here,
                            // and the price stays null.
                            ProductDetails.SubscriptionOfferDetails lastOffer = CollectionsKt.lastOrNull(offers);
                            if (lastOffer != null) {
                                ProductDetails.PricingPhases pricingPhases = lastOffer.getPricingPhases();
                                if (pricingPhases != null) {
                                    List<ProductDetails.PricingPhase> phaseList = pricingPhases.getPricingPhaseList();
                                    if (phaseList != null) {
                                        // The phases are walked from the end, skipping any with a
                                        // price of 0. For example, with phases priced [0, 499, 0],
                                        // the middle one is chosen.
                                        ListIterator reversed = phaseList.listIterator(phaseList.size());
                                        Object phase;
                                        do {
                                            // The iterator starts at index size, so the first
                                            // phase read is the last one in the list.
                                            if (!reversed.hasPrevious()) {
                                                phase = null;
                                                break;
                                            }
                                            phase = reversed.previous();
                                        } while (((ProductDetails.PricingPhase) phase).getPriceAmountMicros() == 0L);
                                        ProductDetails.PricingPhase paidPhase = (ProductDetails.PricingPhase) phase;
                                        if (paidPhase != null) {
                                            // The formatted price is the display string, not the
                                            // micros amount.
                                            price = paidPhase.getFormattedPrice();
                                        }
                                    }
                                }
                            }
                        }
                        // price stays null when there are no offers, no pricing phases, or every
                        // phase is free. The null is still put into the bundle.
                        bundle.putString("de.rensavio.android.ddd.key.PRICE", price);
                        // The arguments are attached before show, as fragment arguments must be
                        // set before the fragment is added.
                        dialog.setArguments(bundle);
                        FragmentManager showManager = this$0.getSupportFragmentManager();
                        dialog.show(showManager, "k");
                    }
                }
                return;
            }
        }
    }
}
