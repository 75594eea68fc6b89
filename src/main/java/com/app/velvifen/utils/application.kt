/*
 * Application subclass that keeps the live wallpaper's GIF only in memory, so getGif returns null
 * after a process restart until setGif runs again.
 */
package com.app.velvifen.utils

import android.app.Application

/**
 * Holds the GIF (path or URL) that AleaService shows as the live wallpaper.
 */
class application : Application() {
    private var gifPath: String? = null

    fun setGif(path: String) {
        gifPath = path
    }

    fun getGif(): String? = gifPath
}
