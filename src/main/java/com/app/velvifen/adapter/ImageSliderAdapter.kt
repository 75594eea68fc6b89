/*
 * Builds a ViewPager page for each downloadImageModel. Each page shows the item's thumbnail at
 * once. Items that are not free are shown to FREE users with a premium overlay. Other items are
 * downloaded with PRDownloader, then decrypted off the main thread with AES/CBC, and the page's
 * image is switched to the decrypted file. The adapter writes back into the shared models (url,
 * alreadyDownloaded, thumb), so pages rebuilt later see the downloaded state. The steps run in a
 * fixed order: download completes, the file is decrypted, thumb is replaced, a main-thread
 * callback fires, and pages are rebuilt through notifyDataSetChanged.
 */
package com.app.velvifen.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.app.velvifen.R
import com.app.velvifen.activities.PreviewActivity
import com.app.velvifen.models.downloadImageModel
import com.app.velvifen.utils.Apputils
import com.app.velvifen.utils.SharedPreference
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.downloader.OnDownloadListener
import com.downloader.OnProgressListener
import com.downloader.OnStartOrResumeListener
import com.downloader.PRDownloader
import com.downloader.Progress
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.snatik.storage.Storage

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import nl.komponents.kovenant.task
import nl.komponents.kovenant.then

/**
 * imagesList is changed in place by the download and decryption steps, so the caller's list sees
 * the new url, thumb and alreadyDownloaded values.
 */
class ImageSliderAdapter(
    private val context: Context,
    private val imagesList: ArrayList<downloadImageModel>, private val fullClickListener: FullClickListener
) : PagerAdapter() {
    private lateinit var inflater: LayoutInflater
    /**
     * Holds the root view of the page that ViewPager last made primary; it stays null until the
     * first setPrimaryItem call.
     */
    var currentView: View? = null
    override fun getCount(): Int {
        return imagesList.size
    }

    /**
     * The object is the root view that instantiateItem returned, so the cast to View holds.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        currentView =`object` as View
    }
    /**
     * instantiateItem uses the page view itself as its key, so a plain identity check is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * POSITION_NONE makes every notifyDataSetChanged destroy and re-create all pages, so each page
     * is rebuilt from the current model values.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val sharedPreference = SharedPreference(context)
        val userSubStatus =
            sharedPreference.getValueString(Apputils.USER_SUBSCRIBED)
        // The view is inflated without a parent; it is attached to the pager further down with
        // addView.
        val imageLayout: View = inflater.inflate(R.layout.full_screen_wallpaper, null)
        val gotoPayment = imageLayout.findViewById<Button>(R.id.gotopayment)
        gotoPayment.setOnClickListener {
            fullClickListener.onPaymentClick()
        }
        val downloadLayout =
            imageLayout.findViewById<ConstraintLayout>(R.id.downloadImageLayout)
        val premium_layout = imageLayout.findViewById<LinearLayout>(R.id.premiumContentLayout)
        val loader = imageLayout.findViewById<CircularProgressIndicator>(R.id.imageLoader)
        val imagePreview = imageLayout.findViewById<ImageView>(R.id.fullImagePreview)
        val model = imagesList[position]

        // Shows the decrypted image once decryption of this page's file has finished
        val decryptedListener = object : decreyptedListener {
            override fun ondecrypted(url: File, ps: Int) {
                // The decryption step passes back the position it was started with; results for
                // any other page are ignored.
                if (ps == position) {
                    if (context is PreviewActivity && !context.isFinishing) {
                        // By the time this runs, decryption has replaced model.thumb with the
                        // decrypted file's path, so this loads the decrypted image.
                        Glide.with(context)
                            .asBitmap()
                            .load(model.thumb)
                            .into(object : CustomTarget<Bitmap?>() {

                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap?>?
                                ) {
                                    Log.e("hereBitmap", "coming\n"+model.thumb)
                                    // Rebuilds every page; the new page for this position takes
                                    // the alreadyDownloaded branch and loads the updated thumb.
                                    notifyDataSetChanged()
                                    imagePreview.setImageBitmap(
                                        resource
                                    )
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {

                                }
                            })
                    }
                }


            }
        }
        // Shows whatever thumb holds right now, either the original thumbnail or an earlier
        // decrypted path.
        Glide.with(context)
            .load(imagesList[position].thumb)
            .into(imagePreview)

        Log.e("getHereUserStatus", userSubStatus.toString() + "")

        // Access is granted when the item is free ("1") or the user is PAID. For example, isFree
        // "0" with a PAID status still enters this branch.
        if (imagesList[position].isFree == "1" || userSubStatus.equals(Apputils.PAID)) {
            premium_layout.visibility = View.GONE
            // onDownloadComplete sets alreadyDownloaded, so pages re-created after a download skip
            // downloading again.
            if (imagesList[position].alreadyDownloaded) {
                Log.e("status$position", "already Downloaded")
                downloadLayout.visibility = View.GONE
                if (context is PreviewActivity && !context.isFinishing) {
                    Glide.with(context)
                        .load(imagesList[position].thumb)
                        .into(imagePreview)
                } else {
                    Log.e("emptyStack", "to do")
                }


            } else if (imagesList[position].download) {
                Log.e("status $position", "working here")
                // The file name is the last path segment of url, so ".../a/pic.bin" is saved as
                // cacheDir/Downloads/pic.bin; a null url throws here.
                PRDownloader.download(
                    imagesList[position].url,
                    context.cacheDir.absolutePath + "/Downloads/",
                    imagesList[position].url!!.substring(imagesList[position].url!!.lastIndexOf('/') + 1)
                ).build()
                    .setOnProgressListener(object : OnProgressListener {
                        override fun onProgress(progress: Progress) {
                            // without a content length the total is 0 or -1 and there is no percentage
                            if (progress.totalBytes <= 0) return
                            // Worked example: 512 of 2048 bytes gives 512*100/2048 = 25, so the
                            // bar reads 25 of 100.
                            val status = progress.currentBytes * 100 / progress.totalBytes
                            loader.max = 100
                            loader.progress = status.toInt()
                            Log.e("progress$position", status.toString())
                        }
                    })
                    .setOnStartOrResumeListener(OnStartOrResumeListener {
                        downloadLayout.visibility = View.VISIBLE
                        Log.e("progress$position", "Started")
                    })
                    .start(object : OnDownloadListener {
                        override fun onDownloadComplete() {
                            // url now points at the local cached file rather than the remote
                            // address.
                            model.url =
                                context.cacheDir.absolutePath + "/Downloads/"+model.url!!.substring(model.url!!.lastIndexOf('/') + 1)
                            model.alreadyDownloaded = true
                            // Decryption runs asynchronously, so the progress layout is hidden
                            // before the decrypted image appears.
                            decryption(File(model.url.toString()),position,decryptedListener)

                            downloadLayout.visibility = View.GONE
                            Log.e(
                                "progress$position",
                                model.url + "\n" + model.thumb
                            )
                        }

                        // On error only the progress layout is hidden; alreadyDownloaded stays
                        // false.
                        override fun onError(error: com.downloader.Error?) {
                            downloadLayout.visibility = View.GONE
                        }
                    })
            } else {
                Log.e("status$position", "already in progress")
            }
        } else if (imagesList[position].isFree == "0" && userSubStatus.equals(Apputils.FREE)) {

            premium_layout.visibility = View.VISIBLE

        } else premium_layout.visibility = View.GONE
        (container as ViewPager).addView(imageLayout, 0)
        return imageLayout
    }

    /**
     * Undoes the addView from instantiateItem.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View?)
    }

    // Decrypts the downloaded Base64 AES file in the background and stores the result next to it
    fun decryption(file: File, position: Int, listener: decreyptedListener) {

        // The body runs on Kovenant's background worker. Any exception thrown inside it goes to
        // the fail block instead of crashing.
        task {
            val keyString = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER".toByteArray(charset("UTF-8"))
            // CBC needs a 16-byte IV, the AES block size, or cipher.init throws.
            val ivString = "1234567890123456".toByteArray(charset("UTF-8"))
            // The file is read as text and Base64-decoded, so it must hold Base64 text of the
            // ciphertext, not raw bytes.
            val encryptedData = Storage(context).readFile(file.path)

            val init_vector =
                IvParameterSpec(ivString)
            val secretKeySpec = SecretKeySpec(keyString, "AES")
            val input =
                Base64.decode(encryptedData, android.util.Base64.DEFAULT)


            val cipher =
                Cipher.getInstance("AES/CBC/PKCS5Padding")
            // A wrong key or corrupt data shows up as a padding error while saveDecryptFile reads
            // the stream's final block.
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, init_vector)
            val cIn: CipherInputStream = CipherInputStream(
                ByteArrayInputStream(
                    input
                ), cipher
            )

            // The output path adds the model's extension to the cached file, so pic.bin with "jpg"
            // becomes pic.bin.jpg.
            val decryptedFile = saveDecryptFile(
                cIn,
                file.absolutePath + "." + imagesList[position].extenstion
            )
            // thumb is replaced before the callback is posted, so both the listener and any
            // rebuilt page load the decrypted file.
            imagesList[position].thumb = decryptedFile!!.absolutePath.toString()
            // The listener loads the image with Glide, whose target calls belong on the main thread.
            Handler(Looper.getMainLooper()).post { listener.ondecrypted(decryptedFile, position) }

            Log.e("decryptedFile", "file here >> " + decryptedFile.absolutePath.toString())
        } then {
            Log.e("status", "finished")
        } fail {
            Log.e("status", "failed\n" + it.message)
        }


    }

    /**
     * Copies the decrypted stream into the file at path, creating or overwriting it, and returns
     * that File; in this code the result is never null.
     */
    private fun saveDecryptFile(
        cin: CipherInputStream,
        path: String
    ): File? {
        val file = File(path)
        val out: FileOutputStream = FileOutputStream(file)
        try {
            // Reads in 1 KB chunks until read returns -1; the cipher's final block and padding are
            // handled on that last read.
            val buffer = ByteArray(1024)
            var length = 0
            while (cin.read(buffer).also { length = it } >= 0) {
                out.write(buffer, 0, length)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Rethrowing makes the surrounding task fail rather than report a half-written file as
            // success.
            throw e
        } finally {
            // flush and close run in finally, so the output stream is closed even when copying
            // fails.
            try {
                out.flush()
                out.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        out.close()
        return file
    }

    interface UpdateListener {
        fun onUpdate(position: Int)
    }

    /**
     * Implemented by the caller to react when the page's payment button is tapped.
     */
    interface FullClickListener {
        fun onPaymentClick()
    }

    /**
     * decryption calls this on the main thread with the decrypted file and the position it was
     * started for.
     */
    interface decreyptedListener {
        fun ondecrypted(url: File, position: Int)
    }
}
