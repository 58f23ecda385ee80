// Stand-in for Google Play Billing Library (7.x API): a small working replacement of the members this app calls.
// It never sells anything: no call here produces a purchase.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
