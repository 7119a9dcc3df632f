/*
 * Observes two LiveData of BillingViewModel: productDetails feeds LiveDataObserver, and
 * billingResult goes to showResult, which closes the screen on success or cancel and otherwise
 * shows the store's debug message in a dialog. The dialog's purchase callback, onPurchaseClick,
 * builds billing flow parameters for the stored productDetails and its last subscription offer and
 * launches the flow through the view model's BillingClient.
 */
package de.rensavio.android.ddd.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.ui.LiveDataObserver
import app.ui.PurchaseDismissListener
import app.ui.PurchaseObserver
import app.ui2.AdFreeDialog
import app.viewmodel.BillingViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.rensavio.android.ddd.R

/**
 * Offers the ad-free subscription: the offer dialog shows once the store has sent the product
 * details, and its purchase button starts the store's purchase flow.
 */
class PurchaseActivity : AppCompatActivity(), AdFreeDialog.PurchaseListener {

    /**
     * viewModels returns a Lazy; the view model is created on the first read of value, which
     * onCreate does after super.onCreate.
     */
    @JvmField
    val billingViewModel: Lazy<BillingViewModel> = viewModels()

    /** The offered subscription, set by the product details observer. */
    @JvmField
    var productDetails: ProductDetails? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        billingViewModel.value.productDetails.observe(this, LiveDataObserver(7, this))
        billingViewModel.value.billingResult.observe(this, PurchaseObserver({ result: Any? ->
            showResult(result as BillingResult)
        }, 0))
    }

    /** A finished or cancelled purchase closes the screen; a failure is shown first. */
    private fun showResult(result: BillingResult) {
        // Any other response code, such as ITEM_ALREADY_OWNED, shows the dialog instead of
        // finishing.
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK,
            BillingClient.BillingResponseCode.USER_CANCELED -> finish()
            else -> MaterialAlertDialogBuilder(this)
                .setTitle(R.string.purchase_failed)
                .setMessage(result.debugMessage)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(PurchaseDismissListener(this))
                .show()
        }
    }

    override fun onPurchaseClick() {
        // A click before the product details have arrived, or for a product without subscription
        // offers, does nothing.
        val details = productDetails ?: return
        // The offer whose price the dialog showed
        val offerToken = details.subscriptionOfferDetails?.lastOrNull()?.offerToken ?: return
        // The flow carries exactly one product, with the chosen offer token.
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(details)
                        .setOfferToken(offerToken)
                        .build()
                )
            )
            .build()
        billingViewModel.value.billingClient.launchBillingFlow(this, params)
    }
}
