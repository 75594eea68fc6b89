/*
 * Factory for a BillingClient wired to the given listener with pending purchases enabled; the
 * caller starts and ends its connection.
 */
package com.app.velvifen.utils

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * Builds a new BillingClient on every call: each screen connects its own and ends it in onDestroy.
 */
class BillingClientSetup {
    companion object {
        fun getInstance(context: Context, listener: PurchasesUpdatedListener): BillingClient {
            return BillingClient.newBuilder(context).setListener(listener).enablePendingPurchases().build()
        }
    }
}
