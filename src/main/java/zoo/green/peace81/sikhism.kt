/*
 * Hosts the app's screens, readies Faktor's database and catalog, shows the subscription overlay
 * on a fresh start and runs the subscription purchase. billingLaunch connects the billing client,
 * queries the single subscription product and launches the purchase flow with its first offer; the
 * purchases listener closes the overlay once a purchase comes back OK.
 */
package zoo.green.peace81

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode.OK
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import zoo.green.peace81.dbi.Faktor
import zoo.green.peace81.splash_extra.FraerFragment

class sikhism : FragmentActivity(R.layout.sikhism) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, which may recreate saved fragments, so Faktor's lateinit
        // properties are set before any of them can read them.
        Faktor.ready(this)
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after recreation the fragment manager restores the overlay
        // itself, and adding it here would stack a second copy. Putting it on the back stack lets
        // Back remove it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.hoster, FraerFragment()).addToBackStack(null).commit()
        }
    }

    private val billing by lazy {
        BillingClient.newBuilder(this).enablePendingPurchases().setListener { result, purchases ->
            if (result.responseCode == OK && !purchases.isNullOrEmpty()) supportFragmentManager.popBackStack()
        }.build()
    }

    /** Any answer but OK leaves the screen as it is; a completed purchase closes it. */
    fun billingLaunch() {
        billing.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode != OK) return
                val product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId("subscription").setProductType(BillingClient.ProductType.SUBS).build()
                billing.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()) { _, details ->
                    val offer = details.firstOrNull()?.subscriptionOfferDetails?.firstOrNull() ?: return@queryProductDetailsAsync
                    val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details[0]).setOfferToken(offer.offerToken)
                    billing.launchBillingFlow(this@sikhism, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params.build())).build())
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }
}
