// Stand-in for Google Play Billing Library (7.x API): a small working replacement of the members this app calls.
// It never sells anything: no call here produces a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A billing client for a store that is not there. It connects, lists prices from a small table of its
 * own, reports that nothing was ever bought, and every purchase flow it starts ends with the user
 * cancelling. Callbacks are posted to the main looper.
 */
public final class BillingClient {

    /**
     * Only four response codes are defined in this stub, while the Play Billing Library has more,
     * such as ITEM_ALREADY_OWNED.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;

        private ConnectionState() {
        }
    }

    /** Price of every one-time product (a single issue), in micros of HKD. */
    private static final long ONE_TIME_PRICE_MICROS = 28_000_000L;
    /** Subscriptions on sale: product id to {billing period in months, price in micros of HKD}. */
    private static final Map<String, long[]> SUBSCRIPTIONS = new LinkedHashMap<>();

    static {
        // Products and prices are fixed in this stub, whereas the Play Billing Library reads them
        // from the products set up for the app in Play.
        SUBSCRIPTIONS.put("subscribe_1", new long[]{3, 78_000_000L});
        SUBSCRIPTIONS.put("subscribe_2", new long[]{6, 148_000_000L});
        SUBSCRIPTIONS.put("subscribe_3", new long[]{12, 268_000_000L});
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener");
        }
        final int state = connectionState;
        if (state == ConnectionState.CONNECTED) {
            post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
            return;
        }
        if (state == ConnectionState.CONNECTING) {
            post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR,
                    "Client is already in the process of connecting to billing service.")));
            return;
        }
        if (state == ConnectionState.CLOSED) {
            post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR,
                    "Client was already closed and can't be reused. Please create another instance.")));
            return;
        }
        connectionState = ConnectionState.CONNECTING;
        post(() -> {
            if (connectionState != ConnectionState.CONNECTING) {
                return; // ended before the connection came up
            }
            connectionState = ConnectionState.CONNECTED;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    /** Answers with the purchases owned: there never are any. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        final BillingResult billingResult;
        if (connectionState != ConnectionState.CONNECTED) {
            billingResult = notConnected();
        } else if (!isKnownType(params.getProductType())) {
            billingResult = result(BillingResponseCode.DEVELOPER_ERROR, "Invalid product type.");
        } else {
            billingResult = result(BillingResponseCode.OK, "");
        }
        post(() -> listener.onQueryPurchasesResponse(billingResult, new ArrayList<>()));
    }

    /** Answers with the details of each requested product found in the price table. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        final BillingResult billingResult;
        final List<ProductDetails> detailsList = new ArrayList<>();
        if (connectionState != ConnectionState.CONNECTED) {
            billingResult = notConnected();
        } else {
            BillingResult answer = result(BillingResponseCode.OK, "");
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                if (!isKnownType(product.getProductType())) {
                    answer = result(BillingResponseCode.DEVELOPER_ERROR, "Invalid product type.");
                    detailsList.clear();
                    break;
                }
                ProductDetails details = lookUp(product.getProductId(), product.getProductType());
                if (details != null) {
                    detailsList.add(details);
                }
            }
            billingResult = answer;
        }
        post(() -> listener.onProductDetailsResponse(billingResult, detailsList));
    }

    /**
     * Starts a purchase flow. It is accepted (OK) when the products are on sale, and then always ends
     * with the user cancelling: the purchases-updated listener gets USER_CANCELED and no purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity argument is ignored in this stub, whereas the Play Billing Library shows
        // its purchase screen over that activity.
        if (connectionState != ConnectionState.CONNECTED) {
            return notConnected();
        }
        for (BillingFlowParams.ProductDetailsParams item : params.getProductDetailsParamsList()) {
            ProductDetails details = item.getProductDetails();
            ProductDetails onSale = lookUp(details.getProductId(), details.getProductType());
            if (onSale == null) {
                return result(BillingResponseCode.DEVELOPER_ERROR, "Product is not on sale: " + details.getProductId());
            }
            if (ProductType.SUBS.equals(details.getProductType()) && !hasOffer(onSale, item.getOfferToken())) {
                return result(BillingResponseCode.DEVELOPER_ERROR, "Unknown offer token: " + item.getOfferToken());
            }
        }
        post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                result(BillingResponseCode.USER_CANCELED, "User canceled the purchase flow."), null));
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        final BillingResult billingResult;
        if (connectionState != ConnectionState.CONNECTED) {
            billingResult = notConnected();
        } else if (params.getPurchaseToken().isEmpty()) {
            billingResult = result(BillingResponseCode.DEVELOPER_ERROR, "Invalid purchase token.");
        } else {
            billingResult = result(BillingResponseCode.OK, "");
        }
        post(() -> listener.onAcknowledgePurchaseResponse(billingResult));
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult notConnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    private static boolean isKnownType(String productType) {
        return ProductType.INAPP.equals(productType) || ProductType.SUBS.equals(productType);
    }

    private static boolean hasOffer(ProductDetails details, String offerToken) {
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers == null || offerToken == null) {
            return false;
        }
        for (ProductDetails.SubscriptionOfferDetails offer : offers) {
            if (offer.getOfferToken().equals(offerToken)) {
                return true;
            }
        }
        return false;
    }

    /** The product as the price table sells it, or null when it is not on sale with that type. */
    private static ProductDetails lookUp(String productId, String productType) {
        if (productId == null || productId.isEmpty()) {
            return null;
        }
        long[] subscription = SUBSCRIPTIONS.get(productId);
        if (ProductType.SUBS.equals(productType)) {
            if (subscription == null) {
                return null;
            }
            // The stub builds each subscription's single offer token itself, so subscribe_1 gives
            // period P3M and token offer-subscribe_1-P3M; the library hands out tokens that come
            // from Play.
            String period = "P" + subscription[0] + "M";
            ProductDetails.PricingPhase phase = new ProductDetails.PricingPhase(formatPrice(subscription[1]));
            ProductDetails.SubscriptionOfferDetails offer = new ProductDetails.SubscriptionOfferDetails(
                    "offer-" + productId + "-" + period,
                    new ProductDetails.PricingPhases(Collections.singletonList(phase)));
            List<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
            offers.add(offer);
            return new ProductDetails(productId, ProductType.SUBS, null, offers);
        }
        // A subscription id asked for as a one-time product gives null here, and any other
        // non-empty id sells as a one-time product at the fixed price.
        if (ProductType.INAPP.equals(productType) && subscription == null) {
            return new ProductDetails(productId, ProductType.INAPP,
                    new ProductDetails.OneTimePurchaseOfferDetails(formatPrice(ONE_TIME_PRICE_MICROS)), null);
        }
        return null;
    }

    private static String formatPrice(long micros) {
        // The stub formats the price itself, rounding half up to two places, so 78_000_000 micros
        // gives "HK$ 78.00"; the library takes the formatted price from Play.
        return "HK$ " + BigDecimal.valueOf(micros, 6).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (pendingPurchasesParams == null || !pendingPurchasesParams.isOneTimeProductsEnabled()) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(listener);
        }
    }
}
