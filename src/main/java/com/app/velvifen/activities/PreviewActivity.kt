/*
 * Shows a swipeable pager of wallpaper previews built from parallel string lists passed in the
 * launching intent, and lets the user apply the current one. Paid items go to PaymentActivity when
 * the stored subscription value equals Apputils.FREE. Gif items open the system live-wallpaper
 * picker for AleaService; other items open an option dialog whose listeners receive this activity,
 * the item id, the shown ImageView and the dialog. The public flags appliedWallpaper and
 * appliedFromApi are shared with those helpers and with setDownloadCount, so the loader closes
 * only once both the wallpaper and the server hit are done. PRDownloader is initialized in
 * onCreate and shut down in onDestroy.
 */
package com.app.velvifen.activities

import android.app.Activity
import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.app.velvifen.R
import com.app.velvifen.adapter.ImageSliderAdapter
import com.app.velvifen.models.downloadImageModel
import com.app.velvifen.utils.AleaService
import com.app.velvifen.utils.Apputils
import com.app.velvifen.utils.SharedPreference
import com.app.velvifen.utils.WallpaperReciever
import com.app.velvifen.utils.application
import com.app.velvifen.viewModels.DownloadHitViewModel
import com.app.velvifen.viewModels.settingUpdateVIewModel
import com.app.velvifen.viewObjects.request.DownloadHitRequestVo
import com.app.velvifen.viewObjects.request.SettingUpdateRequestVo
import com.app.velvifen.viewObjects.response.DownloadHitResponseVo
import com.app.velvifen.viewObjects.response.SettingUpdateResponseVo
import com.downloader.PRDownloader
import kotlinx.android.synthetic.main.activity_preview.*

class PreviewActivity : AppCompatActivity() {
    // These are completion flags for an apply. appliedWallpaper is set after the image is set, and
    // appliedFromApi after setDownloadCount gets status 1; the side that finds both true hides the
    // loader and shows the toast.
    var appliedWallpaper = false
    var appliedFromApi = false
    // Filled once in onCreate from the intent lists; its indices match pager positions, so
    // imagesScreens.currentItem selects the item everywhere below.
    val imageList = arrayListOf<downloadImageModel>()
    lateinit var adapter: ImageSliderAdapter
    val alertDialy = 500
    // Request code for the live-wallpaper picker, matched in onActivityResult.
    val wallpaperResult = 154

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The downloader is tied to this screen's lifetime: it starts here and is cancelled and
        // shut down in onDestroy.
        PRDownloader.initialize(this)

        // With flagShowScreen at 0 the window gets FLAG_SECURE, which blocks screenshots and hides
        // the content in the recent-apps view.
        if (Apputils.flagShowScreen == 0)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )


        setContentView(R.layout.activity_preview)

        // currentItem is read at click time, so the action always follows the page shown now, not
        // the one first selected from the intent.
        applyWallpaper.setOnClickListener {
            val sharedPreference: SharedPreference? = SharedPreference(this)
            val subscribed = sharedPreference?.getValueString(Apputils.USER_SUBSCRIBED)
            if (imageList[imagesScreens.currentItem].isFree == "0" && subscribed == Apputils.FREE)
                sendToPayment()
            else
                // if the item in payment section and user not subscribed then direct to payment option
            {
                val app = application as application
                // gif items are applied as a live wallpaper
                if (imageList[imagesScreens.currentItem].extenstion  == "gif") {
                    // The thumb path is stored on the application object before the picker opens;
                    // EXTRA_LIVE_WALLPAPER_COMPONENT preselects AleaService, and the outcome
                    // returns under wallpaperResult.
                    app.setGif(imageList[imagesScreens.currentItem].thumb.toString())
                    val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                    intent.putExtra(
                        WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        ComponentName(this, AleaService::class.java)
                    )
                    startActivityForResult(intent, wallpaperResult)

                } else
                    applyWallpaper(imageList[imagesScreens.currentItem].thumb!!)
            }
                // for the wallpaper with jpg
                // aside from live wallpaper
        }
        backbutton.setOnClickListener {
            finish()
        }
        imagesScreens.addOnPageChangeListener(PreviewPageChangeListener())
        /**
         * when class created this method works by identifying which type of image and fetching their path
         * from array passed in intent .
         */
        if (intent.extras!!.containsKey(Apputils.IMAGESLIST)) {
            // The extras are parallel lists: passedLIst drives the loop and each other list is
            // read at the same index, so they must be at least as long or the loop throws
            // IndexOutOfBoundsException; a missing required list throws on the !! instead.
            val passedLIst = intent.extras?.getStringArrayList(Apputils.IMAGESLIST)!!
            val orgLst = intent.extras?.getStringArrayList(Apputils.FULLIMAGES)!!
            val idList = intent.extras?.getStringArrayList(Apputils.IDLIST)!!
            val status = intent.extras?.getStringArrayList(Apputils.CONTENT_STATUS)!!
            // Stays null when LIVE_STATUS is absent, which makes every item jpg.
            var liveStatus: ArrayList<String>? = null
            if (intent.extras!!.containsKey(Apputils.LIVE_STATUS)) {
                liveStatus = intent.extras?.getStringArrayList(Apputils.LIVE_STATUS)!!
                Log.e("getStatus", "liveEnabled")
            } else
                Log.e("getStatus", "not Enabled")

            for ((index, obj) in passedLIst.withIndex()) {
                /**
                 * if the list belongs to live images we handle like this
                 * else we handle according to generic case
                 * which is jpg
                 */
                imageList.add(if (liveStatus != null) {
                    // For example, liveStatus ["1", "0"] yields extensions gif then jpg; any value
                    // other than "1" counts as jpg.
                    val liveCheck = if (liveStatus[index] == "1") "gif" else "jpg"
                    Log.e("liveStatus", liveStatus[index])
                    // Every item built here starts with alreadyDownloaded true and download false,
                    // so applyWallpaper's loading check passes for them.
                    downloadImageModel(
                        id = idList[index],
                        thumb = obj,
                        alreadyDownloaded = true,
                        url = orgLst[index],
                        extenstion = liveCheck,
                        download = false,
                        isFree = status[index]
                    )
                } else
                    downloadImageModel(
                        id = idList[index],
                        thumb = obj,
                        alreadyDownloaded = true,
                        url = orgLst[index],
                        extenstion = "jpg",
                        download = false,
                        isFree = status[index]
                    )
                )
            }
        }
        // Built only after imageList is filled; the callback lets a tap on a paid page open
        // payment too.
        adapter = ImageSliderAdapter(this, imageList, object : ImageSliderAdapter.FullClickListener {
            override fun onPaymentClick() {
                sendToPayment()
            }
        })
        imagesScreens.adapter = adapter
        /**
         * when an index is passed it sets the current viewPager Item
         */
        if (intent.extras!!.containsKey(Apputils.SELECTED_WALLPAPER)) {
            // Applied after the adapter is attached, since the pager can only select a page it
            // has; ViewPager clamps an index beyond the list to the last page.
            val getIndex = intent.extras!!.getInt(Apputils.SELECTED_WALLPAPER)
            imagesScreens.currentItem = getIndex
            Log.e("getIndex", getIndex.toString())
        }

    }

    /*
        when a user not subscribed then user direct to payment options
     */
    fun sendToPayment() {
        // Tagged with FROM_SCREEN "preview"; the result returns to onActivityResult under
        // Apputils.PREMIUM_RESULT.
        val intent = Intent(this, PaymentActivity::class.java).putExtra("FROM_SCREEN", "preview")
        startActivityForResult(intent, Apputils.PREMIUM_RESULT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Apputils.PREMIUM_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                // The adapter is re-attached and notified only when the payment screen reports
                // CHANGED_FREE, so the pages rebuild with the new subscription state; otherwise
                // the pager is left as is.
                val theScreenChanged = data!!.getBooleanExtra("CHANGED_FREE", false)
                if (theScreenChanged) {
                    imagesScreens.adapter = adapter
                    adapter.notifyDataSetChanged()
                }
            }
        }else if(requestCode== wallpaperResult){
            if(resultCode==Activity.RESULT_OK){
                // when user applied live wallpaper from phone screen
                Log.e("gettingLiveEvent","SETTED")
                // A confirmed live wallpaper sends all four display settings to the server as "0".
                settingupdate("0","0","0","0")
            }else
                if(resultCode== Activity.RESULT_CANCELED){
                    Log.e("gettingLiveEvent","NOT SETTED")
                }
        }
    }
    fun cancelAutomaticWallpapers()
    {
        // This PendingIntent must match the one the alarm was scheduled with: the same request
        // code Apputils.codeVal and an Intent for WallpaperReciever. AlarmManager.cancel finds
        // alarms by that match and ignores extras.
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent=Intent(this,WallpaperReciever::class.java)
        val pendingIntent = PendingIntent.getBroadcast(this, Apputils.codeVal, intent,0)
        alarmManager.cancel(pendingIntent)
    }

    fun settingupdate(live:String, photo:String, inspiration: String, patwa: String){
        // Without a network it returns before the loader is shown, so nothing is left to hide.
        if (!Apputils.isNetworkAvailable(this)) {
            Apputils.showShortToast(this, "Please check internet connection")
            return
        }
        val sharedPreference: SharedPreference? = SharedPreference(this)
        val sessionId = sharedPreference!!.getValueString("session_id")
        Apputils.showLoader(this, "Please Wait... ")
        val settingUpdateRequestVo = SettingUpdateRequestVo()
        settingUpdateRequestVo.session_id=sessionId
        settingUpdateRequestVo.display_live_wallpaper=live
        settingUpdateRequestVo.display_photo_wallpaper=photo
        settingUpdateRequestVo.display_inspiration_wallpaper=inspiration
        settingUpdateRequestVo.display_patwa_wallpaper=patwa
        // Each call builds a new view model and an observer bound to this activity's lifecycle;
        // the observer runs on any response and always hides the loader first.
        val settingUpadate = settingUpdateVIewModel(settingUpdateRequestVo)
        settingUpadate.setRequest()
        settingUpadate.response.observe(this, Observer<SettingUpdateResponseVo>{
                settingUpdateResponseVo: SettingUpdateResponseVo? ->
            Apputils.hideLoader()
            val status = settingUpdateResponseVo?.status
            // Only status 1 cancels the alarm, clears the cache and resets BG_APPLIED; any other
            // status, or a null response, just closes the loader without a message.
            if (status==1)
            {
                // cancel the alarm that changes the wallpaper automatically
                cancelAutomaticWallpapers()
                /**
                 * delete all cache files that are saved
                 * and mark the background as not applied
                 */
                Apputils.deleteCache(this)
                sharedPreference.save(Apputils.BG_APPLIED , false)
                Toast.makeText(this, "Wallpaper Applied successfully", Toast.LENGTH_SHORT).show()
            }

        })
    }

    /*
        THIS METHOD SHOWS THE OPTIONS FOR SETTING THE WALLPAPER ON SCREEN
     */
    private fun applyWallpaper(url: String) {
        // An item not yet marked downloaded only gets a toast, and no dialog opens.
        if (!imageList[imagesScreens.currentItem].alreadyDownloaded) {
            Apputils.showShortToast(this, "Image is loading. Please wait ")
        } else {
            // The ImageView comes from the adapter's current page view, not from a lookup by
            // position, and the !! throws if that view or its image is missing.
            val currentView = adapter.currentView
            val previewImage = currentView?.findViewById<ImageView>(R.id.fullImagePreview)!!
            val id = imageList[imagesScreens.currentItem].id

            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Not cancelable, so back presses and outside touches leave it open; each option
            // listener receives the dialog to handle closing it.
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.item_wallpaper_apply_option)

            val tvLockScreen = dialog.findViewById<TextView>(R.id.lockScreen)
            val topView = dialog.findViewById<View>(R.id.topView)
            val firstView = dialog.findViewById<View>(R.id.firstView)
            val btmLaneView = dialog.findViewById<View>(R.id.btmLaneView)
            val btmView = dialog.findViewById<View>(R.id.btmView)
            val tvHome = dialog.findViewById<TextView>(R.id.HomeScreen)
            val tvBoth = dialog.findViewById<TextView>(R.id.bothScreen)
            val tvCancel = dialog.findViewById<TextView>(R.id.cnclBtn)

            // Below API 24 the lock-screen and both-screens options are hidden along with their
            // separator views, because WallpaperManager accepts a lock-screen target only from API
            // 24; only Home and Cancel remain.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                tvLockScreen.visibility = View.GONE
                topView.visibility = View.GONE
                tvBoth.visibility = View.GONE
                btmLaneView.visibility = View.GONE
                firstView.visibility = View.GONE
                btmView.visibility = View.GONE
            }

            tvLockScreen.setOnClickListener(LockScreenClickListener(this, id, previewImage, dialog))
            tvCancel.setOnClickListener(CancelClickListener(dialog))
            tvHome.setOnClickListener(HomeScreenClickListener(this, id, previewImage, dialog))
            tvBoth.setOnClickListener(BothScreensClickListener(this, id, previewImage, dialog))

            dialog.show()

        }

    }

    // Reports the applied wallpaper id with the stored session id and shows a loader, which stays
    // up until both completion flags are true or the call fails.
    fun setDownloadCount(wallpaperId:String){
        val sharedPreference: SharedPreference? = SharedPreference(this)
        val sessionId = sharedPreference!!.getValueString("session_id")
        Apputils.showLoader(this, "Applying Wallpaper... ")
        val downloadHitRequestVo=DownloadHitRequestVo()
        downloadHitRequestVo.session_id=sessionId
        downloadHitRequestVo.wallpaper_id=wallpaperId
        val downloadHit=DownloadHitViewModel(downloadHitRequestVo)
        downloadHit.setRequest()
        downloadHit.response.observe(this, Observer<DownloadHitResponseVo> { downloadHitResponseVo: DownloadHitResponseVo? ->

            if (downloadHitResponseVo?.status == 1) {
                Log.e("getResponseWall", downloadHitResponseVo.message)
                appliedFromApi=true
                if (appliedFromApi && appliedWallpaper) {
                    Apputils.hideLoader()
                    Apputils.showShortToast(this, "Wallpaper applied successfully")
                }
            } else {
                // Any other status, or a null response, hides the loader without setting
                // appliedFromApi or showing a toast.
                Apputils.hideLoader()
                Log.e("getResponseWall", downloadHitResponseVo?.message.toString())
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears cached files, then cancels pending downloads before shutting PRDownloader down,
        // ending what onCreate started.
        Apputils.deleteCache(this)
        PRDownloader.cancelAll()
        PRDownloader.shutDown()
        Log.e("preview", "destroyed")
    }

    // Back just finishes the activity, with no result set for the caller.
    override fun onBackPressed() {
        finish()
    }
}
