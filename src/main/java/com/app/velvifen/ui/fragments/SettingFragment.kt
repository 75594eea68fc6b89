/*
 * Shows a settings screen where a subscriber turns the patwa, photo and inspiration wallpaper
 * types on or off and picks how often the wallpaper changes, while a free user is sent to payment
 * instead. On creation it reads the stored interval and subscription state, wires the row taps,
 * then fetches the random image lists into shared Apputils lists; on success it fetches the saved
 * settings, which set the switches and global flags and build Apputils.BACKGROUND_IMAGES_URLS. A
 * row tap flips its switch, and the switch listener updates its global flag and posts all four
 * flags through settingupdate, whose response rebuilds the same list. applyWallpaperBackground
 * schedules a repeating AlarmManager broadcast to WallpaperReciever and records BG_APPLIED, and
 * cancelAutomaticWallpapers cancels that same PendingIntent.
 */
package com.app.velvifen.ui.fragments

import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.app.velvifen.R
import com.app.velvifen.activities.PaymentActivity
import com.app.velvifen.utils.Apputils
import com.app.velvifen.utils.SharedPreference
import com.app.velvifen.utils.TextUtils
import com.app.velvifen.utils.WallpaperReciever
import com.app.velvifen.viewModels.BGImageModel
import com.app.velvifen.viewModels.RandomImagesViewModel
import com.app.velvifen.viewModels.SettingViewModel
import com.app.velvifen.viewModels.settingUpdateVIewModel
import com.app.velvifen.viewObjects.request.RandomImagesRequestVo
import com.app.velvifen.viewObjects.request.SettingRequestVo
import com.app.velvifen.viewObjects.request.SettingUpdateRequestVo

/**
 * Holds the interval and subscription state for the screen; the wallpaper type flags live in
 * Apputils globals and are shared with the rest of the app.
 */
class SettingFragment : Fragment() {

    /**
     * Built from the fragment context; stores SELECTED_TIME and the BG_APPLIED flag that says
     * whether the repeating alarm is scheduled.
     */
    lateinit var sp : SharedPreference
    /**
     * Interval code: -1 means none chosen yet, 0 four hours, 1 every day, 2 every week, the same
     * mapping used by openTimeDialog and applyWallpaperBackground.
     */
    var selectedTime = -1

    /**
     * Guard flags for the checked-change listeners: a listener posts an update only once its row
     * has been tapped. They are never set back to false, so after the first tap any later change
     * to that switch, including one made by getSettings, posts an update.
     */
    private var photoSwitch = false
    private var patwaSwitch = false
    private var inspirationSwitch = false
    private var liveSwitch = false
    /**
     * Built from the application context; gives the session id and the subscription state, which
     * onActivityResult reads again after a purchase.
     */
    lateinit var sharedPreference: SharedPreference
    /**
     * Compared with Apputils.FREE and Apputils.PAID. A value matching neither makes the time row
     * open payment, while the type rows behave as for a paid user.
     */
    lateinit var userState: String
    private lateinit var switchPatwaWallpaper : Switch
    private lateinit var switchphotowallpaper : Switch
    private lateinit var switchinspirationwallpaper : Switch
    /**
     * Builds the view, applies the free-user look, wires the clicks and listeners, and starts the
     * image fetch, which leads on to the settings fetch.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment


        val view = inflater.inflate(R.layout.fragment_setting, container, false)
        sp = SharedPreference(requireContext())
        // Falls back to -1 when no interval was saved, which makes the type rows ask for one
        // before any type can be turned on.
        selectedTime = sp.getValueInt(Apputils.SELECTED_TIME,-1)
        sharedPreference = SharedPreference(requireContext().applicationContext)
        // When there is no session id, no fetch runs and the switch listeners never post updates.
        val sessionId = sharedPreference.getValueString("session_id")
        userState = sharedPreference.getValueString(Apputils.USER_SUBSCRIBED).toString()
        switchPatwaWallpaper = view.findViewById(R.id.switchPatwaWallpaper)
        switchphotowallpaper = view.findViewById(R.id.switchphotowalllpaper)
        switchinspirationwallpaper = view.findViewById(R.id.switchinspirationwallpaper)
        val backBtn = view.findViewById<ImageView>(R.id.backicon)
        val changeBtn = view.findViewById<LinearLayout>(R.id.timeChangeBtn)


        val changeTimeTxt = view.findViewById<TextView>(R.id.changeTimeTxt)
        val iconTime = view.findViewById<ImageView>(R.id.iconTime)

        // Free users see the interval row turned into a premium prompt; the row's click handler
        // sends them to payment.
        if (userState == Apputils.FREE){
            changeTimeTxt.text = "Get Premium"
            changeTimeTxt.setTextColor(Color.parseColor("#FFD700"))
            changeTimeTxt.setTypeface(changeTimeTxt.typeface, Typeface.BOLD)
            iconTime.setImageResource(R.drawable.ic_crown_double_color)
        }


        TextUtils.changeColorToGradient(view.findViewById<TextView>(R.id.settings))



        // Finishes the whole host activity rather than popping this fragment.
        backBtn.setOnClickListener {
            requireActivity().finish()
        }



        // Only PAID opens the interval dialog; every other state goes to payment.
        changeBtn.setOnClickListener {
            if (userState == Apputils.PAID) openTimeDialog()
            else sendToPayment()
        }


        val insLay = view.findViewById<LinearLayout>(R.id.insLay)
        val patwaLay = view.findViewById<LinearLayout>(R.id.patwaLay)
        val phtLay = view.findViewById<LinearLayout>(R.id.phtLay)

        // Turning a type on needs an interval: if the switch is off and none is chosen, the dialog
        // opens and the switch stays unchanged, so the user taps again after choosing. Turning a
        // type off never needs one. The guard flag is set before the toggle because setting
        // isChecked runs the listener straight away.
        insLay.setOnClickListener {
            if (userState == Apputils.FREE){
                sendToPayment()
            }else{
                if (!switchinspirationwallpaper.isChecked && selectedTime == -1){
                    openTimeDialog()
                    return@setOnClickListener
                }else{
                    inspirationSwitch = true
                    switchinspirationwallpaper.isChecked = !switchinspirationwallpaper.isChecked
                }

            }

        }

        // Same flow as the inspiration row, for the patwa switch.
        patwaLay.setOnClickListener {
            if (userState == Apputils.FREE){
                sendToPayment()
            }else{
                if (!switchPatwaWallpaper.isChecked && selectedTime == -1){
                    openTimeDialog()
                    return@setOnClickListener
                }else{
                    patwaSwitch = true
                    switchPatwaWallpaper.isChecked = !switchPatwaWallpaper.isChecked
                }

            }

        }

        // Same flow as the inspiration row, for the photo switch.
        phtLay.setOnClickListener {

            if (userState == Apputils.FREE){
                sendToPayment()
            }else{
                if (!switchphotowallpaper.isChecked && selectedTime == -1){
                    openTimeDialog()
                    return@setOnClickListener
                }else{
                    photoSwitch = true
                    switchphotowallpaper.isChecked = !switchphotowallpaper.isChecked
                }

            }

        }

        // Maps the checked state to "1" or "0" and sends all four global flags, so the server also
        // gets the current values of the other types.
        switchPatwaWallpaper.setOnCheckedChangeListener { buttonView, isChecked ->
            if (patwaSwitch){
                Log.e("getFirstStatePatwa","here")
                when (isChecked) {
                    true -> {
                        Apputils.patwaWallpaper = "1"
                    }
                    false -> {
                        Apputils.patwaWallpaper = "0"
                    }
                }
                if (sessionId != null) {
                    settingupdate(sessionId, Apputils.livewallpaper,  Apputils.photowallpaper, Apputils.inspirationwallpaper,Apputils.patwaWallpaper)
                }
            }
        }

        switchphotowallpaper.setOnCheckedChangeListener { buttonView, isChecked ->
            Log.e("getSecondState","here")
            if (photoSwitch){
                when (isChecked) {
                    true -> {
                        Apputils.photowallpaper = "1"

                    }
                    false -> {
                        Apputils.photowallpaper = "0"
                    }
                }
                if (sessionId != null) {
                    settingupdate(sessionId, Apputils.livewallpaper,  Apputils.photowallpaper, Apputils.inspirationwallpaper,Apputils.patwaWallpaper)
                }
            }
        }

        // Only the inspiration flag changes here; the other three are sent as they stand in
        // Apputils.
        switchinspirationwallpaper.setOnCheckedChangeListener { buttonView, isChecked ->
            Log.e("getThirdState","here")
            if (inspirationSwitch){
                when (isChecked) {
                    true -> {
                        Apputils.inspirationwallpaper = "1"

                    }
                    false -> {
                        Apputils.inspirationwallpaper = "0"
                    }
                }
                if (sessionId != null) {
                    settingupdate(sessionId, Apputils.livewallpaper,  Apputils.photowallpaper, Apputils.inspirationwallpaper,Apputils.patwaWallpaper)
                }
            }
        }

        // Starts the chain: the image lists first, then the saved settings, which need those lists
        // to build the rotation list.
        if (sessionId != null) {
            getRandomBacgroundImages(sessionId)
        }

        return view
    }

    /**
     * Fetches the image lists for each wallpaper type and copies them into the shared Apputils
     * lists. On status 1 the loader stays up, because getSettings hides it when its own response
     * arrives.
     */
    fun getRandomBacgroundImages(s_id : String){
        if (!Apputils.isNetworkAvailable(requireContext())) {

            Apputils.showShortToast(requireActivity(), "Please check internet connection")
            return
        }
        Apputils.showLoader(requireActivity(),"Please Wait...")
        val requestvo = RandomImagesRequestVo()
        requestvo.session_id =s_id
        val viewmodel = RandomImagesViewModel(requestvo)
        viewmodel.setRequest()

        // Each call creates a new view model and observes it for as long as the host activity
        // lives.
        viewmodel.getResponse().observe(
            requireActivity()
        ) { response ->

            when (response.status) {
                1 -> {
                    // getSettings builds the rotation list from the shared lists, and this
                    // callback fills them right after it starts that request.
                    getSettings(s_id)

                    val bgImagesData = response.data

                    // Only a non-empty list replaces the stored one; for example, an empty
                    // inspireWallpapers keeps the inspiration images from an earlier load.
                    if (bgImagesData.inspireWallpapers.size>0){
                        Apputils.inspireWallImages.clear()
                        Apputils.inspireWallImages.addAll(bgImagesData.inspireWallpapers)
                    }

                    if (bgImagesData.liveWallpapers.size>0){
                        Apputils.liveWallImages.clear()
                        Apputils.liveWallImages.addAll(bgImagesData.liveWallpapers)
                    }

                    if (bgImagesData.photoWallpapers.size>0){
                        Apputils.photoWallImages.clear()
                        Apputils.photoWallImages.addAll(bgImagesData.photoWallpapers)
                    }

                    if (bgImagesData.patwaWallpapers.size>0){
                        Apputils.patwaWallImages.clear()
                        Apputils.patwaWallImages.addAll(bgImagesData.patwaWallpapers)
                    }

                }
                // getSettings is not called, so its response will not hide the loader.
                else -> Apputils.hideLoader()
            }

        }
    }

    /**
     * Posts the four display flags in the order live, photo, inspiration, patwa. On success it
     * rebuilds the rotation list from the flags and either starts the alarm or, when every flag is
     * "0", stops it.
     */
    fun settingupdate(s_id : String,live : String,photo : String ,inspiration : String,patwa : String) {


        if (!Apputils.isNetworkAvailable(requireContext())) {

            Apputils.showShortToast(requireActivity(), "Please check internet connection")
            return
        }
        Apputils.showLoader(requireActivity(),"Please Wait... ")
        val requestVO = SettingUpdateRequestVo()
        requestVO.session_id = s_id
        requestVO.display_live_wallpaper = live
        requestVO.display_photo_wallpaper = photo
        requestVO.display_inspiration_wallpaper = inspiration
        requestVO.display_patwa_wallpaper = patwa

        val viewModel = settingUpdateVIewModel(requestVO)
        viewModel.setRequest()

        // Observes only while the fragment is attached to an activity.
        activity?.let {
            viewModel.getResponse().observe(it) { response ->

                Apputils.hideLoader()

                when (response.status) {
                    1 -> {

                        // Runs after the server accepts the update. The shared rotation list is
                        // refilled from the start with each type the global flags set by the switch
                        // listeners enable, as the receiver refills it.
                        Apputils.BACKGROUND_IMAGES_URLS.clear()
                        Apputils.BGPOSITION = 0
                        // The live flag is set only by getSettings on this screen, since there is
                        // no live switch here.
                        if (Apputils.livewallpaper == "1"){
                            if (Apputils.liveWallImages.size>0){
                                for (liveImage in Apputils.liveWallImages) {
                                    val model = BGImageModel(liveImage.image, "",false,Apputils.LIVE_WALLPAPER)
                                    Apputils.BACKGROUND_IMAGES_URLS.add(model)
                                }

                                // Schedules the alarm only when none is running; once BG_APPLIED
                                // is true, the new images just join the list the receiver reads.
                                if (!sp.getValueBoolean(Apputils.BG_APPLIED, false))  applyWallpaperBackground()

                            }else{
                                // The type stays enabled on the server even though nothing is
                                // added to the list for it.
                                Apputils.showShortToast(
                                    requireActivity(),
                                    "There is no images available at the moment"
                                )
                            }
                        }else{
                            val iterator = Apputils.BACKGROUND_IMAGES_URLS.iterator()
                            while (iterator.hasNext()) {
                                val item = iterator.next()
                                val tag= item.tag
                                if (tag == Apputils.LIVE_WALLPAPER) {
                                    iterator.remove() // Remove the item from the list
                                }
                            }
                        }

                        if (Apputils.patwaWallpaper == "1"){
                            if (Apputils.patwaWallImages.size>0){
                                for (patwaImage in Apputils.patwaWallImages) {
                                    val model = BGImageModel(patwaImage.image, "",false,Apputils.PATWA_WALLPAPER)
                                    Apputils.BACKGROUND_IMAGES_URLS.add(model)
                                }

                                if (!sp.getValueBoolean(Apputils.BG_APPLIED, false))  applyWallpaperBackground()

                            }else{
                                Apputils.showShortToast(
                                    requireActivity(),
                                    "There is no images available at the moment"
                                )
                            }
                        }else{
                            val iterator = Apputils.BACKGROUND_IMAGES_URLS.iterator()
                            while (iterator.hasNext()) {
                                val item = iterator.next()
                                val tag= item.tag
                                if (tag == Apputils.PATWA_WALLPAPER) {
                                    iterator.remove() // Remove the item from the list
                                }
                            }
                        }

                        // Unlike the live and patwa branches, an empty image list here shows no
                        // message.
                        if (Apputils.photowallpaper == "1"){
                            if (Apputils.photoWallImages.size>0){

                                for (photoImage in Apputils.photoWallImages) {
                                    val model = BGImageModel(photoImage.image, "",false,Apputils.PHOTO_WALLPAPER)
                                    Apputils.BACKGROUND_IMAGES_URLS.add(model)
                                }
                                if (!sp.getValueBoolean(Apputils.BG_APPLIED, false))  applyWallpaperBackground()

                            }
                        }else{
                            val iterator = Apputils.BACKGROUND_IMAGES_URLS.iterator()
                            while (iterator.hasNext()) {
                                val item = iterator.next()
                                val tag= item.tag
                                if (tag == Apputils.PHOTO_WALLPAPER) {
                                    iterator.remove() // Remove the item from the list
                                }
                            }
                        }

                        if (Apputils.inspirationwallpaper == "1"){
                            if (Apputils.inspireWallImages.size>0){
                                for (inspireImage in Apputils.inspireWallImages) {
                                    val model = BGImageModel(inspireImage.image, "",false,Apputils.INSPIRATION_WALLPAPER)
                                    Apputils.BACKGROUND_IMAGES_URLS.add(model)
                                }

                                if (!sp.getValueBoolean(Apputils.BG_APPLIED, false))  applyWallpaperBackground()

                            }
                        }else{
                            val iterator = Apputils.BACKGROUND_IMAGES_URLS.iterator()
                            while (iterator.hasNext()) {
                                val item = iterator.next()
                                val tag= item.tag
                                if (tag == Apputils.INSPIRATION_WALLPAPER) {
                                    iterator.remove() // Remove the item from the list
                                }
                            }
                        }

                        // With every type off, the list is emptied, the alarm is cancelled and
                        // BG_APPLIED is reset, so a later enable schedules the alarm again. For
                        // example, turning off photo while the other three are "0" reaches this
                        // branch.
                        if (Apputils.livewallpaper == "0" && Apputils.photowallpaper == "0" && Apputils.inspirationwallpaper == "0" && Apputils.patwaWallpaper =="0"){

                            val context = requireContext()
                            if (Apputils.BACKGROUND_IMAGES_URLS.size>0) Apputils.BACKGROUND_IMAGES_URLS.clear()
                            Toast.makeText(context, "Autometically wallpaper has been canceled", Toast.LENGTH_LONG).show()
                            cancelAutomaticWallpapers()
                            Apputils.deleteCache(context)
                            sp.save(Apputils.BG_APPLIED, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the PendingIntent with the same receiver, request code Apputils.codeVal and flags as
     * applyWallpaperBackground, so AlarmManager matches it to the scheduled alarm and cancels it.
     */
    fun cancelAutomaticWallpapers(){
        val alarmManager = requireActivity().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntent = Intent(context, WallpaperReciever::class.java)
        val pendingIntent = PendingIntent.getBroadcast(context, Apputils.codeVal, alarmIntent, 0)
        alarmManager.cancel(pendingIntent)
    }

    /**
     * Lets the user pick the interval. Changes go to a local copy, so closing without OK keeps the
     * old value. With no interval yet, the close button is hidden and the dialog cannot be
     * cancelled, so OK with a choice is the only way out.
     */
    fun openTimeDialog(){

        var tempSelectedTime = selectedTime

        var builder : AlertDialog.Builder = AlertDialog.Builder(requireContext())
        var dialogview = layoutInflater.inflate(R.layout.dialog_change_time, null)
        builder.setView(dialogview);

        val imgClose = dialogview.findViewById<ImageButton>(R.id.imgClose)

        val txtFourHour = dialogview.findViewById<TextView>(R.id.txtFourHour)
        val txtHeader = dialogview.findViewById<TextView>(R.id.txtHeader)
        val txtEveryDay = dialogview.findViewById<TextView>(R.id.txtEveryDay)
        val txtEveryWeek = dialogview.findViewById<TextView>(R.id.txtEveryWeek)
        val groupRadio = dialogview.findViewById<RadioGroup>(R.id.groupRadio)
        val radioFourHour = dialogview.findViewById<RadioButton>(R.id.radioFourHour)
        val radioEveryDay = dialogview.findViewById<RadioButton>(R.id.radioEveryDay)
        val radioEveryWeek= dialogview.findViewById<RadioButton>(R.id.radioEveryWeek)

        // Preselects the radio for the stored interval; -1 leaves all three unchecked.
        when(selectedTime) {
            -1 -> {
                imgClose.visibility = View.GONE
            }
            0 -> {
                radioFourHour.isChecked = true
            }
            1 -> {
                radioEveryDay.isChecked = true
            }
            2 -> {
                radioEveryWeek.isChecked = true
            }
        }

        // A tap on a label checks its radio, which runs the group listener below and updates the
        // local copy.
        val listener: View.OnClickListener = View.OnClickListener { view ->
            if (view == txtFourHour) {
                radioFourHour.isChecked = true
            }else if (view == txtEveryDay){
                radioEveryDay.isChecked = true
            }else if (view == txtEveryWeek){
                radioEveryWeek.isChecked = true
            }

        }

        txtFourHour.setOnClickListener(listener)
        txtEveryDay.setOnClickListener(listener)
        txtEveryWeek.setOnClickListener(listener)


        TextUtils.changeColorToGradient(txtFourHour)
        TextUtils.changeColorToGradient(txtEveryDay)
        TextUtils.changeColorToGradient(txtEveryWeek)


        // Maps the checked radio to the interval code: four hours 0, every day 1, every week 2.
        groupRadio.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.radioFourHour){
                tempSelectedTime = 0
                Log.e("getChecked","four")
            }else if(checkedId == R.id.radioEveryDay){
                tempSelectedTime = 1
                Log.e("getChecked","everyDay")
            }else if(checkedId == R.id.radioEveryWeek){
                tempSelectedTime = 2
                Log.e("getChecked","everyWeek")
            }
        }

        val dialog = builder.create()
        dialog.setCancelable(false)

        val okBtn= dialogview.findViewById<TextView>(R.id.okBtn)

        okBtn.setOnClickListener {

            // OK with nothing chosen keeps the dialog open with a hint.
            if (tempSelectedTime == -1){
                Toast.makeText(requireContext(), "please select a time period", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The interval is saved; if the alarm is already running, it is rescheduled at the new
            // rate. Otherwise the value waits until a type is enabled. Choosing from a row tap
            // does not toggle that row's switch.
            selectedTime = tempSelectedTime
            sp.save(Apputils.SELECTED_TIME, selectedTime)
            if (sp.getValueBoolean(Apputils.BG_APPLIED, false)){
                cancelAutomaticWallpapers()
                applyWallpaperBackground()
            }
            dialog.dismiss()
        }

        imgClose.setOnClickListener {
            dialog.dismiss()
        }

        // The window exists once the dialog is created; a transparent background lets the layout's
        // own shape show.
        val window: Window = dialog.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /**
     * Opens payment for a result; onActivityResult handles the reply under the same request code.
     */
    fun sendToPayment(){
        val intent = Intent(requireContext(), PaymentActivity::class.java).putExtra("FROM_SCREEN", "preview")
        startActivityForResult(intent, Apputils.PREMIUM_RESULT)
    }

    /**
     * Reads the subscription state again only when payment returns RESULT_OK with CHANGED_FREE
     * true. The labels set for free users in onCreateView stay as they are, while the taps follow
     * the new state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == Apputils.PREMIUM_RESULT && resultCode == Activity.RESULT_OK) {

            val changedState = data!!.getBooleanExtra("CHANGED_FREE", false)

            if (changedState) {
                Log.e("chagedView", "true")
                userState =sharedPreference.getValueString(Apputils.USER_SUBSCRIBED).toString()

            }
        }
    }

    /**
     * Fetches the saved display flags, sets the switches and global flags from them, and rebuilds
     * the rotation list from the image lists filled by getRandomBacgroundImages. It shows no
     * loader of its own but hides the one left up by that method.
     */
    fun getSettings(s_id : String) {
        if (!Apputils.isNetworkAvailable(requireContext())) {

            Apputils.showShortToast(requireActivity(), "Please check internet connection")
            return
        }

        val requestVO = SettingRequestVo()
        requestVO.session_id = s_id

        val viewModel = SettingViewModel(requestVO)
        viewModel.setRequest()

        activity?.let {
            viewModel.getResponse().observe(
                it
            ) { response ->

                Apputils.hideLoader()

                when (response.status) {
                    1 -> {

                        val wallpaper_result = response.data
                        // The shared rotation list is refilled from the start with the enabled
                        // types, as the receiver refills it.
                        Apputils.BACKGROUND_IMAGES_URLS.clear()
                        Apputils.BGPOSITION = 0
                        // Only the first entry of the returned list is read.
                        if (wallpaper_result[0].displayLiveWallpaper == "0") {
                            Log.i("tag==========" , wallpaper_result[0].displayLiveWallpaper)
                            Apputils.livewallpaper = "0"
                        }else{
                            Apputils.livewallpaper = "1"
                            if (Apputils.liveWallImages.size>0){
                                for (liveImage in Apputils.liveWallImages) {
                                    val model = BGImageModel(liveImage.image, "",false,Apputils.LIVE_WALLPAPER)
                                    Apputils.BACKGROUND_IMAGES_URLS.add(model)
                                }

                                // As in settingupdate, the alarm is scheduled only when BG_APPLIED
                                // is false.
                                if (!sp.getValueBoolean(Apputils.BG_APPLIED, false))  applyWallpaperBackground()

                            }
                        }
                        if (wallpaper_result[0].displayPatwaWallpaper == "0") {
                            Log.i("tag==========" , wallpaper_result[0].displayPatwaWallpaper)
                            // Setting isChecked runs the switch listener, which posts an update
                            // only if that row's guard flag is already true.
                            switchPatwaWallpaper.isChecked = false
                            Apputils.patwaWallpaper = "0"
                        }else{
                            switchPatwaWallpaper.isChecked = true
                            Apputils.patwaWallpaper = "1"
                            if (Apputils.patwaWallImages.size>0){
                                for (patwaImage in Apputils.patwaWallImages) {
                                    val model = BGImageModel(patwaImage.image, "",false,Apputils.PATWA_WALLPAPER)
                                    Apputils.BACKGROUND_IMAGES_URLS.add(model)
                                }

                                if (!sp.getValueBoolean(Apputils.BG_APPLIED, false))  applyWallpaperBackground()

                            }
                        }
                        if (wallpaper_result[0].displayPhotoWallpaper == "0") {
                            switchphotowallpaper.isChecked = false
                            Apputils.photowallpaper = "0"
                        }else{
                            switchphotowallpaper.isChecked = true
                            Apputils.photowallpaper = "1"
                            if (Apputils.photoWallImages.size>0){
                                for (photoImage in Apputils.photoWallImages) {
                                    val model = BGImageModel(photoImage.image, "",false,Apputils.PHOTO_WALLPAPER)
                                    Apputils.BACKGROUND_IMAGES_URLS.add(model)
                                }

                                if (!sp.getValueBoolean(Apputils.BG_APPLIED, false))  applyWallpaperBackground()

                            }
                        }
                        if (wallpaper_result[0].displayInspirationWallpaper == "0") {
                            switchinspirationwallpaper.isChecked = false
                            Apputils.inspirationwallpaper = "0"
                        }else{
                            switchinspirationwallpaper.isChecked = true
                            Apputils.inspirationwallpaper = "1"
                            if (Apputils.inspireWallImages.size>0){
                                for (inspireImage in Apputils.inspireWallImages) {
                                    val model = BGImageModel(inspireImage.image, "",false,Apputils.INSPIRATION_WALLPAPER)
                                    Apputils.BACKGROUND_IMAGES_URLS.add(model)
                                }

                                if (!sp.getValueBoolean(Apputils.BG_APPLIED, false))  applyWallpaperBackground()

                            }
                        }

                    }
                }

            }

        }
    }

    /**
     * Schedules WallpaperReciever to fire 5000 ms from now and then repeat at the chosen interval,
     * waking the device. Scheduling again with an equal PendingIntent replaces the earlier alarm.
     */
    private fun applyWallpaperBackground(){
        val context = requireContext()

        Toast.makeText(context, "Downloaded Images will be apply automatically", Toast.LENGTH_LONG).show()
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntent = Intent(context, WallpaperReciever::class.java)
        val pendingIntent =
            PendingIntent.getBroadcast(context, Apputils.codeVal, alarmIntent, 0)


        // Repeat interval in milliseconds for the chosen time period; four hours, the first
        // choice, while none is chosen
        var gapTime = 4 * 60 * 60 * 1000
        // For example, selectedTime 1 gives 24 * 60 * 60 * 1000 = 86,400,000 ms, and 2 gives
        // 604,800,000 ms, which still fits in an Int.
        when (selectedTime) {
            0 -> gapTime = 4 * 60 * 60 * 1000
            1 -> gapTime = 24 * 60 * 60 * 1000
            2 -> gapTime = 7 * 24 * 60 * 60 * 1000
        }

        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis() + 5000,
            gapTime.toLong(),
            pendingIntent
        )

        // Marks the alarm as running, so later enabled-type branches add images without scheduling
        // again.
        sp.save(Apputils.BG_APPLIED, true)
    }

}
