/*
 * Subscription paywall screen that connects to Google Play Billing, shows the prices of four
 * subscription products and launches the purchase flow for whichever card the user taps. Each
 * connection attempt builds a fresh BillingClient with this activity as its purchase listener;
 * once setup succeeds it fills in the prices without buying and queries subscriptions the user
 * already owns. Purchases from that query or from the purchase listener go through
 * handlePurchases, which checks the signature, acknowledges new purchases and records the product
 * id under the "sub_details" preference key. The restore link relaunches the app's launch
 * activity, and the close button opens HomeScreenNew.
 */
package com.evrelix.truelocation.callerid.coreapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.evrelix.truelocation.callerid.DashBoard.HomeScreenNew;
import com.evrelix.truelocation.callerid.R;
import com.evrelix.truelocation.callerid.Utils.PreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class IAPSubscribe extends Activity implements PurchasesUpdatedListener {
    /**
     * Last value read from the "sub_details" preference by getPurchaseValueFromPref, or null when
     * nothing is stored.
     */
    private String purchase;
    private boolean displayAD;
    /**
     * Replaced by a new client on every startBillingConnection call, so click handlers and
     * callbacks always use the most recently built client.
     */
    private BillingClient billingClient;
    /**
     * Offer tokens in the order the product query returned them, rebuilt on every initiatePurchase
     * call; the purchase launch reads them by position.
     */
    private ArrayList<String> offerList;
    /**
     * Formatted prices of every pricing phase of every offer, in query order, rebuilt on every
     * initiatePurchase call and used by position to fill the four price labels.
     */
    private ArrayList<String> pricelist ;
    private ImageView mClose;
    /**
     * These ids are used in the product query, in handlePurchases, and as literal strings in the
     * id checks inside initiatePurchase, so changing one means changing all three places.
     */
    static final String SKU_WEEK = "week_premium";
    static final String SKU_MONTHLY = "monthly_premium";
    static final String SKU_THREE_MONTHS = "three_months_premium";
    static final String SKU_SIX_MONTHS = "six_months_premium";
    static final int RC_REQUEST = 10001;
    CardView week,three,six,monthly;
    TextView restore;
    ImageView close;
    TextView text_week,text_month,text_three,text_six;
    boolean mSubscribed = false;
    boolean mAutoRenewEnabled = false;
    String mSelectedSubscriptionPeriod = "";
    String mInfiniteSku = "" ;
    /**
     * Binds the four plan cards, the price labels, the restore link and the close button, starts
     * the billing connection, and wires each card to its product id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_iap_subscribe);
         week = findViewById(R.id.weekly);
         three = findViewById(R.id.three_months);
         six = findViewById(R.id.six_months);
         monthly =findViewById(R.id.monthly);
         restore= findViewById(R.id.restore);
        text_week = findViewById(R.id.per_week_price);
        text_month = findViewById(R.id.month_total_price);
        text_three= findViewById(R.id.three_price) ;
        text_six= findViewById(R.id.six_price);
        close = findViewById(R.id.skip);
        // Started before the listeners are attached so prices can load while the screen is shown;
        // the card handlers retry the connection if it is not ready yet.
        startBillingConnection();
        // Html.fromHtml renders the font tag, so only "Restore Now." is drawn in white after the
        // plain prompt.
        restore.setText(Html.fromHtml("Already Purchased ?"+"<font color=#ffffff>"+"Restore Now." + "</font>"));

        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled, so the user waits out the whole 2000 ms delay
                // before the app restarts.
                final ProgressDialog pd = new ProgressDialog(IAPSubscribe.this);
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setCancelable(false);
                pd.setTitle("Please Wait...");
                pd.setMessage("Restoring Your Purchase.." +mInfiniteSku);
                if (!pd.isShowing()) {
                    pd.show();
                }
                // After two seconds the dialog is closed and the app's launch activity is started
                // again, so its startup code runs afresh while this screen finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }

                        PackageManager pm = getBaseContext().getPackageManager();
                        Intent intent = pm.getLaunchIntentForPackage(getBaseContext().getPackageName());
                        // CLEAR_TOP clears activities above an existing instance of the launch
                        // activity, and NEW_TASK is added because the intent is started from the
                        // base context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                }, 2000);
            }
        });
        // Skipping the paywall opens HomeScreenNew and finishes this activity, so Back does not
        // return here.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), HomeScreenNew.class);
                startActivity(i);
                finish();
            }
        });
       // Each card follows the same pattern: launch the purchase when the client is connected,
       // otherwise start a new connection, which the user must wait for and tap again.
       week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billingClient != null && billingClient.isReady()) {
                    initiatePurchase(true, SKU_WEEK);
                }
                else
                {
                    // This only connects; on success it loads prices and owned purchases, but it
                    // does not launch the tapped plan.
                    startBillingConnection();
                }
            }
        });
        monthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billingClient != null && billingClient.isReady()) {
                    initiatePurchase(true, SKU_MONTHLY);
                }
                else
                {
                    startBillingConnection();
                }
            }
        });
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billingClient != null && billingClient.isReady()) {
                    initiatePurchase(true, SKU_THREE_MONTHS);
                }
                else
                {
                    startBillingConnection();
                }
            }
        });
        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billingClient != null && billingClient.isReady()) {
                    initiatePurchase(true, SKU_SIX_MONTHS);
                }
                else
                {
                    startBillingConnection();
                }
            }
        });
    }

    /**
     * Builds a client with pending purchases enabled and this activity as the
     * PurchasesUpdatedListener, then starts connecting asynchronously.
     */
    private void startBillingConnection() {
        billingClient = BillingClient
                .newBuilder(IAPSubscribe.this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        try {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // On a successful setup, passing false and null loads only the prices, and
                    // queryPurchase restores any existing subscription.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingClient.isReady()) {
                        initiatePurchase(false,null);
                        queryPurchase();
                    }
                }

                // A dropped connection is not retried here; the next card tap sees isReady() false
                // and reconnects.
                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }catch (IllegalStateException ie){

        }
    }

    //Returns value from shared preference for displaying ADS or Not
    private boolean getPurchaseValueFromPref()
    {
        // A new PreferencesUtils is built on each call; the value is read from the same
        // "sub_details" key that savePurchaseValueToPref writes.
        PreferencesUtils preferencesUtils = new PreferencesUtils(IAPSubscribe.this);
        purchase = preferencesUtils.retrieveString("sub_details", null);
        // True means a product id has been saved, so handlePurchases skips overwriting an existing
        // entry.
        displayAD = purchase != null;
        return displayAD;
    }


    //Save purchase details to shared Preference
    private void savePurchaseValueToPref(String skuYear)
    {
        // Overwrites any earlier value, so the last purchase handled decides what is stored.
        PreferencesUtils preferencesUtils = new PreferencesUtils(IAPSubscribe.this);
        preferencesUtils.storeString("sub_details",skuYear);
    }

    //Queries the subscription products, shows their prices and launches the billing flow for the given id when started by a click
    private void initiatePurchase(boolean fromOnClick,String id) {
        // All four products are requested as subscriptions in one query, whether the call comes
        // from a tap or from connection setup.
        ImmutableList<QueryProductDetailsParams.Product> skuList= ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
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
        );
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(skuList).build();
        // Both lists are reset before the async query, so results from an earlier call never mix
        // with this one.
        offerList = new ArrayList<String>();
        pricelist = new ArrayList<String>();
        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                // On a non-OK response neither the labels nor the purchase launch are touched.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    if (productDetailsList.size() > 0)
                    {

                        // Tokens and prices are added in the order products, offers and phases
                        // come back, so position in the lists depends on that order.
                        for(int i = 0; i < productDetailsList.size(); i++)
                        {
                            List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetailsList.get(i).getSubscriptionOfferDetails();

                            // Only subscription products have offer details; a null list adds
                            // nothing for that product.
                            if (offerDetails != null)
                            {

                                for(int k=0; k<offerDetails.size(); k++)
                                {
                                    // One token per offer and one price per pricing phase: for
                                    // four products with one single-phase offer each, both lists
                                    // hold four entries in the same order, and index 2 gives the
                                    // three-month token and price.
                                    offerList.add(offerDetails.get(k).getOfferToken());
                                    List<ProductDetails.PricingPhase> pricingPhases = offerDetails.get(k).getPricingPhases().getPricingPhaseList();
                                    // A product whose offer has more than one phase, such as a
                                    // trial followed by a base price, adds several prices and
                                    // moves every later product's price to a higher index.
                                    for (int s=0; s<pricingPhases.size();s++)
                                    {
                                        pricelist.add(pricingPhases.get(s).getFormattedPrice());
                                    }
                                }
                            }
                        }

                        // The labels are filled by position: prices 0, 1, 2 and 3 go to the week,
                        // month, three-month and six-month labels.
                        for (int s=0; s<pricelist.size();s++)
                        {
                            text_week.setText(pricelist.get(0).toString());
                            text_month.setText(pricelist.get(1).toString());
                            text_three.setText(pricelist.get(2).toString());
                            text_six.setText(pricelist.get(3).toString());
                        }
                    // Objects.equals accepts the null id from connection setup, in which case none
                    // of the four branches matches and only the labels change.
                    if (Objects.equals(id, "week_premium"))
                    {
                        // Each branch pairs the product and the offer token at the same index, so
                        // week uses entry 0 and six months uses entry 3.
                        setFlowParams(fromOnClick, productDetailsList.get(0),offerList.get(0).toString());
                    }
                    if (Objects.equals(id, "monthly_premium"))
                    {
                        setFlowParams(fromOnClick, productDetailsList.get(1), offerList.get(1).toString());
                    }
                    if (Objects.equals(id, "three_months_premium"))
                    {
                        setFlowParams(fromOnClick, productDetailsList.get(2), offerList.get(2).toString());
                    }
                    if (Objects.equals(id, "six_months_premium"))
                    {
                        setFlowParams(fromOnClick, productDetailsList.get(3), offerList.get(3).toString());
                    }


                    }
                }
                else
                {
                    Log.d("IAPERROR","");
                }
            }

        });
    }

    /**
     * Builds the billing parameters for one product and one offer, and opens the Play purchase
     * sheet only when the call came from a tap.
     */
    private void setFlowParams(boolean fromOnClick, ProductDetails productDetails, String offerToken)
    {
        try
        {
        // A subscription purchase needs both the product details and the offer token of the chosen
        // offer.
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(productDetails)
                                // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                // for a list of offers that are available to the user
                                .setOfferToken(offerToken)
                                .build()
                );

        // Any exception while building or launching is printed and dropped, so a failed launch
        // gives the user no message.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Launch the billing flow
        if (fromOnClick)
        {
            // The result comes back through onPurchasesUpdated, not as a return value here.
            billingClient.launchBillingFlow(this, billingFlowParams);
        }}
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Asks Play for the user's current subscription purchases and hands any it finds to
     * handlePurchases.
     */
    private void queryPurchase() {
        // The query is started from the UI thread; its callback may still call recreate() through
        // handlePurchases.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build(),
                        new PurchasesResponseListener() {
                            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                                if(result.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                {
                                    // An empty list means no active subscription, so the stored
                                    // preference is left as it is.
                                    if (!purchases.isEmpty()) {
                                        handlePurchases(purchases);
                                    }
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * Called by the billing client after a purchase flow ends or purchases change.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // A successful result with purchases goes straight to handlePurchases; a null list falls
        // through to the checks below.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
        {
            handlePurchases(purchases);
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
        {
            // When Play reports the product is already owned, the owned purchases are fetched and
            // handled as if just bought.
            queryPurchase();
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
        {
            // Cancelling the purchase sheet shows a short message and leaves the screen open.
            Toast.makeText(getApplicationContext(), R.string.puchase_cancelled, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Any other code shows the billing client's debug message in a toast.
            Toast.makeText(getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    //Handles the state of the queried or updated purchases: verifies, acknowledges and stores them
    void handlePurchases(List<Purchase>  purchases) {
        // Each purchase is matched to the first product id it contains, checked in order week,
        // monthly, three months, six months; pending purchases are skipped because state must be
        // PURCHASED.
        for(Purchase purchase : purchases) {
            // The four branches repeat the same steps: verify the signature, acknowledge if
            // needed, then store the product id.
            if (purchase.getProducts().contains(SKU_WEEK) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
            {
                Log.d("JSON",""+purchase.getOriginalJson());
                // Checks the purchase JSON against its signature using the key from resources.
                boolean isValid = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());
                if (!isValid) {
                    // Returning stops the whole loop, so purchases later in the list are not
                    // handled after one fails the check.
                    return;
                }
                // A purchase not yet acknowledged is acknowledged first; the id is stored and the
                // activity rebuilt once the acknowledge call answers.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // The callback runs after the acknowledge call returns, whatever its result
                    // code.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                // recreate() rebuilds the activity after the id is stored, which
                                // runs onCreate and a new billing connection again.
                                savePurchaseValueToPref(SKU_WEEK);
                                recreate();
                        }
                    });

                } else if (!getPurchaseValueFromPref()) {
                    // Already acknowledged purchases only fill the preference when it is empty,
                    // and do not recreate the screen.
                    savePurchaseValueToPref(SKU_WEEK);
                }
            }
            else if (purchase.getProducts().contains(SKU_MONTHLY) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
            {
                // Same verify, acknowledge and store steps as the week branch, for the monthly
                // product.
                boolean isValid = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());
                if (!isValid) {
                    return;
                }
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                savePurchaseValueToPref(SKU_WEEK);
                                recreate();
                        }
                    });

                } else if (!getPurchaseValueFromPref()) {
                    savePurchaseValueToPref(SKU_MONTHLY);
                }
            }
            else if (purchase.getProducts().contains(SKU_THREE_MONTHS) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
            {
                // Same steps for the three-month product; its acknowledge callback stores the
                // three-month id.
                boolean isValid = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());
                if (!isValid) {
                    return;
                }
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            savePurchaseValueToPref(SKU_THREE_MONTHS);
                            recreate();
                        }
                    });

                } else if (!getPurchaseValueFromPref()) {
                    savePurchaseValueToPref(SKU_THREE_MONTHS);
                }
            }
            else if (purchase.getProducts().contains(SKU_SIX_MONTHS) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
            {
                // Same steps for the six-month product; its acknowledge callback stores the
                // six-month id.
                boolean isValid = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());
                if (!isValid) {
                    return;
                }
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            savePurchaseValueToPref(SKU_SIX_MONTHS);
                            recreate();
                        }
                    });

                } else if (!getPurchaseValueFromPref()) {
                    savePurchaseValueToPref(SKU_SIX_MONTHS);
                }
            }
        }
    }

    /**
     * Acknowledge listener that, on a result code of 0 (OK), stores the week id, shows a
     * confirmation toast and rebuilds the activity.
     */
    AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            // 0 is BillingResponseCode.OK; any other code leaves the preference unchanged.
            if (billingResult.getResponseCode()==0) {
                savePurchaseValueToPref(SKU_WEEK);
                Toast.makeText(getApplicationContext(), "Item Purchased", Toast.LENGTH_SHORT).show();
                recreate();
            }
        }
    };
    /**
     * Returns true only when Security.verifyPurchase accepts the signed JSON and signature with
     * the key string from resources.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            // The key is read from resources on each call rather than kept in a field.
            String base64Key = getResources().getString(R.string.licensekey);
            return Security.verifyPurchase(base64Key, signedData, signature);
        } catch (IOException e) {
            // An IOException from verification is treated as an invalid signature, which makes
            // handlePurchases stop.
            return false;
        }
    }

    /**
     * Ends the billing connection with the activity so the client does not outlive it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before any client was built.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * Public with a View parameter so it can serve as a layout click handler; it only closes this
     * screen.
     */
    public void onRestore(View view) {
        finish();
    }

    /**
     * Defers entirely to the default Back behaviour, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
