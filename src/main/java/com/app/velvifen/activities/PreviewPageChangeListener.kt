/*
 * Writes each newly selected page index of the preview ViewPager to the log at error level under
 * the tag previewPage; the two scrolling callbacks do nothing.
 */
package com.app.velvifen.activities

import android.util.Log
import androidx.viewpager.widget.ViewPager

/**
 * Logs the preview pager's page changes.
 */
class PreviewPageChangeListener : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        Log.e("previewPage", position.toString())
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
