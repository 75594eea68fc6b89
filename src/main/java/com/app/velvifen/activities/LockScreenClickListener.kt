/*
 * Lock-screen counterpart of HomeScreenClickListener. The dialog dismissal, flag reset and
 * download count are the same, but the delayed work is LockScreenWallpaperRunnable rather than an
 * inline apply.
 */
package com.app.velvifen.activities

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView

/**
 * Lock-screen option of the apply dialog: counts the download, then applies through
 * LockScreenWallpaperRunnable once the loader is up.
 */
class LockScreenClickListener(
    val activity: PreviewActivity,
    private val id: String,
    val previewImage: ImageView,
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        activity.appliedWallpaper = false
        activity.appliedFromApi = false
        activity.setDownloadCount(id)
        // The runnable receives this listener itself, whose activity and previewImage are public
        // vals, unlike id and dialog.
        Handler(Looper.getMainLooper()).postDelayed(LockScreenWallpaperRunnable(this), activity.alertDialy.toLong())
    }
}
