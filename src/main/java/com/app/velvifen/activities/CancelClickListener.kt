/*
 * Closes the apply dialog without counting a download or changing any wallpaper.
 */
package com.app.velvifen.activities

import android.app.Dialog
import android.view.View

class CancelClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
