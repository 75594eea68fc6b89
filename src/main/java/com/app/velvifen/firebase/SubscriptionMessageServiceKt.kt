/*
 * Handles incoming Firebase data messages by reading the "currentStatus" entry, turning it into a
 * list of SubscriptionStatus objects and logging each sku. Token refreshes are only logged.
 * Nothing is kept between calls, so each message is handled on its own.
 */
package com.app.velvifen.firebase

import android.util.Log

import com.app.velvifen.utils.SubscriptionStatus
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class SubscriptionMessageServiceKt : FirebaseMessagingService() {

    private val TAG = "SubscriptionMsgService"
    private val REMOTE_MESSAGE_SUBSCRIPTIONS_KEY = "currentStatus"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val getData = remoteMessage.data
        Log.e("getData", getData.toString())
        // A message with an empty data map is skipped without any logging under TAG.
        if(!getData.isEmpty()) {

            val subsStatusList: List<SubscriptionStatus>?
            // Go through each subscription
            subsStatusList = if(getData.containsKey(REMOTE_MESSAGE_SUBSCRIPTIONS_KEY))
                SubscriptionStatus.listFromJsonString(getData[REMOTE_MESSAGE_SUBSCRIPTIONS_KEY])
            else
                null

            // Null here covers both a missing "currentStatus" key and a null result from
            // listFromJsonString.
            if (subsStatusList == null) {
                Log.e(TAG, "Invalid subscription data")
            }
            else {
                for (subsStatus in subsStatusList) {
                    // A status with a null sku throws here, which stops the loop for the remaining
                    // statuses.
                    Log.e(TAG, subsStatus.sku!!)
                }
            }
        }
    }

    override fun onNewToken(s: String) {

        Log.i("SellerFirebaseService ", "Refreshed token " + s)

        super.onNewToken(s)
    }
}
