/*
 * Acknowledges a Play Billing purchase by passing its purchase token to the billing client's
 * suspending acknowledge call, which the caller waits on.
 */
package app.viewmodel

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.acknowledgePurchase

suspend fun BillingViewModel.acknowledgePurchase(purchase: Purchase) {
    val token = purchase.purchaseToken
    billingClient.acknowledgePurchase(
        AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(token)
            .build()
    )
}
