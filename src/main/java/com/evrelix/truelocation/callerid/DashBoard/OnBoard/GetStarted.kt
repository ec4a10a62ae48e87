/*
 * Sets the app language and an edge-to-edge layout, then routes the user. On the first launch it
 * clears a stored flag and waits for the button to open IntroActivity; on later launches it
 * forwards at once to Splash_Activity and finishes. Meanwhile a Play Billing connection opens in
 * the background, and once it is ready the four subscription products are queried along with any
 * existing subscription purchases. Purchases from that query or from onPurchasesUpdated go to
 * handlePurchases, which verifies, acknowledges and stores the product id under "sub_details". All
 * billing methods share the billingClient field, which onDestroy closes.
 */
package com.evrelix.truelocation.callerid.DashBoard.OnBoard

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.common.collect.ImmutableList
import com.evrelix.truelocation.callerid.IntroActivity
import com.evrelix.truelocation.callerid.R
import com.evrelix.truelocation.callerid.Utils.FullScreenUtils
import com.evrelix.truelocation.callerid.Utils.Preferencemanager
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils
import com.evrelix.truelocation.callerid.coreapp.Security
import com.evrelix.truelocation.callerid.coreapp.Splash_Activity
import java.io.IOException
import java.util.HashSet
import java.util.Locale

/**
 * Implementing PurchasesUpdatedListener lets the client built with setListener(this) send purchase
 * results to onPurchasesUpdated.
 */
class GetStarted : AppCompatActivity(), PurchasesUpdatedListener {
    /**
     * Assigned in onCreate before its first read; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences
    var get_started: AppCompatButton? = null
    private var myLocale: Locale? = null
    /**
     * Created in startBillingConnection; every billing method dereferences it with !!, so they
     * must only run after onCreate has built it.
     */
    private var billingClient: BillingClient? = null
    private var displayAD = false
    /**
     * Holds the last string that getPurchaseValueFromPref read from "sub_details".
     */
    private var purchase: String? = null
    /**
     * These ids are matched against purchase.products in handlePurchases, and the matching id is
     * also the value stored as the subscription marker.
     */
    val SKU_WEEK = "week_premium"
    val SKU_MONTHLY = "monthly_premium"
    val SKU_THREE_MONTHS = "three_months_premium"
    val SKU_SIX_MONTHS = "six_months_premium"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the window draw under the system bars, which is why setMarginTopandBottom measures
        // the bar heights.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );
        val pref = Preferencemanager(this)
        val tagLangCode = pref.tagLangCode                              // get preference value
        // Runs before setContentView so the layout inflates with strings from the chosen locale.
        ChangeLanguage(tagLangCode)
        setContentView(R.layout.activity_get_started)
        // Returns right away; the connection finishes asynchronously and calls back into
        // onBillingSetupFinished.
        startBillingConnection()
        // Looks up the get_started view, so it has to run after setContentView.
        setMarginTopandBottom()
        hideSystemUI()

        prefs = getSharedPreferences("app_prefs", MODE_PRIVATE)
        // A missing key defaults to true, so a fresh install takes the first-launch branch.
        val isFirstLaunch = prefs.getBoolean("isFirstLaunch", true)

        if (isFirstLaunch) {
            // Set the flag to false to indicate that the first launch has passed
            val editor = prefs.edit()
            // The flag is cleared before the user taps, so leaving the screen without tapping
            // still sends the next launch to Splash_Activity.
            editor.putBoolean("isFirstLaunch", false)
            editor.apply()
            val btn = findViewById<AppCompatButton>(R.id.get_started)
            // Calling finish after starting IntroActivity keeps Back from returning to this
            // screen.
            btn.setOnClickListener {
                val intent = Intent(this, IntroActivity::class.java)
                startActivity(intent)
                finish()
            }
            // Launch the first screen
        } else {
            // Later launches never stay on this layout: the activity forwards and finishes in the
            // same onCreate.
            val intent = Intent(this, Splash_Activity::class.java)
            startActivity(intent)
            finish()
            // Launch the second screen
        }
    }

    private fun startBillingConnection() {
        billingClient =
            BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build()
        try {
            // An IllegalStateException thrown while starting the connection is caught and dropped,
            // and no billing query follows.
            billingClient!!.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // Queries run only when setup succeeded and the client reports itself ready.
                    if (billingResult.responseCode == BillingResponseCode.OK && billingClient!!.isReady) {
                        initiatePurchase(false)
                        queryPurchase()
                    }
                }

                override fun onBillingServiceDisconnected() {}
            })
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * Builds one SUBS query covering all four ids and, for each returned product, gathers its
     * offer tokens.
     */
    private fun initiatePurchase(isUpgrade: Boolean) {
        val productList: ImmutableList<QueryProductDetailsParams.Product> = ImmutableList.of(

            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(SKU_WEEK)
                .setProductType(BillingClient.ProductType.SUBS)
                .build(),
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(SKU_MONTHLY)
                .setProductType(BillingClient.ProductType.SUBS)
                .build(),
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(SKU_THREE_MONTHS)
                .setProductType(BillingClient.ProductType.SUBS)
                .build(),
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(SKU_SIX_MONTHS)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )
        val params = QueryProductDetailsParams.newBuilder().setProductList(productList)
        // The callback runs later; the result is processed only when the code is OK and at least
        // one product came back.
        billingClient!!.queryProductDetailsAsync(params.build()) { billingResult, prodDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && prodDetailsList.size > 0) {

                for (productDetails in prodDetailsList) {
                    val offerDetailsList: List<SubscriptionOfferDetails?>? =
                        productDetails.subscriptionOfferDetails
                    val offerTokens = HashSet<String?>()
                    // subscriptionOfferDetails can be null, in which case that product adds no
                    // tokens.
                    if(offerDetailsList != null) {
                        for ( offerDetails in offerDetailsList) {
                            // The HashSet keeps one copy of any repeated token.
                            offerTokens.add(offerDetails!!.offerToken)
                        }
                    }
                }

            }

        }
    }

    /**
     * Reads the cached "TN_app_user_is_registered" flag, defaulting to false when it was never
     * stored.
     */
    private fun restorePrefData(): Boolean {
        val mPreferencesUtils = PreferencesUtils(this)

        // load cached user sign in state
        return mPreferencesUtils.retrieveBoolean("TN_app_user_is_registered", false)
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        // An OK code with a null list fails this test and the next two, so it ends in the generic
        // "Error " toast.
        if (billingResult.responseCode == BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
        ) {
            // An already-owned product is picked up by re-querying existing subscriptions, which
            // then go through handlePurchases.
            queryPurchase()
        } else if (billingResult.responseCode == BillingResponseCode.USER_CANCELED) {
            Toast.makeText(applicationContext, R.string.puchase_cancelled, Toast.LENGTH_SHORT)
                .show()
        } else {
            Toast.makeText(
                applicationContext,
                "Error " + billingResult.debugMessage,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun queryPurchase() {
        // check if device is already subscribed or not
        runOnUiThread {
            billingClient!!.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS).build()
            ) { billingResult, purchases ->
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    // An empty list leads to savePurchaseValueToPref(null), which returns early,
                    // so a previously stored "sub_details" value stays in place.
                    if (purchases.isNotEmpty()) {
                        handlePurchases(purchases)
                    } else {
                        savePurchaseValueToPref(null)
                    }
                }
            }
        }
    }

    /**
     * Returns true when any string is stored under "sub_details", whatever product it names, and
     * resets displayAD.
     */
    private fun getPurchaseValueFromPref(): Boolean {
        purchase = PreferencesUtils(this).retrieveString("sub_details", null)
        displayAD = false
        return purchase != null
    }

    private fun savePurchaseValueToPref(
        value: String?
    ) {
        // Rejects null and any value containing the substring "null"; none of the four product ids
        // contains it.
        if (value == null || value.contains("null")) {
            return
        }
        PreferencesUtils(this).storeString("sub_details", value)
    }

    private fun verifyValidSignature(
        signedData: String?,
        signature: String?
    ): Boolean {
        return try {
            // The license key comes from a string resource and is passed unchanged to
            // Security.verifyPurchase.
            val base64Key = this.resources.getString(R.string.licensekey)
            Security.verifyPurchase(base64Key, signedData!!, signature!!)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Each purchase enters the first branch whose id and state match, tested in order week,
     * monthly, three months, six months. A purchase in another state, such as pending, matches no
     * branch and is skipped. A failed signature returns from the whole method, so purchases later
     * in the list are not handled.
     */
    fun handlePurchases(purchases: List<Purchase?>) {
        for (purchase in purchases) {
            //if item is purchased
            if (purchase!!.products.contains(SKU_WEEK) && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                Log.d("JSON", "" + purchase.originalJson)
                // This return leaves the loop, not just the current purchase.
                if (!verifyValidSignature(purchase.originalJson, purchase.signature)) {
                    // Invalid purchase
                    return
                }
                // else purchase is valid
                //if item is purchased and not acknowledged
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    // The callback does not inspect its result; it stores the id and then
                    // recreates the activity.
                    billingClient!!.acknowledgePurchase(acknowledgePurchaseParams) { //if purchase is acknowledged
                        // Grant entitlement to the user. and restart activity

                        savePurchaseValueToPref(SKU_WEEK)
                        // recreate runs onCreate again; isFirstLaunch is already false by then, so
                        // the new instance forwards to Splash_Activity.
                        recreate()
                    }
                    //else item is purchased and also acknowledged
                } else {
                    // An id already stored is kept: if "week_premium" is saved and an acknowledged
                    // monthly purchase arrives, "sub_details" still reads "week_premium".
                    if (!getPurchaseValueFromPref()) {
                        savePurchaseValueToPref(SKU_WEEK)
                    }
                }
            } else if (purchase.products.contains(SKU_MONTHLY) && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                if (!verifyValidSignature(purchase.originalJson, purchase.signature)) {
                    // Invalid purchase
                    return
                }
                // else purchase is valid
                //if item is purchased and not acknowledged
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    billingClient!!.acknowledgePurchase(acknowledgePurchaseParams) { //if purchase is acknowledged
                        // Grant entitlement to the user. and restart activity

                        savePurchaseValueToPref(SKU_MONTHLY)
                        recreate()
                    }
                    //else item is purchased and also acknowledged
                } else {
                    if (!getPurchaseValueFromPref()) {
                        savePurchaseValueToPref(SKU_MONTHLY)
                    }
                }
            } else if (purchase.products.contains(SKU_THREE_MONTHS) && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                if (!verifyValidSignature(purchase.originalJson, purchase.signature)) {
                    // Invalid purchase
                    return
                }
                // else purchase is valid
                //if item is purchased and not acknowledged
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    billingClient!!.acknowledgePurchase(acknowledgePurchaseParams) { //if purchase is acknowledged
                        // Grant entitlement to the user. and restart activity

                        savePurchaseValueToPref(SKU_THREE_MONTHS)
                        recreate()
                    }
                    //else item is purchased and also acknowledged
                } else {
                    if (!getPurchaseValueFromPref()) {
                        savePurchaseValueToPref(SKU_THREE_MONTHS)
                    }
                }
            } else if (purchase.products.contains(SKU_SIX_MONTHS) && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                if (!verifyValidSignature(purchase.originalJson, purchase.signature)) {
                    // Invalid purchase
                    return
                }
                // else purchase is valid
                //if item is purchased and not acknowledged
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    billingClient!!.acknowledgePurchase(acknowledgePurchaseParams) { //if purchase is acknowledged
                        // Grant entitlement to the user. and restart activity

                        savePurchaseValueToPref(SKU_SIX_MONTHS)
                        recreate()
                    }
                    //else item is purchased and also acknowledged
                } else {
                    if (!getPurchaseValueFromPref()) {
                        savePurchaseValueToPref(SKU_SIX_MONTHS)
                    }
                }
            } else if (purchase.products.contains(SKU_WEEK) && purchase.purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                savePurchaseValueToPref(SKU_WEEK)
            } else if (purchase.products.contains(SKU_MONTHLY) && purchase.purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                savePurchaseValueToPref(SKU_MONTHLY)
            } else if (purchase.products.contains(SKU_THREE_MONTHS) && purchase.purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                savePurchaseValueToPref(SKU_THREE_MONTHS)
            } else if (purchase.products.contains(SKU_SIX_MONTHS) && purchase.purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                savePurchaseValueToPref(SKU_SIX_MONTHS)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (billingClient != null) {
            // Ends the billing connection opened in startBillingConnection.
            billingClient!!.endConnection()
        }
    }

    private fun hideSystemUI() {
        // Only the navigation-bar flag is set, so a user touch brings the bar back;
        // onWindowFocusChanged applies it again.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Hides the navigation bar again each time the window regains focus, for example after
            // a dialog or the bar reappearing.
            hideSystemUI()
        }
    }

    private fun setMarginTopandBottom() {
        // Converts the status bar height from pixels to dp before handing it to FullScreenUtils.
        var navBarHeight = FullScreenUtils.pxToDp(
            applicationContext,
            FullScreenUtils.getStatusBarHeight(this)
        )
        // FullScreenUtils keeps the margins it is given; marginBottom is read back further down.
        FullScreenUtils.setMarginTop(navBarHeight)
        navBarHeight = FullScreenUtils.pxToDp(
            this,
            FullScreenUtils.getNavigationBarHeight(this)
        )
        FullScreenUtils.setMarginBottom(navBarHeight)

        // The button is raised only on devices that report a navigation bar.
        if (FullScreenUtils.hasNavBar(this)) {
            val getStarted =
                findViewById<AppCompatButton>(R.id.get_started)
            val params = getStarted.layoutParams as? ViewGroup.MarginLayoutParams
            // Sets the bottom margin to three times the stored value, for example 16 gives 48.
            params?.bottomMargin = FullScreenUtils.marginBottom!! * 3
            getStarted.layoutParams = params
        }
    }


    /**
     * Updates the configuration on this activity's resources, so only resources loaded afterwards
     * use the new locale.
     */
    private fun ChangeLanguage(code: String) {
        myLocale = Locale(code)
        val resources = resources
        val dm = resources.displayMetrics
        val conf = resources.configuration
        conf.locale = myLocale
        resources.updateConfiguration(conf, dm)
    }
}
