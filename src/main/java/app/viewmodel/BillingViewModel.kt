/*
 * Connects to the Play Billing client as soon as the view model is built, looks up details for the
 * annual subscription, and turns purchase results into a stored Plus entitlement. When setup
 * finishes, a product-details query and queryPurchasesAsync are both started. Product details come
 * back through onProductDetailsResponse and are merged into productDetails. Purchase updates flow
 * through onPurchasesUpdated into handlePurchases, which writes preferences and acknowledges any
 * unacknowledged purchases. The connection is ended in onCleared.
 */
package app.viewmodel

import android.app.Application
import androidx.core.content.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.plus.savePlusProduct
import app.quantity.parsing.AppPreferences
import app.quantity.parsing.PlusState
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import kotlinx.coroutines.launch

class BillingViewModel(application: Application) : AndroidViewModel(application),
    PurchasesUpdatedListener, ProductDetailsResponseListener, BillingClientStateListener {

    /**
     * Accumulates details across responses, holding one entry per product id, so repeated queries
     * never duplicate a product.
     */
    val productDetails = MutableLiveData<List<ProductDetails>>()
    /**
     * Written with value, not postValue, so onPurchasesUpdated must run on the main thread; each
     * result is published whatever its code.
     */
    val billingResult = MutableLiveData<BillingResult>()
    internal val billingClient: BillingClient

    init {
        // Passing this as listener routes every purchase update to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(application.applicationContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        // Must follow the assignment above, because startConnection reads billingClient.isReady.
        startConnection()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Only a zero response code leads to any query; any other setup result does nothing here.
        if (billingResult.responseCode == 0) {
            val product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId("plus.subscription.annual")
                .setProductType("subs")
                .build()

            val productList = listOf(product)
            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()
            // This view model is the listener, so the answer arrives in onProductDetailsResponse.
            billingClient.queryProductDetailsAsync(params, this)

            if (billingClient.isReady) {
                viewModelScope.launch {
                    queryPurchasesAsync()
                }
            }
        }
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>
    ) {
        if (billingResult.responseCode == 0) {
            // Merges by productId: if the current list holds A and the response holds A and B, the
            // result is A then B. postValue is used because this callback may run off the main
            // thread.
            val currentList = productDetails.value?.toMutableList() ?: mutableListOf()
            productDetailsList.forEach { details ->
                if (currentList.none { it.productId == details.productId }) {
                    currentList.add(details)
                }
            }
            productDetails.postValue(currentList)
        }
    }

    override fun onBillingServiceDisconnected() {
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        // Other codes, such as a user cancellation, take no action but are still published below.
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases != null) {
                    handlePurchases(purchases)
                }
            }

            // The item is owned already, so owned purchases are queried again instead of granting
            // anything from this result.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                if (billingClient.isReady) {
                    viewModelScope.launch {
                        queryPurchasesAsync()
                    }
                }
            }

            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                // startConnection returns at once if the client is already ready.
                startConnection()
            }
        }
        billingResult.value = result
    }

    fun handlePurchases(purchases: List<Purchase>) {
        // Pending purchases are dropped here, so they neither grant entitlement nor get
        // acknowledged.
        val validPurchases = purchases.filter { purchase ->
            purchase.purchaseState == Purchase.PurchaseState.PURCHASED
        }

        // Grant entitlement to the user.
        val hasSubscription = validPurchases.any {
            it.products.contains("plus.subscription.annual")
        }



        // The annual subscription wins over product.premium. For example, premium PURCHASED and
        // annual PENDING saves premium. If no purchased item matches, including an empty list, the
        // plus key is removed and the state becomes NOT_PURCHASED.
        if (hasSubscription) {
            savePlusProduct(getApplication(), "plus.subscription.annual")
        } else if (validPurchases.any { purchase -> purchase.products.contains("product.premium") }) {
            savePlusProduct(getApplication(), "product.premium")
        } else {
            AppPreferences.getPreferences(getApplication()).edit {
                remove("plus")
            }
            AppPreferences.getPreferences(getApplication()).edit {
                putString("plus_state", PlusState.NOT_PURCHASED.name)
            }
        }

        // Each unacknowledged purchase gets its own coroutine, so the acknowledgements run
        // independently.
        for (purchase in validPurchases) {
            if (!purchase.isAcknowledged) {
                viewModelScope.launch {
                    acknowledgePurchase(purchase)
                }
            }
        }
    }

    fun startConnection() {
        // Avoids starting a second connection on a client that is already connected.
        if (billingClient.isReady) return

        billingClient.startConnection(this)
    }

    override fun onCleared() {
        // The connection is ended only if it is ready.
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
    }
}
