/*
 * Handles the home-screen choice in the preview's apply dialog. onClick closes the dialog, resets
 * two flags on PreviewActivity and starts the download count. It then posts apply to the main
 * looper after the activity's alertDialy delay. Subclasses replace only apply, so the dismissal,
 * flag handling and timing stay the same for every option.
 */
package com.app.velvifen.activities

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.app.velvifen.utils.Apputils
import com.app.velvifen.utils.WallpaperUtil

/**
 * Home-screen option of the apply dialog: counts the download, then applies the shown image.
 */
open class HomeScreenClickListener(
    protected val activity: PreviewActivity,
    private val id: String,
    protected val previewImage: ImageView,
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        // Both flags are reset first, so a result left over from an earlier tap cannot satisfy the
        // success check below.
        activity.appliedWallpaper = false
        activity.appliedFromApi = false
        activity.setDownloadCount(id)
        Handler(Looper.getMainLooper()).postDelayed({
            apply()
            activity.appliedWallpaper = true
            // success shows once the download hit has answered too
            if (activity.appliedFromApi && activity.appliedWallpaper) {
                Apputils.hideLoader()
                Apputils.showShortToast(activity, "Wallpaper applied successfully")
            }
        }, activity.alertDialy.toLong())
    }

    open fun apply() {
        WallpaperUtil.setMainScreenWallpaper(activity, previewImage, "")
    }
}
