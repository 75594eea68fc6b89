/*
 * Scales an image to the screen size and sets it as the home or lock screen wallpaper through
 * WallpaperManager. The companion functions share no state, and each one reads the screen size
 * again on every call. The home-screen functions pick how to measure the screen by API level, then
 * stretch the source bitmap to exactly that width and height before writing it. The lock-screen
 * functions need API 24 or higher, because only the flagged setBitmap overload can target the lock
 * screen.
 */
package com.app.velvifen.utils

import android.app.Activity
import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.hardware.display.DisplayManager
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.WindowManager
import android.widget.ImageView
import java.io.IOException

/**
 * Static helpers that write a bitmap to the home or lock screen through WallpaperManager. Each one
 * returns the manager once the bitmap is written, and null when the write fails or is not supported.
 */
class WallpaperUtil {
    companion object {

        //The below methods helps to set the image as a wallpaper to the Main Screen
        fun setMainScreenWallpaper(context: Context?, imageView: ImageView, message: String): WallpaperManager? {
            val manager: WallpaperManager
            manager = WallpaperManager.getInstance(context)
            try {
                val displayWidth: Int
                val displayHeight: Int

                //code for devices using API 30(Android 11) and above...
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val displayMetrics = DisplayMetrics()
                    // A null context throws NullPointerException here, which the catch below turns
                    // into a null result.
                    val display = context!!.display
                    display!!.getRealMetrics(displayMetrics)
                    displayWidth = displayMetrics.widthPixels
                    displayHeight = displayMetrics.heightPixels
                    Log.e("displayMetricsInR",
                        "$displayHeight"+ " and "+"$displayWidth")
                }

                //code for devices below API 30(Android 11)...
                else{
                    val wm = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                    val displayMetrics = DisplayMetrics()
                    // The older path uses getMetrics, which can report a smaller app area than the
                    // real screen, so the wallpaper size may differ between API levels.
                    wm!!.defaultDisplay.getMetrics(displayMetrics)
                    displayHeight = displayMetrics.heightPixels
                    displayWidth = displayMetrics.widthPixels
                    Log.e("displayMetrics",
                        "$displayHeight"+" and "+"$displayWidth")

                }

                // The cast needs the ImageView to hold a BitmapDrawable, and scaling ignores
                // aspect ratio, so a 1000x1000 image on a 1080x2400 screen is stretched 2.4 times
                // vertically but only 1.08 times horizontally.
                val bitmap = Bitmap.createScaledBitmap(
                    (imageView.drawable as BitmapDrawable).bitmap,
                    displayWidth,
                    displayHeight,
                    true
                )
                // The flagged setBitmap overload needs API 24: null crops nothing, true allows
                // backup, and FLAG_SYSTEM writes only the home screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    manager.setWallpaperOffsetSteps(1f, 1f)
                    manager.suggestDesiredDimensions(displayWidth, displayHeight)
                    manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
                } else {
                    manager.setWallpaperOffsetSteps(1f, 1f)
                    manager.suggestDesiredDimensions(displayWidth, displayHeight)
                    // Below API 24 there is a single wallpaper, so this write also shows on the
                    // lock screen.
                    manager.setBitmap(bitmap)
                }
                return manager
            } catch (e: NullPointerException) {
                // Failures are only printed; the caller tells them by the null result.
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        //The below methods helps to set the image as a wallpaper to the Lock Screen
        fun setLockScreenWallpaper(
            activity: Activity?,
            imageView: ImageView,
            message: String
        ): WallpaperManager? {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val manager: WallpaperManager
                manager = WallpaperManager.getInstance(activity)
                // activity must not be null, because this !! sits outside the try and a null would
                // throw to the caller; resources.displayMetrics may leave out system bar areas.
                val displayMetrics = activity!!.resources.displayMetrics
                val displayWidth = displayMetrics.widthPixels
                val displayHeight = displayMetrics.heightPixels
                val bitmap = Bitmap.createScaledBitmap(
                    (imageView.drawable as BitmapDrawable).bitmap,
                    displayWidth,
                    displayHeight,
                    true
                )
                try {
                    // FLAG_LOCK changes only the lock screen, and false excludes this wallpaper
                    // from backup.
                    manager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_LOCK)
                    return manager
                } catch (e: IOException) {
                    // The IOException message is shown to the user as a toast as well as logged.
                    Apputils.showShortToast(activity, e.message.toString())
                    Log.e("getInsideWallExecption", e.message.toString())
                }
            } else {
                // Below API 24 there is no separate lock wallpaper, so the call only reports this
                // and returns null.
                Log.e("getInsideWallExecption", "Not supported with the version")
                Apputils.showShortToast(activity!!, "Not supported with the version")
            }
            return null
        }

        //The below methods helps to set the BitMap as a wallpaper to the Main Screen
        fun setMainScreenWallpaperByBitmap(context: Context?, bitmap: Bitmap): WallpaperManager? {
            val manager: WallpaperManager
            manager = WallpaperManager.getInstance(context)
            try {
                val displayWidth: Int
                val displayHeight: Int
                //code for devices using API 30(Android 11) and above...
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val displayMetrics = DisplayMetrics()
                    // Getting the display from DisplayManager works for any context, unlike
                    // context.display in setMainScreenWallpaper.
                    val display = context!!.getSystemService(DisplayManager::class.java).getDisplay(Display.DEFAULT_DISPLAY)
                    display!!.getRealMetrics(displayMetrics)
                    displayWidth = displayMetrics.widthPixels
                    displayHeight = displayMetrics.heightPixels
                }
                else{
                    val displayMetrics = context!!.resources.displayMetrics
                    displayWidth = displayMetrics.widthPixels
                    displayHeight = displayMetrics.heightPixels
                }

                // This scaled copy shadows the bitmap parameter, so all writes below use the
                // display-sized version.
                val bitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    displayWidth,
                    displayHeight,
                    true
                )

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Offset steps are 0 here but 1 in setMainScreenWallpaper, so the two
                    // home-screen functions send the launcher different hints for the same display
                    // size.
                    manager.setWallpaperOffsetSteps(0f, 0f)
                    manager.suggestDesiredDimensions(displayWidth, displayHeight)
                    manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
                } else {
                    // The pre-24 path writes without offset or size hints.
                    manager.setBitmap(bitmap)
                }
                return manager
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        //The below methods helps to set the BitMap as a wallpaper to the Lock Screen
        fun setLockScreenWallpaperByBitmap(activity: Activity?, bitmap: Bitmap): WallpaperManager? {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val manager: WallpaperManager
                manager = WallpaperManager.getInstance(activity)
                try {
                    // This bitmap is written as given, without scaling to the screen; below API 24
                    // the function returns null without logging or a toast.
                    manager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_LOCK)
                    return manager
                }catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return null
        }
    }

}
