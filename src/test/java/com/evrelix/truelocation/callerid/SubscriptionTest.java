/*
 * Robolectric tests for the two subscription screens and for Security's purchase signature check.
 * Each screen test loads products into the billing stub, opens the screen through its full
 * lifecycle and checks price views, purchase-tap toasts and navigation. The owned-purchase test
 * seeds a signed purchase and checks that it is refused and nothing is stored. The last test signs
 * data with a fresh RSA key and checks which inputs verifyPurchase accepts.
 */
package com.evrelix.truelocation.callerid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.evrelix.truelocation.callerid.DashBoard.HomeScreenNew;
import com.evrelix.truelocation.callerid.DashBoard.Language.ChangeLanguage;
import com.evrelix.truelocation.callerid.coreapp.IAPSubscribe;
import com.evrelix.truelocation.callerid.coreapp.IAPSubscription;
import com.evrelix.truelocation.callerid.coreapp.Security;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.Base64;

public class SubscriptionTest extends AppTest {

    /**
     * Runs after every test so products and purchases added to the billing stub in one test do not
     * reach the next.
     */
    @After
    public void clearBilling() {
        BillingClient.clearForTest();
    }

    /**
     * setup() drives the activity through create, start, resume and visible. Idling the main
     * looper then runs the callbacks posted during startup before any assertion reads the views.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * The view must be a TextView, or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Job 16: IAPSubscription connects and shows the plan prices, a tap starts the billing flow, restore relaunches. */
    @Test
    public void subscriptionShowsPricesStartsBillingAndRestoreRelaunches() {
        // Products are added out of display order, and the second test uses yet another order.
        // Both expect the same price in each view, so prices are placed by product id, not by
        // insertion order.
        BillingClient.addProductForTest("monthly_premium", "Monthly", "$4.99");
        BillingClient.addProductForTest("six_months_premium", "Six months", "$19.99");
        BillingClient.addProductForTest("three_months_premium", "Three months", "$11.99");
        BillingClient.addProductForTest("week_premium", "Weekly", "$1.99");
        IAPSubscription screen = open(IAPSubscription.class);
        assertEquals("$1.99", text(screen, R.id.per_week_price));
        assertEquals("$4.99", text(screen, R.id.month_total_price));
        assertEquals("$11.99", text(screen, R.id.three_price));
        assertEquals("$19.99", text(screen, R.id.six_price));

        screen.findViewById(R.id.weekly).performClick();
        // The click's result arrives through posted work, so the looper is idled before the toast
        // is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("Purchase Canceled", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.restore).performClick();
        // The dialog is checked right after the click; the relaunch is looked for only after
        // idling two more seconds of looper time.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent relaunch = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChangeLanguage.class.getName(), relaunch.getComponent().getClassName());
        // Masks the flag bit, since the intent may carry other flags as well.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }

    /** Job 16: the older IAPSubscribe shows prices in its own order, a tap shows the cancelled message, close goes home. */
    @Test
    public void olderSubscribeScreenShowsPricesCancelsAndCloses() {
        BillingClient.addProductForTest("week_premium", "Weekly", "$1.99");
        BillingClient.addProductForTest("monthly_premium", "Monthly", "$4.99");
        BillingClient.addProductForTest("three_months_premium", "Three months", "$11.99");
        BillingClient.addProductForTest("six_months_premium", "Six months", "$19.99");
        IAPSubscribe screen = open(IAPSubscribe.class);
        assertEquals("$1.99", text(screen, R.id.per_week_price));
        assertEquals("$4.99", text(screen, R.id.month_total_price));
        assertEquals("$11.99", text(screen, R.id.three_price));
        assertEquals("$19.99", text(screen, R.id.six_price));

        screen.findViewById(R.id.six_months).performClick();
        shadowOf(getMainLooper()).idle();
        // Compares against the string resource, not a literal, unlike the first test's "Purchase
        // Canceled".
        assertEquals(screen.getString(R.string.puchase_cancelled), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.skip).performClick();
        assertEquals(HomeScreenNew.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** Job 16 rule: an owned purchase is checked by Security and refused (no licence key), so no subscription is stored. */
    @Test
    public void ownedPurchaseIsRefusedWithoutLicenceKey() throws Exception {
        // purchaseState 1 reads as PURCHASED, and acknowledged is true. The signature is a short
        // Base64 string that cannot match any licence key.
        BillingClient.addPurchaseForTest(new Purchase(
                "{\"productId\":\"week_premium\",\"purchaseState\":1,\"purchaseToken\":\"tok\",\"acknowledged\":true}", "c2ln"));
        open(IAPSubscription.class);
        // showedToast matches any toast shown so far, not only the latest one.
        assertTrue(ShadowToast.showedToast("Error : Invalid Purchase"));
        // Opening the second screen with the same purchase lets the check below cover both
        // screens.
        open(IAPSubscribe.class);
        // A null sub_details in app_prefs means neither screen saved a subscription.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .getString("sub_details", null));
    }

    /** Rule: Security.verifyPurchase accepts only a good SHA1withRSA signature under the given key. */
    @Test
    public void securityVerifiesPurchaseSignatures() throws Exception {
        // Each run generates a fresh 2048-bit pair, so the test depends on no stored key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String data = "{\"productId\":\"week_premium\",\"purchaseState\":1}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        // The public key is passed in Base64 of its X.509 encoding, the form verifyPurchase is
        // given here.
        String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());

        assertTrue(Security.verifyPurchase(key, data, signature));
        // The same signature over changed data must fail.
        assertFalse(Security.verifyPurchase(key, data.replace("week", "monthly"), signature));
        // An empty key or an empty signature gives false rather than an exception.
        assertFalse(Security.verifyPurchase("", data, signature));
        assertFalse(Security.verifyPurchase(key, data, ""));
        // A key string that decodes to something that is not a usable key makes verifyPurchase
        // throw IOException instead of returning false.
        assertThrows(java.io.IOException.class, () -> Security.verifyPurchase("bm90IGEga2V5", data, signature));
    }
}
