// Stand-in for the Play Billing Library (not served here): which products a query asks for.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.List;

public final class QueryProductDetailsParams {
    private final List<Product> productList;

    private QueryProductDetailsParams(List<Product> productList) {
        this.productList = productList;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The public class has no such method. Here it lets code in this package scan the query's
     * products in order, comparing ids with equals, and stop at the first match.
     */
    boolean hasProductId(String productId) {
        for (Product product : productList) {
            if (product.productId.equals(productId)) {
                return true;
            }
        }
        return false;
    }

    public static final class Builder {
        private List<Product> productList;

        private Builder() {
        }

        @NonNull
        public Builder setProductList(@NonNull List<Product> productList) {
            this.productList = productList;
            return this;
        }

        @NonNull
        public QueryProductDetailsParams build() {
            // This builds even when no product list was set. The library throws
            // IllegalArgumentException for an empty product list.
            return new QueryProductDetailsParams(productList);
        }
    }

    public static final class Product {
        private final String productId;

        private Product(String productId) {
            this.productId = productId;
        }

        @NonNull
        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String productId;

            private Builder() {
            }

            @NonNull
            public Builder setProductId(@NonNull String productId) {
                this.productId = productId;
                return this;
            }

            // every product here is a subscription: the type is not kept
            @NonNull
            public Builder setProductType(@NonNull String productType) {
                return this;
            }

            @NonNull
            public Product build() {
                return new Product(productId);
            }
        }
    }
}
