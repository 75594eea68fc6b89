// Stand-in for Google Play Billing 3.x ConsumeResponseListener (not served); the app only declares one.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
