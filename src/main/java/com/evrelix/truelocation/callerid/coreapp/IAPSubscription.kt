/*
 * Runs a subscription paywall on top of the Play Billing library: it applies a saved language,
 * inflates four plan cards, connects a BillingClient and, once connected, checks existing
 * subscriptions and loads prices for four subscription product ids. A card tap queries product
 * details again and, with isFromClick true, launches the purchase flow for the matching product
 * and offer token. Results reach onPurchasesUpdated, which hands them to handlePurchase; that
 * verifies the signature, acknowledges new purchases through ackPurchase and records the plan
 * under "sub_details", which moves the user on to Splash_Activity. The shared lists pricelist and
 * offerList are filled in callbacks and read by fixed index.
 */
package com.evrelix.truelocation.callerid.coreapp

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.common.collect.ImmutableList
import com.google.firebase.analytics.FirebaseAnalytics
import com.evrelix.truelocation.callerid.R
import com.evrelix.truelocation.callerid.Utils.Preferencemanager
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils

import java.io.IOException
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Locale
import kotlin.system.exitProcess

/**
 * Acts as its own PurchasesUpdatedListener, so the BillingClient built in startBillingConnection
 * reports every purchase-flow result back to onPurchasesUpdated here.
 */
class IAPSubscription : AppCompatActivity(), PurchasesUpdatedListener {

    private var myLocale: Locale? = null
    private var week: CardView? = null
    private var monthly: CardView? = null
    private var six: CardView? = null
    private var three: CardView? = null
    var restore: TextView? = null

    private var close: ImageView? = null
    private var purchase: String? = null
    private var displayAD = false
    /**
     * Play Console subscription product ids; the same strings are used to query details, to tag
     * card clicks in CallPurchaseWithSelection and to match purchase.products in handlePurchase.
     */
    val SKU_WEEK = "week_premium"
    val SKU_MONTHLY = "monthly_premium"
    val SKU_THREE_MONTHS = "three_months_premium"
    val SKU_SIX_MONTHS = "six_months_premium"

    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var billingClient: BillingClient? = null

    var text_week: TextView? = null
    var text_month: TextView? = null
    var text_three: TextView? = null
    var text_six: TextView? = null

    /**
     * Filled only by initiatePurchase, one formatted price per pricing phase and one token per
     * offer; neither list is ever cleared, so later calls append and indices 0 to 3 keep the
     * values from the first fill.
     */
    var pricelist = ArrayList<String>()
    var offerList = ArrayList<String>()

    /**
     * Only read to build the restore dialog message; nothing shown here assigns it.
     */
    var mInfiniteSku = ""

    /**
     * Language must be applied before initcontentview calls setContentView, otherwise the layout
     * inflates with the previous locale's strings.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var preferencemanager = Preferencemanager(this)
        val tag_code = preferencemanager.tagLangCode
        ChangeLanguage(tag_code)
        initcontentview()
    }

    /**
     * Binds views, wires each card to its product id, then starts billing; the restore handler is
     * set after startBillingConnection but does not depend on it.
     */
    private fun initcontentview() {
        setContentView(R.layout.activity_iap_subscribe)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        week = findViewById(R.id.weekly)
        three = findViewById(R.id.three_months)
        six = findViewById(R.id.six_months)
        monthly = findViewById(R.id.monthly)
        restore = findViewById(R.id.restore)
        text_week = findViewById(R.id.per_week_price)
        text_month = findViewById(R.id.month_total_price)
        text_three = findViewById(R.id.three_price)
        text_six = findViewById(R.id.six_price)
        if (week != null) {
            // Each card passes its product id as the tag that initiatePurchase later uses to pick
            // the product and offer index.
            week?.setOnClickListener{(CallPurchaseWithSelection(SKU_WEEK))}
        }
        if (monthly != null) {
            monthly?.setOnClickListener {
                CallPurchaseWithSelection(SKU_MONTHLY)
            }
        }
        if (three != null) {
            three?.setOnClickListener{
                CallPurchaseWithSelection(SKU_THREE_MONTHS)
            }
        }
        if (six != null) {
            six?.setOnClickListener{
                CallPurchaseWithSelection(SKU_SIX_MONTHS)
            }
        }
        // The skip view goes through the normal back handling rather than finishing directly.
        findViewById<View>(R.id.skip).setOnClickListener { onBackPressed() }
        startBillingConnection()
        // fromHtml renders the second half of the label in white; restore is dereferenced with !!,
        // so the layout must contain R.id.restore.
        restore!!.text = Html.fromHtml("Already Purchased ?<font color=#ffffff>Restore Now.</font>")
        // Restore does not query billing itself: it shows a blocking spinner for 2000 ms, then
        // relaunches the app's launcher activity with CLEAR_TOP and NEW_TASK and finishes this
        // screen, leaving any entitlement check to the relaunched flow.
        restore!!.setOnClickListener {
            val dialog = ProgressDialog(this)
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            dialog.setCancelable(false)
            dialog.setTitle("Please Wait...")
            dialog.setMessage("Restoring Your Purchase..$mInfiniteSku")
            if (!dialog.isShowing) {
                dialog.show()
            }
            // Handler() binds to the current thread's looper, which is the main thread inside a
            // click listener, so the dismiss and startActivity run on the UI thread.
            Handler().postDelayed({
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                val intent =
                    baseContext.packageManager.getLaunchIntentForPackage(baseContext.packageName)
                // getLaunchIntentForPackage can return null when the package has no launcher
                // activity; the !! turns that into a crash.
                intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }, 2000)
        }
    }


    /**
     * Builds a fresh client with this activity as listener and connects; all later billing calls
     * use billingClient and assume setup has finished, which CallPurchaseWithSelection checks
     * through isReady.
     */
    fun startBillingConnection() {

        // enablePendingPurchases is required by the library before build, and lets purchases
        // arrive in the PENDING state that handlePurchase reports.
        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                   queryPurchase()
                    if (billingClient!!.isReady) {
                        // Called with isFromClick false and tag "null", which matches no product
                        // id, so this only fills pricelist, offerList and the price labels without
                        // launching a purchase flow.
                        initiatePurchase(false, "null")
                    }
                }
            }

            // No reconnect is attempted; after a disconnect isReady turns false and card taps only
            // show a toast.
            override fun onBillingServiceDisconnected() {
            }
        })

    }

    /**
     * Returns true when any plan string is already stored under "sub_details", regardless of which
     * plan it is; handlePurchase uses this to avoid restarting Splash_Activity for a purchase
     * already recorded.
     */
    private fun getPurchaseValueFromPref(): Boolean {
        purchase = PreferencesUtils(this).retrieveString("sub_details", null)
        displayAD = "false" == "true"
        return purchase != null
    }

    /**
     * Stores the plan id and immediately moves to Splash_Activity, finishing this screen; the
     * guard makes the sentinel "null" a no-op, e.g. queryPurchase with an empty list calls this
     * and nothing is stored or started.
     */
    private fun savePurchaseValueToPref(value: String) {
        if (value.contains("null")) {
            return
        }

        PreferencesUtils(this).storeString("sub_details", value)
        val i = Intent(this, Splash_Activity::class.java)
        startActivity(i)
        finish()
    }

    /**
     * Queries all four subscriptions each time, rebuilds the price labels, then, if tag matches a
     * product id, prepares or launches the purchase flow for it; isFromClick decides whether the
     * flow is actually launched.
     */
    private fun initiatePurchase(isFromClick: Boolean, tag: String) {

        val productList = ImmutableList.of(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(SKU_WEEK)
                .setProductType(BillingClient.ProductType.SUBS)
                .build(),
            QueryProductDetailsParams.Product.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .setProductId(SKU_MONTHLY)
                .build(),
            QueryProductDetailsParams.Product.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .setProductId(SKU_THREE_MONTHS)
                .build(),
            QueryProductDetailsParams.Product.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .setProductId(SKU_SIX_MONTHS)
                .build()
        )

        // The callback can arrive off the main thread, which is why the view updates and purchase
        // launch are wrapped in runOnUiThread.
        val params = QueryProductDetailsParams.newBuilder().setProductList(productList)
        billingClient!!.queryProductDetailsAsync(params.build()) { billingResult: BillingResult, productDetailsList: MutableList<ProductDetails> ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                if (productDetailsList.size > 0) {
                    runOnUiThread {
                        val productCount = productDetailsList.size
                        for (i in 0 until productCount) {
                            // subscriptionOfferDetails is null for non-subscription products, in
                            // which case that product adds nothing to either list.
                            val subscriptionOfferDetails =productDetailsList[i].subscriptionOfferDetails
                            if (subscriptionOfferDetails != null) {
                                val offerCount = subscriptionOfferDetails.size
                                for (j in 0 until offerCount) {
                                    if (subscriptionOfferDetails != null) {
                                        // One token per offer, appended in product order, so
                                        // offerList index j lines up with productDetailsList index
                                        // j only while each product has a single offer.
                                        offerList.add(subscriptionOfferDetails[j].offerToken)
                                    }
                                    val pricingPhaseList =
                                        subscriptionOfferDetails[j].pricingPhases.pricingPhaseList
                                    val phaseCount = pricingPhaseList.size
                                    var k = 0
                                    while (k < phaseCount) {
                                        Log.d(
                                            "SUBSC",
                                            "Price: " + pricingPhaseList[k].formattedPrice
                                        )
                                        // One entry per pricing phase; a free-trial or intro phase
                                        // adds an extra entry and shifts every later index.
                                        pricelist.add(pricingPhaseList[k].formattedPrice)
                                        k++
                                    }
                                }
                            }
                        }

                        // The fixed indices below need at least four prices, i.e. one offer with
                        // one phase per product, and they assume the returned order is monthly,
                        // six, three, week: pricelist[0] goes to the month label, [1] to six, [2]
                        // to three and [3] to the week label.
                        val prize_size = pricelist.size
                        for (k in 0 until prize_size) {
                            val formattedWeek = pricelist[0]
                            if (text_week != null) {
                                text_week!!.text = formattedWeek
                            }

                            // Overwrites the value set just above, so the week label ends up
                            // showing pricelist[3].
                            text_week?.text = pricelist[3]
                            if (text_month != null) {
                                text_month!!.text = pricelist[0]
                            }

                            if (text_three != null) {
                                text_three!!.text = pricelist[2]
                            }

                            if (text_six != null) {
                                text_six!!.text = pricelist[1]
                            }
                        }

                        // The same index mapping picks the product and its offer token: week 3,
                        // monthly 0, three months 2, six months 1. With tag "null" none of these
                        // branches runs.
                        if (tag == SKU_WEEK) {
                            setFlowParams(isFromClick, productDetailsList[3], offerList[3])
                        } 
                        if(tag== SKU_MONTHLY) {
                            setFlowParams(isFromClick, productDetailsList[0], offerList[0])
                        }
                        if(tag== SKU_THREE_MONTHS){
                            setFlowParams(isFromClick, productDetailsList[2], offerList[2])
                        }
                        if(tag== SKU_SIX_MONTHS){
                            setFlowParams(isFromClick, productDetailsList[1], offerList[1])
                        }
                    }
                } else {
                    // Reached when the query succeeds but Play returns no matching products, e.g.
                    // ids not yet published for this app.
                    Toast.makeText(applicationContext, "Purchase Item not Found", Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                Log.d("Error", "" + billingClient!!.isReady)
                Toast.makeText(
                    applicationContext,
                    " Error " + billingResult.debugMessage, Toast.LENGTH_SHORT
                )
                    .show()
            }
        }


    }

    /**
     * Asks Play for the subscriptions the account already owns; a non-empty list goes to
     * handlePurchase, an empty one only hits the "null" guard in savePurchaseValueToPref. Non-OK
     * results are ignored.
     */
    fun queryPurchase() {
        runOnUiThread {
            billingClient!!.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            ) { billingResult, purchaseList ->
                if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (!purchaseList!!.isEmpty()) {
                        handlePurchase(purchaseList)
                    } else
                    {
                        savePurchaseValueToPref("null")
                    }
                }
            }
        }

    }


    /**
     * Truncates toward negative infinity to two decimals via DecimalFormat, e.g. 4.999f formats as
     * "4.99" and parses back to 4.99f; the parse depends on the default locale's decimal
     * separator.
     */
    private fun roundOffDecimal(priceAmount: Float): Float {
        val df = DecimalFormat("#.##")
        df.roundingMode = RoundingMode.FLOOR
        return java.lang.Float.valueOf(df.format(priceAmount.toDouble()))
    }

    /**
     * Builds the single-product flow parameters from the product details and chosen offer token;
     * with isFromClick false nothing is launched. A null argument makes the !! throw, which the
     * catch only prints, so no flow starts.
     */
    private fun setFlowParams(isFromClick: Boolean, productDetails: ProductDetails?, offerToken: String?) {

        try {
            val productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                    .setProductDetails(productDetails!!)
                    .setOfferToken(offerToken!!)
                    .build()
            )
            val billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build()

            if (isFromClick) {
                // The result of launchBillingFlow is not checked; the outcome arrives later in
                // onPurchasesUpdated.
                billingClient!!.launchBillingFlow(this, billingFlowParams)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Each purchase takes the first branch whose product id and state match; PURCHASED cases
     * verify, then acknowledge or record, PENDING cases only toast, UNSPECIFIED_STATE cases toast.
     * Other states or unknown product ids are skipped.
     */
    private fun handlePurchase(purchases: List<Purchase>?) {
        for (purchase in purchases!!) {
            if (purchase.products.contains(SKU_WEEK)
                && purchase.purchaseState == PurchaseState.PURCHASED
            ) {
                Log.d("JSON", "" + purchase.originalJson)
                val orignalJson = purchase.originalJson
                val signatutre = purchase.signature
                // A failed signature check returns from the whole method, so purchases later in
                // the list are not processed.
                if (!verifyValidSignature(orignalJson, signatutre)) {
                    Toast.makeText(applicationContext, "Error : Invalid Purchase", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                // Grant entitlement to the user if sku not acknowledged.
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)

                    // Acknowledgement result is handled in ackPurchase, which records the
                    // entitlement and restarts the app.
                    billingClient!!.acknowledgePurchase(acknowledgePurchaseParams.build(), ackPurchase)
                } else {
                    // Already-acknowledged purchase: record it only when nothing is stored yet,
                    // since saving starts Splash_Activity and finishes this screen.
                    if (!getPurchaseValueFromPref()) {
                        savePurchaseValueToPref(SKU_WEEK)
                    }
                }
            } else if (purchase.products.contains(SKU_MONTHLY)
                && purchase.purchaseState == PurchaseState.PURCHASED
            ) {
                val orignalJson = purchase.originalJson
                val signatutre = purchase.signature
                if (!verifyValidSignature(orignalJson, signatutre)) {
                    // Invalid purchase
                    // show error to user
                    Toast.makeText(applicationContext, "Error : Invalid Purchase", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                // Grant entitlement to the user if sku not acknowledged.
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)

                    billingClient!!.acknowledgePurchase(
                        acknowledgePurchaseParams.build(),
                        ackPurchase
                    )
                } else {
                    if (!getPurchaseValueFromPref()) {
                        savePurchaseValueToPref(SKU_MONTHLY)
                    }
                }
            } else if (purchase.products.contains(SKU_THREE_MONTHS)
                && purchase.purchaseState == PurchaseState.PURCHASED
            ) {
                val orignalJson = purchase.originalJson
                val signatutre = purchase.signature
                if (!verifyValidSignature(orignalJson, signatutre)) {
                    // Invalid purchase
                    // show error to user
                    Toast.makeText(applicationContext, "Error : Invalid Purchase", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                // Grant entitlement to the user if sku not acknowledged.
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)

                    billingClient!!.acknowledgePurchase(
                        acknowledgePurchaseParams.build(),
                        ackPurchase
                    )
                } else {
                    if (!getPurchaseValueFromPref()) {
                        savePurchaseValueToPref(SKU_THREE_MONTHS)
                    }
                }
            } else if (purchase.products.contains(SKU_SIX_MONTHS)
                && purchase.purchaseState == PurchaseState.PURCHASED
            ) {
                val orignalJson = purchase.originalJson
                val signatutre = purchase.signature
                if (!verifyValidSignature(orignalJson, signatutre)) {
                    // Invalid purchase
                    // show error to user
                    Toast.makeText(applicationContext, "Error : Invalid Purchase", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                // Grant entitlement to the user if sku not acknowledged.
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)

                    billingClient!!.acknowledgePurchase(
                        acknowledgePurchaseParams.build(),
                        ackPurchase
                    )
                } else {
                    if (!getPurchaseValueFromPref()) {
                        savePurchaseValueToPref(SKU_SIX_MONTHS)
                    }
                }
            } else if (purchase.products.contains(SKU_WEEK)
                && purchase.purchaseState == PurchaseState.PENDING
            ) {
                // Pending purchases grant nothing here; they come back through onPurchasesUpdated
                // or queryPurchase once their state changes to PURCHASED.
                Toast.makeText(
                    applicationContext,
                    "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT
                )
                    .show()
            } else if (purchase.products.contains(SKU_MONTHLY)
                && purchase.purchaseState == PurchaseState.PENDING
            ) {
                Toast.makeText(
                    applicationContext,
                    "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT
                )
                    .show()
            } else if (purchase.products.contains(SKU_THREE_MONTHS)
                && purchase.purchaseState == PurchaseState.PENDING
            ) {
                Toast.makeText(
                    applicationContext,
                    "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT
                )
                    .show()
            } else if (purchase.products.contains(SKU_SIX_MONTHS)
                && purchase.purchaseState == PurchaseState.PENDING
            ) {
                Toast.makeText(
                    applicationContext,
                    "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT
                )
                    .show()
            } else if (purchase.products.contains(SKU_WEEK)
                && purchase.purchaseState == PurchaseState.UNSPECIFIED_STATE
            ) {
                // The "null" sentinel makes savePurchaseValueToPref return at once, so only the
                // toast takes effect.
                savePurchaseValueToPref("null")
                Toast.makeText(applicationContext, "Purchase Status Unknown", Toast.LENGTH_SHORT)
                    .show()
            } else if (purchase.products.contains(SKU_MONTHLY)
                && purchase.purchaseState == PurchaseState.UNSPECIFIED_STATE
            ) {
                savePurchaseValueToPref("null")
                Toast.makeText(applicationContext, "Purchase Status Unknown", Toast.LENGTH_SHORT)
                    .show()
            } else if (purchase.products.contains(SKU_THREE_MONTHS)
                && purchase.purchaseState == PurchaseState.UNSPECIFIED_STATE
            ) {
                savePurchaseValueToPref("null")
                Toast.makeText(applicationContext, "Purchase Status Unknown", Toast.LENGTH_SHORT)
                    .show()
            } else if (purchase.products.contains(SKU_SIX_MONTHS)
                && purchase.purchaseState == PurchaseState.UNSPECIFIED_STATE
            ) {
                savePurchaseValueToPref("null")
                Toast.makeText(applicationContext, "Purchase Status Unknown", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Called by the library after launchBillingFlow and for purchases updated while connected; OK
     * with a list goes to handlePurchase, ITEM_ALREADY_OWNED re-queries owned subscriptions so the
     * existing one is recorded, cancel and other codes only toast.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchase(purchases)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            queryPurchase()
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(applicationContext, "Purchase Canceled", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(
                applicationContext, "Error " + billingResult.debugMessage,
                Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Runs after acknowledgePurchase; on OK it stores a plan, which also starts Splash_Activity
     * and finishes, then restart launches Splash_Activity again and ends the process. Non-OK
     * results are silently ignored.
     */
    var ackPurchase = AcknowledgePurchaseResponseListener { billingResult: BillingResult ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            //if purchase is acknowledged
            // Grant entitlement to the user. and restart activity
            savePurchaseValueToPref(SKU_MONTHLY)
            Toast.makeText(applicationContext, "Item Purchased", Toast.LENGTH_SHORT).show()

            restart()
        }
    }

    /**
     * exitProcess(0) kills the process right after startActivity, so the next screen starts in a
     * fresh process that rereads the stored preference.
     */
    private fun restart() {
        val i = Intent(this@IAPSubscription, Splash_Activity::class.java)
        startActivity(i)
        exitProcess(0)
    }

    /**
     * Returns false unless Security.verifyPurchase confirms the data with the key from
     * R.string.licensekey; an IOException is swallowed and leaves the result false.
     */
    private fun verifyValidSignature(signedData: String, signature: String): Boolean {
        var result = false
        try {
            val base64Key = resources.getString(R.string.licensekey)
            result = Security.verifyPurchase(base64Key, signedData, signature)
        } catch (e: IOException) {
        }
        return result
    }

    override fun onDestroy() {
        super.onDestroy()
        if (billingClient != null) {
            // Releases the Play Billing connection; the client is not reused after this.
            billingClient!!.endConnection()
        }
    }

    /**
     * Closes the screen without touching billing; the View parameter matches the shape of a layout
     * onClick handler.
     */
    fun onRestore(view: View?) {
        finish()
    }

    /**
     * Plain accessors for the card and close views; replacing a card here does not move the click
     * listeners set in initcontentview.
     */
    fun getWeek(): CardView? {
        return week
    }

    fun setWeek(week: CardView?) {
        this.week = week
    }

    fun getMonthly(): CardView? {
        return monthly
    }

    fun setMonthly(monthly: CardView?) {
        this.monthly = monthly
    }

    fun getThree(): CardView? {
        return three
    }

    fun setThree(three: CardView?) {
        this.three = three
    }

    fun getSix(): CardView? {
        return six
    }

    fun setSix(six: CardView?) {
        this.six = six
    }

    fun getClose(): ImageView? {
        return close
    }

    fun setClose(close: ImageView?) {
        this.close = close
    }

    /**
     * Guards card taps: only a ready client starts initiatePurchase with isFromClick true;
     * otherwise a toast shows isReady. In the null branch billingClient!! throws before the toast
     * appears.
     */
    private fun CallPurchaseWithSelection(tag: String) {
        if (billingClient != null) {
            if (billingClient!!.isReady) {
                initiatePurchase(true, tag)
            } else {
                Toast.makeText(
                    applicationContext,
                    "" + billingClient!!.isReady,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            Toast.makeText(
                applicationContext,
                "" + billingClient!!.isReady,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Replaces the locale on the activity's Resources configuration so later string and layout
     * lookups use lang; it must run before setContentView to affect the inflated layout.
     */
    private fun ChangeLanguage(lang: String) {
        myLocale = Locale(lang)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.locale = myLocale
        res.updateConfiguration(conf, dm)
    }
}
