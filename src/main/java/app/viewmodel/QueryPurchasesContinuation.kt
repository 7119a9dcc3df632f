/*
 * Collects the purchases the billing client reports into one list and hands it to the view model's
 * handlePurchases. Subscriptions are added first when the client supports them, then in-app
 * products. When the support check finds the service disconnected, the view model starts
 * reconnecting and subscriptions are skipped for this call. The in-app query still runs.
 */
package app.viewmodel

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync

/**
 * Query Google Play Billing for existing purchases.
 */
suspend fun BillingViewModel.queryPurchasesAsync() = buildList<Purchase> {
    val subsParams = QueryPurchasesParams.newBuilder().setProductType("subs").build()
    val inAppParams = QueryPurchasesParams.newBuilder().setProductType("inapp").build()
    billingClient.run {
        // Subscriptions are only queried when the client reports support for them.
        val supported = when (isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                // this@queryPurchasesAsync is the view model, not the billing client that run
                // makes the receiver.
                this@queryPurchasesAsync.startConnection() // Not ready - start connecting
                false
            }
            BillingClient.BillingResponseCode.OK -> true
            else -> false
        }
        if (supported) {
            addAll(queryPurchasesAsync(subsParams).purchasesList)
        }
        // In-app purchases are queried on every call, whatever the subscription check returned.
        addAll(queryPurchasesAsync(inAppParams).purchasesList)
    }
}.let(this::handlePurchases)
