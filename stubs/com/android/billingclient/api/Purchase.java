// Stand-in for Google Play Billing Library (7.x API): a small working replacement of the members this app calls.
// It never sells anything: no call here produces a purchase.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A purchase, read from its JSON form. The stand-in billing client never makes one; only code that
 * holds such JSON (e.g. a test) can. Fields read:
 * <ul>
 *   <li>{@code productIds}: array of product ids (a single {@code productId} string is read too)</li>
 *   <li>{@code purchaseState}: one of the {@link PurchaseState} values (default UNSPECIFIED_STATE)</li>
 *   <li>{@code acknowledged}: boolean (default false)</li>
 *   <li>{@code purchaseToken}: string</li>
 *   <li>{@code purchaseTime}: milliseconds since the epoch</li>
 *   <li>{@code obfuscatedAccountId}, {@code obfuscatedProfileId}: strings, returned by
 *       {@link #getAccountIdentifiers()} (null when both are absent)</li>
 * </ul>
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final List<String> products;
    private final int purchaseState;
    private final boolean acknowledged;
    private final String purchaseToken;
    private final long purchaseTime;
    private final AccountIdentifiers accountIdentifiers;

    public Purchase(String json, String signature) throws JSONException {
        JSONObject object = new JSONObject(json);
        this.originalJson = json;
        this.signature = signature;

        List<String> ids = new ArrayList<>();
        JSONArray array = object.optJSONArray("productIds");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } else if (object.has("productId")) {
            ids.add(object.getString("productId"));
        }
        this.products = Collections.unmodifiableList(ids);

        int state = object.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
        if (state != PurchaseState.PURCHASED && state != PurchaseState.PENDING) {
            state = PurchaseState.UNSPECIFIED_STATE;
        }
        this.purchaseState = state;
        this.acknowledged = object.optBoolean("acknowledged", false);
        this.purchaseToken = object.optString("purchaseToken", "");
        this.purchaseTime = object.optLong("purchaseTime", 0L);

        String accountId = object.has("obfuscatedAccountId") && !object.isNull("obfuscatedAccountId")
                ? object.getString("obfuscatedAccountId") : null;
        String profileId = object.has("obfuscatedProfileId") && !object.isNull("obfuscatedProfileId")
                ? object.getString("obfuscatedProfileId") : null;
        this.accountIdentifiers = accountId == null && profileId == null
                ? null : new AccountIdentifiers(accountId, profileId);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public List<String> getProducts() {
        return products;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Purchase)) {
            return false;
        }
        Purchase other = (Purchase) o;
        return originalJson.equals(other.originalJson)
                && (signature == null ? other.signature == null : signature.equals(other.signature));
    }

    @Override
    public int hashCode() {
        return originalJson.hashCode();
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
