// Stand-in for Google Play Billing Library (7.x API): a small working replacement of the members this app calls.
// It never sells anything: no call here produces a purchase.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingFlowParams {
    private final List<ProductDetailsParams> productDetailsParamsList;
    private final String obfuscatedAccountId;
    private final String obfuscatedProfileId;

    private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList,
                              String obfuscatedAccountId, String obfuscatedProfileId) {
        this.productDetailsParamsList = productDetailsParamsList;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    List<ProductDetailsParams> getProductDetailsParamsList() {
        return productDetailsParamsList;
    }

    String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }

    public static final class Builder {
        private List<ProductDetailsParams> productDetailsParamsList;
        private String obfuscatedAccountId;
        private String obfuscatedProfileId;

        private Builder() {
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            this.productDetailsParamsList = productDetailsParamsList;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId) {
            this.obfuscatedProfileId = obfuscatedProfileId;
            return this;
        }

        public BillingFlowParams build() {
            if (productDetailsParamsList == null || productDetailsParamsList.isEmpty()) {
                throw new IllegalArgumentException("Details of the products must be provided");
            }
            // Unlike the library, whose build also rejects a list of products that differ in
            // product type, this loop checks only for null entries, so a mix of in-app and
            // subscription products passes here.
            for (ProductDetailsParams params : productDetailsParamsList) {
                if (params == null) {
                    throw new IllegalArgumentException("ProductDetailsParams must not be null");
                }
            }
            return new BillingFlowParams(
                    Collections.unmodifiableList(new ArrayList<>(productDetailsParamsList)),
                    obfuscatedAccountId, obfuscatedProfileId);
        }
    }

    public static final class ProductDetailsParams {
        private final ProductDetails productDetails;
        private final String offerToken;

        private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        ProductDetails getProductDetails() {
            return productDetails;
        }

        String getOfferToken() {
            return offerToken;
        }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            private Builder() {
            }

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            public ProductDetailsParams build() {
                if (productDetails == null) {
                    throw new IllegalArgumentException("ProductDetails is required for constructing ProductDetailsParams");
                }
                if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType())
                        && (offerToken == null || offerToken.isEmpty())) {
                    throw new IllegalArgumentException("offerToken is required for constructing ProductDetailsParams for subscriptions");
                }
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }
    }
}
