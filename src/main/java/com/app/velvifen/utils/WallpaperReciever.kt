/*
 * Sets the home-screen wallpaper, one item per broadcast, from the shared list
 * Apputils.BACKGROUND_IMAGES_URLS at index Apputils.BGPOSITION. Each item names an encrypted
 * image: it is downloaded into the cache with PRDownloader, decrypted on a Kovenant background
 * task into a sibling .jpg, loaded as a bitmap by Glide and handed to WallpaperUtil. Every path
 * that finishes, and each download or decryption failure, calls increatePosition, so the next
 * broadcast moves on. Once the index passes the end, the list is fetched again and replaced, with
 * the index reset to 0. Items keep their downloaded flag and decrypted path, so a later round
 * skips that work.
 */
package com.app.velvifen.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.widget.Toast
import com.app.velvifen.adapter.ImageSliderAdapter
import com.app.velvifen.viewModels.BGImageModel
import com.app.velvifen.viewModels.RandomImagesViewModel
import com.app.velvifen.viewObjects.request.RandomImagesRequestVo
import com.app.velvifen.viewObjects.response.RandomImagesResponseVo
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.snatik.storage.Storage
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then

class WallpaperReciever : BroadcastReceiver() {

    /**
     * Picks one of three routes for the current item. If it already has a decrypted path, that
     * path is set. If only the encrypted file is on disk, either the existing .jpg is used or the
     * file is decrypted. Otherwise the file is downloaded first. The index advances inside those
     * callbacks, not here.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        var bgitem: BGImageModel
        var encryptedImageUrl = ""
        Log.e("CheckWallpaper", "testingComplete")

        // Past the end while the refetch is pending or has failed: go round the list again. An empty
        // list has nothing to set.
        if (Apputils.BGPOSITION > (Apputils.BACKGROUND_IMAGES_URLS.size - 1)) Apputils.BGPOSITION = 0
        if (Apputils.BACKGROUND_IMAGES_URLS.isEmpty()) return
        bgitem = Apputils.BACKGROUND_IMAGES_URLS[Apputils.BGPOSITION]

        Log.e("getitem >> " + Apputils.BGPOSITION, bgitem.lockedImage.toString())
        // Both the encrypted copy and its decrypted .jpg live under the app cache in "Downloads/";
        // a null context throws at the !! here.
        val path: String = context!!.cacheDir!!.absolutePath + "/Downloads/"
        encryptedImageUrl = bgitem.lockedImage!!
        // Keeps the text after the last slash, so ".../wall/abc.enc" is stored as "abc.enc" and
        // decrypts to "abc.enc.jpg".
        val filename: String = encryptedImageUrl.substring(encryptedImageUrl.lastIndexOf('/') + 1)
        if (bgitem.downloaded) {
            setWall(context, bgitem.decrytedImage!!)
        } else {
            val encryptedimage = File(path + filename)
            // Sets the decrypted copy as the wallpaper and keeps its path for the next round.
            val onDecrypted = object : ImageSliderAdapter.decreyptedListener {
                override fun ondecrypted(url: File, position: Int) {
                    bgitem.downloaded = true
                    bgitem.decrytedImage = url.absolutePath
                    setWall(context, bgitem.decrytedImage!!)
                }
            }
            if (encryptedimage.exists()) {
                // Entries built by getRandomBacgroundImages start with an empty decrypted path, so
                // both null and "" mean "not decrypted in this list".
                if (bgitem.decrytedImage != null && bgitem.decrytedImage != "") {
                    bgitem.downloaded = true
                    setWall(context, bgitem.decrytedImage!!)
                } else if (File(encryptedimage.absolutePath + ".jpg").exists()) {
                    bgitem.downloaded = true
                    setWallFromFile(context, File(encryptedimage.absolutePath + ".jpg"))
                } else {
                    // Downloaded but never decrypted (e.g. the process ended in between): decrypt it as
                    // after a download.
                    decryption(context, encryptedimage, onDecrypted)
                }
            } else {
                // Initialised before every download, because this receiver holds no state between
                // broadcasts.
                PRDownloader.initialize(context)
                PRDownloader.download(
                    bgitem.lockedImage, path, filename
                )
                    .build()
                    .start(object : OnDownloadListener {
                        override fun onDownloadComplete() {
                            decryption(context, encryptedimage, onDecrypted)


                        }

                        override fun onError(error: com.downloader.Error?) {
                            Log.e("errorBackground >> ", error.toString())

                            // A failed download is not retried; the item is skipped and the
                            // rotation continues.
                            increatePosition(context)
                        }
                    })


            }


        }
    }

    /**
     * Loads the decrypted image by path. Only the ready callback sets the wallpaper and advances
     * the index. onLoadCleared is empty because the bitmap is used once and not kept.
     */
    private fun setWall(context: Context?, reff: String) {


        Glide.with(context!!)
            .asBitmap()
            .load(reff)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    WallpaperUtil.setMainScreenWallpaperByBitmap(
                        context,
                        resource
                    )
                    increatePosition(context)

                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * With 3 items and index 2, the index becomes 3, which is greater than 2, so a refetch starts.
     * The refetch answers asynchronously; until then the index stays past the end, and onReceive
     * wraps it to 0.
     */
    private fun increatePosition(context: Context?) {
        Apputils.BGPOSITION = Apputils.BGPOSITION + 1
        if (Apputils.BGPOSITION > (Apputils.BACKGROUND_IMAGES_URLS.size - 1)) {

            val sharedPreference =
                SharedPreference(context!!)

            getRandomBacgroundImages(
                sharedPreference.getValueString("session_id")
                    .toString(), context
            )
        }
        Log.e("getVisiblity >> " + Apputils.BGPOSITION, "increased")
    }

    /**
     * Same as setWall but loads from a File. It is used only when the .jpg exists and the item has
     * no recorded path.
     */
    private fun setWallFromFile(context: Context?, reff: File) {


        Glide.with(context!!)
            .asBitmap()
            .load(reff)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    WallpaperUtil.setMainScreenWallpaperByBitmap(
                        context,
                        resource
                    )

                    increatePosition(context)


                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }


    /**
     * Runs off the main thread. It reads the whole encrypted file through Storage, Base64-decodes
     * it, and AES/CBC/PKCS5-decrypts it with key and IV bytes taken from fixed strings. The
     * plaintext is then written to the file's path plus ".jpg". Any exception inside the task goes
     * to the fail branch.
     */
    private fun decryption(context: Context?, file: File, listener: ImageSliderAdapter.decreyptedListener) {
        task {


            /* Get the key. */
            val keyStr = "REPLACE_WITH_32_BYTE_AES_KEY_XXX"
            var key: ByteArray? = null
            // SecretKeySpec takes these bytes as they are, so the AES key size is the UTF-8 byte
            // length of keyStr.
            key = keyStr.toByteArray(Charset.forName("UTF8"))
            var iv: ByteArray? = null
            val ivStr = "1234567890123456"
            iv = ivStr.toByteArray(Charset.forName("UTF8"))
            val storage: Storage = Storage(context!!)




            val ivSpec = IvParameterSpec(iv)
            val keySpec = SecretKeySpec(key, "AES")
            val storagePath: String = file.path
            val bytes = storage.readFile(storagePath)
            // The stored file is Base64 text, not raw ciphertext, so it is decoded before the
            // cipher sees it.
            val ciphertext: ByteArray = Base64.decode(bytes, Base64.DEFAULT)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            val iStream = ByteArrayInputStream(ciphertext)
            // No bytes are decrypted yet; decryption happens as saveDecryptFile reads this stream,
            // so a decryption error surfaces there.
            val cIn = CipherInputStream(iStream, cipher)
            val decr: File = saveDecryptFile(cIn, file.absolutePath + ".jpg")!!
            // The listener sets the wallpaper through Glide, whose target calls belong on the main
            // thread.
            Handler(Looper.getMainLooper()).post { listener.ondecrypted(decr, 0) }
            Log.e("decryptedFile", "file here >> " + decr.absolutePath.toString())


        } then {

            Log.e("status", "finished")
        } fail {
            Log.e("status", "failed\n" + it.message)
            // A file that cannot be decrypted is skipped, as a failed download is.
            Handler(Looper.getMainLooper()).post { increatePosition(context) }
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read reports end of stream. It returns the
     * written file, or throws after deleting it.
     */
    @Throws(IOException::class)
    private fun saveDecryptFile(cin: CipherInputStream, path: String): File? {
        val file = File(path)
        val fos = FileOutputStream(file)
        val d = ByteArray(1024)
        try {
            var i: Int
            // read returns -1 at the end, which stops the loop; each positive count writes exactly
            // that many bytes.
            while (cin.read(d).also { i = it } >= 0) {
                fos.write(d, 0, i)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // a part-written copy would later be taken for the decrypted image
            file.delete()
            throw e
        } finally {
            try {
                fos.flush()
                fos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        fos.close()
        return file
    }

    /**
     * Rebuilds the rotation list from the server using the stored session id. When the device is
     * offline, it shows a toast and leaves the list and index untouched, so onReceive keeps
     * cycling the old list from index 0.
     */
    fun getRandomBacgroundImages(s_id: String, context: Context?) {

        if (!Apputils.isNetworkAvailable(context!!)) {
            Toast.makeText(context, "Please check internet connection", Toast.LENGTH_SHORT).show()

            return
        }

        val randomImagesRequestVo = RandomImagesRequestVo()
        randomImagesRequestVo.session_id = s_id

        val randomImagesViewModel =

            RandomImagesViewModel(randomImagesRequestVo, object : RandomImagesViewModel.getResponse {
                // The list is replaced only when status is 1; any other status keeps the current
                // list and index.
                override fun getData(response: RandomImagesResponseVo?) {

                    if (response!!.status == 1) {
                        Apputils.BACKGROUND_IMAGES_URLS.clear()
                        Log.e("getBGImageValues", response.message)

                        Apputils.BGPOSITION = 0
                        // An empty category leaves its cached list (here inspireWallImages) as it
                        // was and adds nothing, so that category drops out of the freshly cleared
                        // rotation.
                        if (response.data.inspireWallpapers.size > 0) {

                            Apputils.inspireWallImages.clear()

                            Apputils.inspireWallImages.addAll(response.data.inspireWallpapers)

                            // A category enters the rotation only when its Apputils flag is "1".
                            // Items are appended in the order inspiration, live, photo and patwa.
                            if (Apputils.inspirationwallpaper == "1") {
                                for (wallpapers: RandomImagesResponseVo.inspireWallpapers in Apputils.inspireWallImages) {
                                    // A new item has an empty decrypted path and downloaded set to
                                    // false. onReceive therefore checks the disk for this item
                                    // before downloading it again.
                                    val bgitem = BGImageModel(
                                        wallpapers.image,
                                        "",
                                        false,
                                        Apputils.INSPIRATION_WALLPAPER
                                    )

                                    Apputils.BACKGROUND_IMAGES_URLS.add(bgitem)
                                }

                            }

                        }

                        if (response.data.liveWallpapers.size > 0) {
                            Apputils.liveWallImages.clear()


                            Apputils.liveWallImages.addAll(response.data.liveWallpapers)

                            if (Apputils.livewallpaper == "1") {
                                for (wallpapers: RandomImagesResponseVo.LiveWallpaper in Apputils.liveWallImages) {
                                    val bgitem = BGImageModel(
                                        wallpapers.image, "", false,
                                        Apputils.LIVE_WALLPAPER
                                    )
                                    Apputils.BACKGROUND_IMAGES_URLS.add(bgitem)

                                }

                            }

                        }

                        if (response.data.photoWallpapers.size > 0) {
                            Apputils.photoWallImages.clear()
                            Apputils.photoWallImages.addAll(response.data.photoWallpapers)


                            if (Apputils.photowallpaper == "1") {
                                for (wallpapers: RandomImagesResponseVo.photoWallpaper in Apputils.photoWallImages) {
                                    val bgitem = BGImageModel(
                                        wallpapers.image, "", false,
                                        Apputils.PHOTO_WALLPAPER
                                    )
                                    Apputils.BACKGROUND_IMAGES_URLS.add(bgitem)

                                }

                            }
                        }

                        if (response.data.patwaWallpapers.size > 0) {
                            Apputils.patwaWallImages.clear()
                            Apputils.patwaWallImages.addAll(response.data.patwaWallpapers)


                            if (Apputils.patwaWallpaper == "1") {

                                for (wallpapers: RandomImagesResponseVo.patwaWallpaper in Apputils.patwaWallImages) {
                                    val bgitem = BGImageModel(
                                        wallpapers.image, "", false,
                                        Apputils.PATWA_WALLPAPER
                                    )
                                    Apputils.BACKGROUND_IMAGES_URLS.add(bgitem)

                                }

                            }
                        }


                    }

                }


            })
        // Sends the request; the list is filled later, when getData runs.
        randomImagesViewModel.setInterfaceRequest()
    }


}
