/*
 * Parses a JSON array into SubscriptionStatus objects. Only the sku field of each entry is kept,
 * and other JSON fields are ignored.
 */
package com.app.velvifen.utils

import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * One entry of the "currentStatus" list a push message carries.
 */
class SubscriptionStatus {
    var sku: String? = null

    companion object {
        /** The parsed list, or null when the text is missing or not a JSON list of statuses. */
        fun listFromJsonString(json: String?): List<SubscriptionStatus>? {
            return try {
                // Gson returns null for null or empty text, and ?. turns that into a null list
                // rather than an exception.
                Gson().fromJson(json, Array<SubscriptionStatus>::class.java)?.toList()
            } catch (e: JsonParseException) {
                null
            }
        }
    }
}
