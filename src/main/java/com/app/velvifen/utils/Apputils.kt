/*
 * Static holder shared by every screen. It keeps string constants for prices, preference keys and
 * intent extras, plus request codes and mutable flags and image lists. It also offers helpers for
 * toasts, a single progress dialog, connectivity and clearing the cache. All state sits in the
 * companion object, so it lasts as long as the process.
 */
package com.app.velvifen.utils

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import com.app.velvifen.R
import com.app.velvifen.viewModels.BGImageModel
import com.app.velvifen.viewObjects.response.RandomImagesResponseVo

/**
 * App-wide constants, keys, shared state and small helpers (toasts, the one loader dialog,
 * connectivity, cache).
 */
class Apputils {

    companion object {
        const val FREE = "free"
        const val PAID = "paid"

        // preference keys
        const val USER_SUBSCRIBED = "user_subscribed"
        const val IS_FIRST_FREE = "is_first_free"
        const val CHECK_SUBSCRIPTION_TIME = "check_subscription_time"
        const val SELECTED_TIME = "selected_time"
        const val BG_APPLIED = "bg_applied"

        // intent extras
        const val IMAGESLIST = "images_list"
        const val FULLIMAGES = "full_images"
        const val IDLIST = "id_list"
        const val CONTENT_STATUS = "content_status"
        const val LIVE_STATUS = "live_status"
        const val SELECTED_WALLPAPER = "selected_wallpaper"
        const val PAGE_TYPE = "page_type"

        const val PREMIUM_RESULT = 155
        // the same request code TestBgActivity uses, so both screens manage one alarm
        const val codeVal = 256

        // tags of the background images
        const val LIVE_WALLPAPER = "live"
        const val PHOTO_WALLPAPER = "photo"
        const val INSPIRATION_WALLPAPER = "inspiration"
        const val PATWA_WALLPAPER = "patwa"

        // 0 blocks screenshots (FLAG_SECURE)
        var flagShowScreen = 0

        // display flags of the automatic wallpapers, "0" or "1"
        var livewallpaper = "0"
        var photowallpaper = "0"
        var inspirationwallpaper = "0"
        var patwaWallpaper = "0"

        /**
         * These lists start empty, and Apputils itself never fills or reads them.
         */
        var BGPOSITION = 0
        val BACKGROUND_IMAGES_URLS = ArrayList<BGImageModel>()
        val inspireWallImages = ArrayList<RandomImagesResponseVo.inspireWallpapers>()
        val liveWallImages = ArrayList<RandomImagesResponseVo.LiveWallpaper>()
        val photoWallImages = ArrayList<RandomImagesResponseVo.photoWallpaper>()
        val patwaWallImages = ArrayList<RandomImagesResponseVo.patwaWallpaper>()

        val loginAndRegBackgroundImagesArray =
            intArrayOf(R.drawable.login_bg_1, R.drawable.login_bg_2, R.drawable.login_bg_3)

        /**
         * The one loader dialog; at most one is held, because showLoader hides the previous one
         * first.
         */
        private var loader: Dialog? = null

        fun showLoader(activity: Activity, message: String) {
            // Because of this, two overlapping requests share one dialog, and the first hideLoader
            // closes it while the other request may still be running.
            hideLoader()
            val dialog = ProgressDialog(activity)
            dialog.setMessage(message)
            // Not cancellable by the user, so only hideLoader removes it.
            dialog.setCancelable(false)
            dialog.show()
            loader = dialog
        }

        fun hideLoader() {
            try {
                // Only a showing dialog is dismissed. The reference is dropped in every case, so a
                // second call does nothing.
                loader?.takeIf { it.isShowing }?.dismiss()
            } catch (e: Exception) {
                // the loader's activity is already gone
            }
            loader = null
        }

        fun showShortToast(context: Context, message: String?) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        fun showLongToast(context: Context, message: String?) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }

        fun isNetworkAvailable(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // True only when there is an active network that reports itself connected; no active
            // network gives false.
            return manager.activeNetworkInfo?.isConnected == true
        }

        fun deleteCache(context: Context) {
            // Deletes everything under cacheDir, including the photo copy the profile screen
            // writes there. listFiles returns null for an unreadable directory, and then nothing
            // is deleted.
            context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        }
    }
}
