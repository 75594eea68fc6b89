/*
 * Live-wallpaper service whose engine loads the GIF named by the application object through Glide
 * and draws its frames onto the wallpaper surface. The engine acts as the GifDrawable's callback,
 * and every invalidateDrawable redraws while the wallpaper is visible. Visibility changes start
 * and stop the animation. Loading begins when the surface is created, and the request is cleared
 * when the engine is destroyed.
 */
package com.app.velvifen.utils

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Live wallpaper that plays the GIF stored through application.setGif.
 */
class AleaService : WallpaperService() {

    override fun onCreateEngine(): Engine = GifEngine()

    inner class GifEngine : Engine(), Drawable.Callback {
        // Null until Glide delivers the GIF, and null again after the load is cleared; drawFrame
        // does nothing while it is null.
        private var gif: GifDrawable? = null

        private val target = object : CustomTarget<GifDrawable>() {
            override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
                gif = resource
                // the drawable asks for each new frame through invalidateDrawable
                resource.callback = this@GifEngine
                resource.setLoopCount(GifDrawable.LOOP_FOREVER)
                // If the wallpaper is hidden when loading finishes, onVisibilityChanged starts the
                // animation later; the first frame is still drawn now.
                if (isVisible) resource.start()
                drawFrame()
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                gif?.stop()
                gif = null
            }
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            Glide.with(applicationContext).asGif().load((application as application).getGif()).into(target)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            if (visible) {
                gif?.start()
                drawFrame()
            } else
                gif?.stop()
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            gif?.stop()
            super.onSurfaceDestroyed(holder)
        }

        override fun onDestroy() {
            Glide.with(applicationContext).clear(target)
            super.onDestroy()
        }

        override fun invalidateDrawable(who: Drawable) {
            if (isVisible) drawFrame()
        }

        override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {}

        override fun unscheduleDrawable(who: Drawable, what: Runnable) {}

        private fun drawFrame() {
            val frame = gif ?: return
            // lockCanvas returns null when the surface is not ready, and the frame is then
            // skipped.
            val canvas = surfaceHolder.lockCanvas() ?: return
            try {
                // Black fills any area the GIF leaves transparent. setBounds stretches the GIF to
                // the whole canvas without keeping its aspect ratio.
                canvas.drawColor(Color.BLACK)
                frame.setBounds(0, 0, canvas.width, canvas.height)
                frame.draw(canvas)
            } finally {
                // Placed in finally so the canvas is always posted and unlocked, even if drawing
                // throws.
                surfaceHolder.unlockCanvasAndPost(canvas)
            }
        }
    }
}
