/*
 * Stand-in for the store's in-app billing service (the service the billing library binds to in the
 * store app), which can't be reached here. It offers the ad-free subscription and answers unpaid:
 * the device owns no purchase, and a purchase flow ends with "billing unavailable". Only a test's
 * own call to purchase(...) makes a product owned. install(app) makes it the device's billing
 * service under Robolectric, so the app's real BillingClient (billing 7.1.1) connects to it.
 */
package billing;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.internal.play_billing.zzaa;
import com.google.android.gms.internal.play_billing.zzac;
import com.google.android.gms.internal.play_billing.zzae;
import com.google.android.gms.internal.play_billing.zzag;
import com.google.android.gms.internal.play_billing.zzai;
import com.google.android.gms.internal.play_billing.zzak;
import com.google.android.gms.internal.play_billing.zzan;
import com.google.android.gms.internal.play_billing.zzap;
import com.google.android.gms.internal.play_billing.zzy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static org.robolectric.Shadows.shadowOf;

public final class PlayBillingService extends Binder implements zzan {
    static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String STORE_PACKAGE = "com.android.vending";
    static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    /** The ad-free subscription the app asks for. */
    public static final String SUBSCRIPTION = "plus.subscription.annual";

    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_NOT_OWNED = 8;

    /** Offered products by id: type and details JSON as the store sends them. */
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    /** Owned purchases by token. */
    private final Map<String, JSONObject> purchases = new LinkedHashMap<>();

    public PlayBillingService() {
        attachInterface(this, DESCRIPTOR);
        try {
            JSONObject phase = new JSONObject()
                    .put("billingPeriod", "P1Y")
                    .put("priceCurrencyCode", "EUR")
                    .put("formattedPrice", "€4.99")
                    .put("priceAmountMicros", 4990000L)
                    .put("recurrenceMode", 1)
                    .put("billingCycleCount", 0);
            JSONObject offer = new JSONObject()
                    .put("basePlanId", "annual")
                    .put("offerIdToken", "offer-" + SUBSCRIPTION)
                    .put("offerTags", new JSONArray())
                    .put("pricingPhases", new JSONArray().put(phase));
            products.put(SUBSCRIPTION, new JSONObject()
                    .put("productId", SUBSCRIPTION)
                    .put("type", "subs")
                    .put("title", "No more ads")
                    .put("name", "No more ads")
                    .put("description", "Removes all ads")
                    .put("subscriptionOfferDetails", new JSONArray().put(offer)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers this service as the device's billing service and returns it. */
    public static PlayBillingService install(Application app) {
        PlayBillingService service = new PlayBillingService();
        ComponentName component = new ComponentName(STORE_PACKAGE, STORE_PACKAGE + ".billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage(STORE_PACKAGE).setComponent(component), component, service);
        return service;
    }

    /** A test's own purchase: the product becomes owned (purchased, not yet acknowledged). */
    public synchronized void purchase(String productId, String type) {
        try {
            // The token depends only on the product id, so buying the same product again replaces
            // the earlier purchase, and its acknowledgement, under the same token, whereas the
            // store issues a new token for each purchase.
            String token = "token-" + productId;
            purchases.put(token, new JSONObject()
                    .put("orderId", "order-" + productId)
                    .put("packageName", "de.rensavio.android.ddd")
                    .put("productId", productId)
                    .put("type", type)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("acknowledged", false));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the owned purchase of the product has been acknowledged. */
    public synchronized boolean isAcknowledged(String productId) {
        JSONObject purchase = purchases.get("token-" + productId);
        return purchase != null && purchase.optBoolean("acknowledged");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    // isBillingSupported at every API level and for every product type
    @Override
    public int zza(int apiVersion, String packageName, String type) {
        return OK;
    }

    @Override
    public int zzy(int apiVersion, String packageName, String type) {
        return OK;
    }

    @Override
    public int zzc(int apiVersion, String packageName, String type, Bundle extraParams) {
        return OK;
    }

    // product details: the offered products among the ids asked for
    @Override
    public synchronized Bundle zzl(int apiVersion, String packageName, String type, Bundle skus, Bundle extraParams) {
        ArrayList<String> details = new ArrayList<>();
        List<String> ids = skus.getStringArrayList("ITEM_ID_LIST");
        if (ids != null) {
            for (String id : ids) {
                JSONObject product = products.get(id);
                if (product != null && type.equals(product.optString("type"))) {
                    details.add(product.toString());
                }
            }
        }
        Bundle result = response(OK, "");
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle zzk(int apiVersion, String packageName, String type, Bundle skus) {
        return zzl(apiVersion, packageName, type, skus, new Bundle());
    }

    // owned purchases of one type
    @Override
    public synchronized Bundle zzj(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (JSONObject purchase : purchases.values()) {
            if (type.equals(purchase.optString("type"))) {
                ids.add(purchase.optString("productId"));
                data.add(purchase.toString());
                signatures.add("");
            }
        }
        Bundle result = response(OK, "");
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ids);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    @Override
    public Bundle zzi(int apiVersion, String packageName, String type, String continuationToken) {
        return zzj(apiVersion, packageName, type, continuationToken, new Bundle());
    }

    // acknowledge a purchase by its token
    @Override
    public synchronized Bundle zzd(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
        JSONObject purchase = purchases.get(purchaseToken);
        if (purchase == null) {
            return response(ITEM_NOT_OWNED, "No purchase with this token.");
        }
        try {
            purchase.put("acknowledged", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return response(OK, "");
    }

    // purchase flows and everything else the store would do: not available here
    @Override
    public Bundle zzf(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return unavailable();
    }

    @Override
    public Bundle zzg(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return unavailable();
    }

    @Override
    public Bundle zzh(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return unavailable();
    }

    @Override
    public Bundle zze(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
        return unavailable();
    }

    @Override
    public void zzm(int apiVersion, String packageName, Bundle extraParams, zzy callback) {
    }

    @Override
    public void zzn(int apiVersion, String packageName, Bundle extraParams, zzaa callback) {
    }

    @Override
    public void zzo(int apiVersion, String packageName, Bundle extraParams, zzac callback) {
    }

    @Override
    public void zzp(int apiVersion, String packageName, Bundle extraParams, zzae callback) {
    }

    @Override
    public void zzq(int apiVersion, String packageName, Bundle extraParams, zzag callback) {
    }

    @Override
    public void zzr(int apiVersion, String packageName, Bundle extraParams, zzai callback) {
    }

    @Override
    public void zzs(int apiVersion, String packageName, Bundle extraParams, zzak callback) {
    }

    @Override
    public void zzt(int apiVersion, String packageName, Bundle extraParams, zzap callback) {
    }

    private static Bundle unavailable() {
        return response(BILLING_UNAVAILABLE, "The store's billing service is not available here.");
    }

    private static Bundle response(int code, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        bundle.putString("DEBUG_MESSAGE", message);
        return bundle;
    }
}
