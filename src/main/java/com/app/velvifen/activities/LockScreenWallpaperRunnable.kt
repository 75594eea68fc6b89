/*
 * Sets the lock-screen wallpaper from the listener's preview image and marks the activity's
 * appliedWallpaper flag. If the server hit has already set appliedFromApi, it also hides the
 * loader and shows a success toast.
 */
package com.app.velvifen.activities

import com.app.velvifen.utils.Apputils
import com.app.velvifen.utils.WallpaperUtil

class LockScreenWallpaperRunnable(private val listener: LockScreenClickListener) : Runnable {

    override fun run() {
        WallpaperUtil.setLockScreenWallpaper(listener.activity, listener.previewImage, "")
        listener.activity.appliedWallpaper = true
        if (listener.activity.appliedFromApi && listener.activity.appliedWallpaper) {
            Apputils.hideLoader()
            Apputils.showShortToast(listener.activity, "Wallpaper applied successfully")
        }
    }
}
