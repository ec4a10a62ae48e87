// Stand-in for the Play Billing Library (not served here): a subscription product with one offer of one price; only tests make them.
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String name;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productId, String name, String formattedPrice) {
        this.productId = productId;
        this.name = name;
        // Each product gets exactly one offer with one pricing phase, and the offer token is built
        // from the product id. The library instead reads offers and tokens from Play's response,
        // and gives null offer details for products that are not subscriptions.
        this.subscriptionOfferDetails = Collections.singletonList(
                new SubscriptionOfferDetails(productId + ":offer", new PricingPhase(formattedPrice)));
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Nullable
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhase pricingPhase) {
            this.offerToken = offerToken;
            this.pricingPhases = new PricingPhases(Collections.singletonList(pricingPhase));
        }

        @NonNull
        public String getOfferToken() {
            return offerToken;
        }

        @NonNull
        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        @NonNull
        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;

        PricingPhase(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        @NonNull
        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
