package com.app.velvifen.firebase

import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Firebase messaging service that logs refreshed registration tokens and incoming messages.
 */
class SellerFirebaseService : FirebaseMessagingService() {

    /**
     * Firebase calls this whenever the registration token changes. The new token is logged and
     * then handed to sendRegistrationToServer.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.i("SellerFirebaseService ", "Refreshed token :: $token")
        sendRegistrationToServer(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // The message is logged through RemoteMessage.toString; nothing else is done with its
        // data.
        Log.i("SellerFirebaseService ", "Message :: " + message)
    }

    private fun sendRegistrationToServer(token: String?) {
        // Sending the token to a server is not implemented.
    }
}
