/*
 * Extends the home-screen option so one tap sets both screens: onClick is inherited unchanged and
 * only apply is widened.
 */
package com.app.velvifen.activities

import android.app.Dialog
import android.widget.ImageView
import com.app.velvifen.utils.WallpaperUtil

/**
 * "Both" option of the apply dialog: as the home-screen option, and the lock screen too.
 */
class BothScreensClickListener(activity: PreviewActivity, id: String, previewImage: ImageView, dialog: Dialog) :
    HomeScreenClickListener(activity, id, previewImage, dialog) {

    override fun apply() {
        super.apply()
        // Runs inside the parent's delayed post, after the home wallpaper and before the success
        // check.
        WallpaperUtil.setLockScreenWallpaper(activity, previewImage, "")
    }
}
