// Stand-in for the Play Billing Library (not served here): a purchases query (every purchase here is a subscription, so the type is not kept).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public final class QueryPurchasesParams {

    private QueryPurchasesParams() {
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private Builder() {
        }

        @NonNull
        public Builder setProductType(@NonNull String productType) {
            return this;
        }

        @NonNull
        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
