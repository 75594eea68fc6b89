/*
 * Callback for a tap on a list item, given the view and its position.
 */
package com.app.velvifen.utils

import android.view.View

interface ClickListener {
    fun onClick(view: View, position: Int)
}
