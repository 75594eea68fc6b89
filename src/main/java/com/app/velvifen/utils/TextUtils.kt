/*
 * Static text helpers: one paints a TextView with a fixed three-colour gradient, and the other
 * turns a colon-separated hex digest into Base64 and logs it.
 */
package com.app.velvifen.utils

import android.graphics.Color
import android.util.Base64
import android.util.Log
import android.widget.TextView
import com.captaindroid.tvg.Tvg

class TextUtils {

    companion object {
        fun changeColorToGradient(txtView: TextView) {
            Tvg.change(
                txtView,
                arrayOf<Int>(
                    Color.parseColor("#DF667ce7"),
                    Color.parseColor("#DF6f61c1"),
                    Color.parseColor("#DF754da5")
                ).toIntArray()
            )
        }

        /**
         * Each colon-separated pair becomes one byte, for example "AB" gives 0xAB = 171, which
         * toByte wraps to -85. A part that is not hex makes Integer.decode throw.
         */
        fun hashFromSHA1(sha1: String) {
            // Convert to byte array
            val sha1Bytes = sha1.split(":".toRegex()).toTypedArray()
            val bytes = ByteArray(sha1Bytes.size)
            for (i in bytes.indices) {
                bytes[i] = Integer.decode("0x" + sha1Bytes[i]).toByte()
            }
            // Use to create our hash
            val hashString = Base64.encodeToString(bytes, Base64.NO_WRAP)
            Log.e("hash : ", hashString)

        }
    }

}
