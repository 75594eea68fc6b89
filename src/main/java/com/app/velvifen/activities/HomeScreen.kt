/*
 * Hosts the main screen: a toolbar, a navigation drawer and a bottom bar that swaps Home, Search
 * and Profile fragments into one container. On creation it connects to Google Play Billing. When
 * setup succeeds, it reads the user's subscription purchases and compares them with the paid or
 * free status saved in SharedPreference. A paid user with no purchase is switched to free on the
 * server, and the Home tab is then selected. Logging out calls the server, wipes local preferences
 * and cache, cancels scheduled wallpaper alarms and returns to LoginActivity.
 */
package com.app.velvifen.activities

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.app.velvifen.R
import com.app.velvifen.ui.fragments.HomeFragment
import com.app.velvifen.ui.fragments.ProfileFragment
import com.app.velvifen.ui.fragments.SearchFragment
import com.app.velvifen.utils.Apputils
import com.app.velvifen.utils.BillingClientSetup
import com.app.velvifen.utils.SearchListener
import com.app.velvifen.utils.SharedPreference
import com.app.velvifen.utils.TextUtils
import com.app.velvifen.utils.WallpaperReciever
import com.app.velvifen.viewModels.LogOutViewModel
import com.app.velvifen.viewModels.UpdateFlagViewModel
import com.app.velvifen.viewObjects.request.LogOutRequestVo
import com.app.velvifen.viewObjects.request.UpdateFlagRequestVo
import com.app.velvifen.viewObjects.response.LogoutRespnseVo
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The activity is its own billing connection listener and purchase listener, so billing callbacks
 * arrive in the overrides below.
 */
class HomeScreen : AppCompatActivity(), BillingClientStateListener, PurchasesUpdatedListener {
    lateinit var bottomnav: BottomNavigationView
    lateinit var search: EditText
    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable; onBackPressed
     * exits only while it is true.
     */
    private var doubleBackToExitPressedOnce = false
    /**
     * Stays null until other code assigns it; search submissions are dropped while it is null.
     */
    var searchListener: SearchListener? = null
    lateinit var sharedPreference: SharedPreference
    var type: String = "latest"
    lateinit var billingClient: BillingClient
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE stops screenshots and hides the window content in the recent-apps view; it
        // is applied only when Apputils.flagShowScreen is 0.
        if (Apputils.flagShowScreen == 0) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        setContentView(R.layout.activity_home_screen)
        sharedPreference = SharedPreference(this@HomeScreen)
       // Passing this makes the activity the PurchasesUpdatedListener; startConnection then
       // reports its result to onBillingSetupFinished or onBillingServiceDisconnected.
       billingClient = BillingClientSetup.getInstance(this, this)
        billingClient.startConnection(this)

        // Read once here, so the logout handler uses the session id stored when the screen was
        // created; a null value makes the logout entry do nothing.
        val getSessionId = sharedPreference.getValueString("session_id")
        var toolbar: Toolbar = findViewById(R.id.toolbar)
        var app_logo = findViewById<ImageView>(R.id.appLogo)
        var title = findViewById<TextView>(R.id.titleTxt)
        var hamBurIcon = findViewById<ImageView>(R.id.handBurgerIcon)
        var drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        var navigationView: NavigationView = findViewById<NavigationView>(R.id.nav_view)
        var settingLayout = findViewById<LinearLayout>(R.id.setting_layout)
        var logout_layout = findViewById<LinearLayout>(R.id.logout_layout)
        var privacy_layout = findViewById<LinearLayout>(R.id.privacy_layout)
        var terms_layout = findViewById<LinearLayout>(R.id.terms_layout)
        var subscription_layout = findViewById<LinearLayout>(R.id.subscription_layout)
        bottomnav = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // Toggles the drawer from the start edge, so one icon both opens and closes it.
        hamBurIcon.setOnClickListener {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START)
            } else {
                drawerLayout.openDrawer(Gravity.START)
            }
        }
        search = findViewById<EditText>(R.id.searchedittext)
        var clearTxt = findViewById<ImageView>(R.id.clearTxtBtn)
        clearTxt.setOnClickListener {
            search.text.clear()
        }
        // Fires the listener for either a hardware search key event or the keyboard's search
        // action, passing the whole current text. Returning false leaves the event unconsumed, so
        // default editor handling still runs.
        search.setOnEditorActionListener { v, actionId, event ->
            if ((event != null && event.keyCode == KeyEvent.KEYCODE_SEARCH || actionId == EditorInfo.IME_ACTION_SEARCH) && searchListener != null) {
                searchListener!!.onClick(search.text.toString())
            }
            false
        }
        // Only logs each stage of a text change; live typing does not trigger a search.
        search.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s != "") {
                    Log.e("textChanged", s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                Log.e("beforeTextChanged", s.toString())
            }

            override fun afterTextChanged(s: Editable) {
                Log.e("aftterTextChanged", s.toString())
            }
        })

        logout_layout.setOnClickListener {
            if (getSessionId != null) {
                logout(getSessionId)
            }
        }
        // Page type 1 is sent for privacy and 2 for terms; WebViewActivity receives the number
        // under Apputils.PAGE_TYPE.
        privacy_layout.setOnClickListener {
            SendToWebView(1)
            drawerLayout.closeDrawer(Gravity.START)
        }
        terms_layout.setOnClickListener {
            SendToWebView(2)
            drawerLayout.closeDrawer(Gravity.START)
        }
        // Setting isChecked only highlights the item; it does not call the selection listener set
        // below, so no fragment is replaced here.
        bottomnav.menu.findItem(R.id.navigation_home).isChecked = true

        setSupportActionBar(toolbar)

        settingLayout.setOnClickListener {
            drawerLayout.closeDrawer(Gravity.START)
            val i = Intent(this, BasicActivity::class.java)
            i.putExtra("frag", "settingFragment")
            startActivity(i)
        }

        subscription_layout.setOnClickListener {
            drawerLayout.closeDrawer(Gravity.START)
            val i = Intent(this, TestBgActivity::class.java)
            startActivity(i)

        }

        // Each branch sets which of the search box, clear button, title and logo are visible, then
        // replaces the container with a new fragment tagged by its class name. The returned flag
        // is true for the three known ids and false otherwise; false leaves the tapped item
        // unselected.
        val onNavigationItemSelectedListener =
                BottomNavigationView.OnNavigationItemSelectedListener { item ->
                    var isSelectedValid: Boolean = false
                    when (item.itemId) {

                        R.id.navigation_dashboard_profile -> {
                            // Only the profile tab shows the title text, and it gets the gradient
                            // colouring before being made visible.
                            TextUtils.changeColorToGradient(title)
                            search.visibility = View.GONE
                            title.visibility = View.VISIBLE
                            clearTxt.visibility = View.GONE
                            app_logo.visibility = View.GONE
                            var profileFrag = ProfileFragment()
                            supportFragmentManager.beginTransaction()
                                    .replace(R.id.fragment_container, profileFrag, profileFrag.javaClass.simpleName).commit()
                            isSelectedValid = true


                        }
                        R.id.navigation_home -> {
                            search.visibility = View.GONE
                            title.visibility = View.GONE
                            clearTxt.visibility = View.GONE
                            app_logo.visibility = View.VISIBLE
                            var homeFrag = HomeFragment()
                            supportFragmentManager.beginTransaction()
                                    .replace(R.id.fragment_container, homeFrag, homeFrag.javaClass.simpleName).commit()
                            isSelectedValid = true


                        }
                        R.id.navigation_search -> {
                            var searchFrag = SearchFragment()
                            search.visibility = View.VISIBLE
                            title.visibility = View.GONE
                            clearTxt.visibility = View.VISIBLE
                            app_logo.visibility = View.GONE
                            supportFragmentManager.beginTransaction()
                                    .replace(R.id.fragment_container, searchFrag, searchFrag.javaClass.simpleName).commit()
                            // Handle navigation to search
                            isSelectedValid = true


                        }
                    }


                    isSelectedValid
                }
        bottomnav.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)


    }


    /**
     * Opens WebViewActivity with the given page type; the drawer handlers pass 1 or 2.
     */
    fun SendToWebView(type: Int) {
        startActivity(Intent(this, WebViewActivity::class.java).putExtra(Apputils.PAGE_TYPE, type))
    }

    /**
     * Formats the current time as day, abbreviated month name and four-digit year in the device
     * locale. The result is saved as the subscription check time and written into log messages.
     */
    fun getCurrentDate(): String {
        val c = Calendar.getInstance().time
        println("Current time => $c")
        val df = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        return df.format(c)
    }

    /**
     * Shows a loader, posts the session id through LogOutViewModel and observes the reply for this
     * activity's lifecycle. The loader is hidden for every reply, but local state is cleared only
     * when status is 1. On success it clears preferences, cancels the wallpaper alarm, deletes the
     * cache, opens LoginActivity and finishes, so back does not return here.
     */
    fun logout(s_id: String) {
        Apputils.showLoader(this, "Please Wait... ")
        val vo = LogOutRequestVo()
        vo.session_id = s_id
        val model = LogOutViewModel(vo)
        model.setRequest()
        model.getResponse()
                .observe(this, object : Observer<LogoutRespnseVo> {
                    override fun onChanged(vo: LogoutRespnseVo) {
                        Apputils.hideLoader()
                        Log.i("logout", vo.message)
                        if (vo.status == 1) {
                            val sharedPref =
                                    SharedPreference(this@HomeScreen)
                            sharedPref.clearSharedPreference()
                            cancelAutomaticWallpapers()
                            Apputils.deleteCache(this@HomeScreen)
                            val i = Intent(this@HomeScreen, LoginActivity::class.java)
                            startActivity(i)
                            finish()
                        }
                    }
                })
    }

    /**
     * AlarmManager.cancel removes only alarms whose PendingIntent matches this one. A match needs
     * the same request code, Apputils.codeVal, and an equal intent aimed at WallpaperReciever.
     */
    fun cancelAutomaticWallpapers() {
        val alarmManager = this.getSystemService(Context.ALARM_SERVICE) as AlarmManager
//Intent to be broadcast
        val alarmIntent = Intent(this, WallpaperReciever::class.java)
        val pendingIntent =
                PendingIntent.getBroadcast(this, Apputils.codeVal, alarmIntent, 0)
        alarmManager.cancel(pendingIntent)
    }

    /**
     * Example: a press at 0 ms shows the toast; a press at 1500 ms exits; a press at 2500 ms finds
     * the flag reset and shows the toast again.
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }
        doubleBackToExitPressedOnce = true
        Apputils.showShortToast(this, "Please click again to exit")
        Handler(Looper.getMainLooper()).postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }

    /**
     * Forwards every activity result to each ProfileFragment currently held by the fragment
     * manager, after the activity's own handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment is ProfileFragment) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }


    override fun onPurchasesUpdated(
            billingResult: BillingResult,
            purchases: List<Purchase>?
    ) {

    }

    /**
     * Reads the subscription purchases the billing client already holds for this user and hands
     * the list on. It is reached only from a successful billing setup.
     */
    fun checkSubs() {
        val result: Purchase.PurchasesResult =
                billingClient.queryPurchases(BillingClient.SkuType.SUBS)
        handleAlreadyItemPurchases(result.purchasesList!!)
    }

    /**
     * Any response code other than OK skips the subscription check, so handleAlreadyItemPurchases
     * and the Home selection are not reached from here.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            checkSubs()
        }
    }

    override fun onBillingServiceDisconnected() {


    }

    /**
     * Ends the billing connection started in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        billingClient?.endConnection()
    }


    /**
     * Decides the account state from the stored USER_SUBSCRIBED value and the purchase list. For a
     * user not marked PAID, it only selects Home. For a PAID user with an empty list,
     * setFreeAccount downgrades on the server. Otherwise it saves today's date as the check time
     * and selects Home. The cancellation dialog can appear only when a previous check time already
     * exists.
     */
    private fun handleAlreadyItemPurchases(purchaseItems: List<Purchase>) {
        val checkSubscriptionTime =
                sharedPreference.getValueString(Apputils.CHECK_SUBSCRIPTION_TIME)
        val userSubscribeStatus =
                sharedPreference.getValueString(Apputils.USER_SUBSCRIBED)
        Log.e("listSub", purchaseItems.size.toString())
        if (userSubscribeStatus.equals(Apputils.PAID)) {
            val currentDate = getCurrentDate()
            Log.e("userReview", "user is paid")
            if (checkSubscriptionTime != null) {
                if (purchaseItems.size == 0) {
                    Log.e(
                            "userReview",
                            "user dont has any subscription please change the content to free with updateTime>> ${currentDate}"
                    )
                    setFreeAccount()
                } else {
                    Log.e("userReview", "user has a plan checked on >> ${currentDate}")
                    sharedPreference.save(
                            Apputils.CHECK_SUBSCRIPTION_TIME,
                            currentDate
                    )
                    // Each purchase overwrites this value, so the last purchase in the list
                    // decides. Example: two purchases that auto-renew true then false give "false"
                    // and show the dialog.
                    var getAutoRenewal = "true"
                    for (item: Purchase in purchaseItems) {
                        Log.e("itemView", "${convertDate(item.purchaseTime)}\n${item.isAutoRenewing}")
                        getAutoRenewal = item.isAutoRenewing.toString()
                    }
                    Log.e("getDetailsss",getAutoRenewal)
                    if (getAutoRenewal == "false") {
                        Log.e("getDetails",  "here")
                        var alertDialog = AlertDialog.Builder(this)
                        val view: View =
                                layoutInflater.inflate(R.layout.dialog_subscription_cancellation, null)
                        var txtDesc = view.findViewById<TextView>(R.id.txtDesc)
                        // The custom layout replaces the default dialog content; its description
                        // text and OK button are looked up on the same inflated view.
                        alertDialog!!.setView(view)


                        // The first name comes from the "fname" preference and is wrapped in bold
                        // tags, then turned into styled text. FROM_HTML_MODE_LEGACY is used on API
                        // 24 and above, where the one-argument fromHtml is deprecated.
                        val htmlAsString =
                                "Dear user <b>${SharedPreference(this).getValueString("fname")}</b> your subscription has been cancelled. Your current subscription will work until it gets expire."
                        val htmlAsSpanned: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(
                                    htmlAsString,
                                    Html.FROM_HTML_MODE_LEGACY
                            ) // for 24 api and more
                        } else {
                            Html.fromHtml(htmlAsString) // or for older api
                        }
                        txtDesc.text = htmlAsSpanned

                        var alertDialog1: AlertDialog = alertDialog.create()
                        // Not cancelable, so back and outside taps are ignored and only the OK
                        // button closes the dialog.
                        alertDialog1.setCancelable(false)
                        view.findViewById<TextView>(R.id.okBtn).setOnClickListener {
                            alertDialog1.dismiss()
                        }
                        // A transparent window background lets the inflated layout's own
                        // background show without the default dialog frame.
                        alertDialog1.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        alertDialog1.show()
                    } else {
                        Log.e("getDetails",  "hereDown")

                    }
                    // Runs whether or not the dialog is shown; the dialog stays over the Home
                    // content.
                    runHomeFragment()
                }
            } else {
                // This branch handles a paid user with no saved check time. It also saves the date
                // when purchases exist, but it never shows the cancellation dialog.
                if (purchaseItems.size == 0) {
                    Log.e(
                            "userReview",
                            "user dont has any subscription please change the content to free with updateTime>> ${currentDate}"
                    )
                    setFreeAccount()
                } else {
                    Log.e("userReview", "user has a plan checked on >> ${currentDate}")
                    sharedPreference.save(
                            Apputils.CHECK_SUBSCRIPTION_TIME,
                            currentDate
                    )
                    runHomeFragment()
                    for (item: Purchase in purchaseItems) {
                        Log.e("itemView", "${convertDate(item.purchaseTime)}\n${item.isAutoRenewing}")
                    }
                }
            }
        } else {
            runHomeFragment()
            Log.e("userReview", "user is free")

        }


    }

    /**
     * Setting selectedItemId goes through the bottom navigation listener, so each call replaces
     * the container with a fresh HomeFragment.
     */
    fun runHomeFragment() {
        bottomnav.selectedItemId = com.app.velvifen.R.id.navigation_home
    }


    /**
     * Treats the timestamp as milliseconds since the epoch and formats it as day/month/year for
     * logging. Any exception yields "xx".
     */
    fun convertDate(timeStamp: Long): String {
        return try {
            val sdf = SimpleDateFormat("dd/MM/yyyy")
            val netDate = Date(timeStamp)
            sdf.format(netDate)
        } catch (e: Exception) {
            "xx"
        }
    }

    /**
     * Sends the FREE status for the stored session through UpdateFlagViewModel. Only a reply with
     * status 1 saves USER_SUBSCRIBED as FREE and records today as the check time. Home is selected
     * only on success; any other reply just hides the loader and logs.
     */
    fun setFreeAccount() {
        Log.e("hereFreeTrigger", "setFreeAccount")
        // A new local instance shadows the field but reads the same stored "session_id".
        val sharedPreference = SharedPreference(this)
        val sessionId = sharedPreference.getValueString("session_id")
        Apputils.showLoader(this, "Please wait...")
        val vo = UpdateFlagRequestVo()
        vo.session_id = sessionId
        vo.status = Apputils.FREE
        val model = UpdateFlagViewModel(vo)
        model.setRequest()
        model.getResponse().observe(this, Observer { vo ->
            Apputils.hideLoader()
            if (vo.status == 1) {
                sharedPreference.save(Apputils.USER_SUBSCRIBED, Apputils.FREE)
                sharedPreference.save(Apputils.CHECK_SUBSCRIPTION_TIME, getCurrentDate())
                Log.e("getRes", vo.message)
                runHomeFragment()
            } else {
                Log.e("getResError", vo.message)
            }
        })
    }
}
