/*
 * Runs the sign-in screen, which logs a user in with email and password, Google or Facebook and
 * then opens the home or payment screen. onCreate starts the billing connection, the Facebook and
 * Google clients and the FCM token fetch, then wires the buttons. Email login goes through
 * getLogin. Google results come back through onActivityResult and handleSignInResult. Facebook
 * token changes reach getProfile, which either logs in directly or calls checkSocialId and, if
 * needed, asks for an email in createDialog. The billing check stores IS_FIRST_FREE, and both
 * login paths compare that flag with FREE to decide whether a free user sees the payment screen
 * first.
 */
package com.app.velvifen.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.method.PasswordTransformationMethod
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.app.velvifen.R
import com.app.velvifen.utils.Apputils
import com.app.velvifen.utils.BillingClientSetup
import com.app.velvifen.utils.SharedPreference
import com.app.velvifen.viewModels.CheckSocialViewModel
import com.app.velvifen.viewModels.LoginViewModel
import com.app.velvifen.viewModels.SocialLoginViewModel
import com.app.velvifen.viewObjects.request.CheckSocialRequestVo
import com.app.velvifen.viewObjects.request.LoginRequestVo
import com.app.velvifen.viewObjects.request.SocialLoginRequestVO
import com.facebook.AccessToken
import com.facebook.AccessTokenTracker
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.rw.keyboardlistener.KeyboardUtils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random

import org.json.JSONException

/**
 * The activity is its own billing state and purchase listener, so setup and purchase callbacks
 * from the billing client arrive in the overrides near the end of the class.
 */
class LoginActivity : AppCompatActivity(),BillingClientStateListener,PurchasesUpdatedListener {

    private lateinit var auth: FirebaseAuth

    /** fcm token */
    private var getToken: String = ""

    /**
     * Used by the billing path to store IS_FIRST_FREE. The login observers create their own
     * SharedPreference instances instead.
     */
    lateinit var sharedPreference: SharedPreference
    lateinit var billingClient: BillingClient
    var googleSignInClient: GoogleSignInClient? = null

    /**
     * Shared final step for Google and Facebook. It sends one social-login request and, when the
     * status is 1, saves the session fields, picks the next screen and starts it after 500 ms. The
     * isFinishing guard drops the call when a late Graph or dialog callback arrives after the
     * activity has begun to close.
     */
    private fun setSocialLogin(
        socialId: String,
        email: String,
        firstName: String,
        lastName: String,
        socialType: String
    ) {
        if (!isFinishing) {
            if (!Apputils.isNetworkAvailable(this)) {
                Apputils.showShortToast(this, "Please check internet connection")
                return
            }
            Apputils.showLoader(this, "Please Wait...")
            val vo = SocialLoginRequestVO()
            vo.socialId = socialId
            vo.email = email
            vo.socialType = socialType
            vo.firstname = firstName
            vo.lastname = lastName
            vo.setFCMtoken(getToken)
            vo.device_type = "android"
            Log.e(
                "getRequest",
                socialId + "\n" + email + "\n" + socialType + "\n" + firstName + "\n" + lastName +
                        "\n" + getToken
            )
            // The observer is bound to this activity's lifecycle, so the response is delivered
            // only while the activity is started. The lambda's vo shadows the request object built
            // above.
            val model = SocialLoginViewModel(vo)
            model.setRequest()
            model.getResponse().observe(this, Observer { vo ->
                Apputils.hideLoader()
                if (vo.status == 1) {
                    Apputils.showShortToast(this, vo.message.toString())
                    Log.e("getResponse", "response")
                    // Ends the Facebook SDK session once the server has accepted the login. A
                    // later press of the Facebook button then begins a fresh login and fires a new
                    // token change.
                    if (socialType.equals("fb")) {
                        facebookLoginManager!!.logOut()
                    }

                    val preference = SharedPreference(this)

                    preference.save("session_id", vo.userData.session_id)
                    preference.save("fname", vo.userData.firstname)
                    preference.save("lname", vo.userData.lastname)
                    preference.save("email", vo.userData.email)
                    // The two parts are joined with no separator, so base_url must already end
                    // with one for the saved image path to resolve.
                    preference.save(
                        "image",
                        vo.userData.base_url + vo.userData.photo_file_name
                    )

                    // HomeScreen is the default. When user_status is null, no subscription value
                    // is written and the user goes straight home.
                    var postIntent: Intent? = Intent(this, HomeScreen::class.java)
                    if(vo.userData.user_status != null){
                        preference.save(Apputils.USER_SUBSCRIBED, vo.userData.user_status)
                        Log.e("userStatus",vo.userData.user_status)
                        // free users who haven't subscribed yet go to the payment screen first
                        if (vo.userData.user_status.equals("free") &&
                            preference.getValueString(Apputils.IS_FIRST_FREE).equals(Apputils.FREE)) {
                            postIntent = Intent(this, PaymentActivity::class.java)
                                .putExtra("FROM_SCREEN", "login")
                        } else {
                            preference.save(Apputils.USER_SUBSCRIBED, Apputils.PAID)
                            postIntent = Intent(this, HomeScreen::class.java)
                        }
                    }

                    // The runnable keeps a reference to this activity until the 500 ms delay on
                    // the main looper ends, and only then starts the chosen screen and finishes.
                    val postAction: Runnable = object : Runnable {
                        override fun run() {
                            startActivity(postIntent)
                            finish()
                        }
                    }
                    val postActionHandler = Handler(mainLooper)
                    val actionDelay = 500
                    postActionHandler.postDelayed(postAction, actionDelay.toLong())
                } else {
                    // Every non-1 status shows this fixed text, whatever reason the server gave.
                    Apputils.showShortToast(
                        this,
                        "User email is already exist please use different account or normally login the app"
                    )
                }
            })
        }else{
            Log.e("errorTrash", "There is a problem")
        }
    }

private val emailPattern: String = "[a-zA-Z0-9+_%-]+(\\.[a-zA-Z0-9+_%-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+"

    /**
     * Built when the activity is constructed and passed to GoogleSignIn.getClient in onCreate. It
     * asks for email and profile so the account can supply the fields that setSocialLogin needs.
     */
    var googleSignInOptions: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .requestProfile()
        .build()

    /**
     * These four fields are set only in getProfile's Graph callback. checkSocialId's observer and
     * createDialog read them later, so reaching either without getProfile having run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var firstName: String
    private lateinit var lastName: String
    private lateinit var id: String
    private lateinit var type: String

    /**
     * Order matters here. callbackManager and googleSignInClient must exist before any activity
     * result arrives, because onActivityResult and signIn dereference them with !!.
     */
    @SuppressLint("WrongViewCast")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        sharedPreference = SharedPreference(this)

        billingClient = BillingClientSetup.getInstance(this, this)
        // Connects asynchronously. onBillingSetupFinished later refreshes the IS_FIRST_FREE flag
        // that the login routing reads.
        billingClient.startConnection(this@LoginActivity)

        facebookLoginManager = LoginManager.getInstance()
        callbackManager = CallbackManager.Factory.create()

        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions)

        // Starts the asynchronous token fetch that fills getToken for the login requests.
        fcmtoken()

        val facebookButton = findViewById<Button>(R.id.Loginfacebook)
        val googleButton = findViewById<Button>(R.id.Logingoogle)
        val loginBtn = findViewById<Button>(R.id.loginBtn)
        val showPassword = findViewById<ImageButton>(R.id.showPassword)
        val hidePassword = findViewById<ImageButton>(R.id.hidePassword)
        val signUp = findViewById<TextView>(R.id.signup_text)
        val frgtPass = findViewById<TextView>(R.id.frgtPass)
        val imageview_background = findViewById<ImageView>(R.id.imageview_background)

        //Setup and random background Image
        imageview_background.setBackgroundResource(Apputils.loginAndRegBackgroundImagesArray[
                (Random()).nextInt(Apputils.loginAndRegBackgroundImagesArray.size)])

        // this is for softkeyboard visiblity on screen start
        val space = findViewById<Space>(R.id.extraSpace)
        val email = findViewById<EditText>(R.id.email)
        val passwrd = findViewById<EditText>(R.id.password)

        frgtPass.setOnClickListener {
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
            finish()
        }


        // Shows the extra spacer while the soft keyboard is open and removes it from layout when
        // the keyboard closes.
        KeyboardUtils.addKeyboardToggleListener(this) {
            Log.e(
                "keyboardStatus >> ",
                it.toString()
            )
            if (it) space.visibility = View.VISIBLE else space.visibility =
                View.GONE
        }


        // Local flag captured by both click listeners. Only one of the two eye buttons is visible
        // at a time, and each listener acts only from the matching state.
        var showState = false

        hidePassword.setOnClickListener {
            if (showState) {
                passwrd.transformationMethod = PasswordTransformationMethod()
                showPassword.visibility = View.VISIBLE
                hidePassword.visibility = View.GONE
                showState = false
                // Setting the transformation method moves the cursor, so it is put back at the end
                // of the typed text.
                passwrd.setSelection(passwrd.text.length)
            }
        }

        showPassword.setOnClickListener {
            if (!showState) {
                passwrd.transformationMethod = null
                showPassword.visibility = View.GONE
                hidePassword.visibility = View.VISIBLE
                showState = true
                passwrd.setSelection(passwrd.text.length)
            }
        }

        googleButton.setOnClickListener {
            signIn()
        }
        signUp.setOnClickListener {
            val intent = Intent(this, RegistrationScreen::class.java)
            startActivity(intent)
            finish()
        }


        facebookButton.setOnClickListener {
            // Uses native login when the Facebook app package is installed and web-view login
            // otherwise.
            if(isPackageInstalled("com.facebook.katana")) {
                // fb installed
                facebookLoginManager!!.setLoginBehavior(LoginBehavior.NATIVE_ONLY)
            } else {
                facebookLoginManager!!.setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY)
            }
            val permissionNeeds =
                Arrays.asList("email", "public_profile")
            facebookLoginManager!!.logIn(this@LoginActivity, permissionNeeds)
            // The callback is registered again on every press. onSuccess does nothing because the
            // profile fetch is driven by accessTokenTracker when the new token arrives.
            facebookLoginManager!!.registerCallback(
                callbackManager,
                object : FacebookCallback<LoginResult?> {
                    override fun onSuccess(loginResult: LoginResult?) {
                    }

                    override fun onCancel() {
                        Log.e("getLoginDetails", "result cancelled")
                    }

                    override fun onError(error: FacebookException) {
                        Apputils.showShortToast(this@LoginActivity, error.message.toString())
                        Log.e("getFbError", error.message.toString())

                    }
                })
        }

        loginBtn.setOnClickListener {
            var validationFlag = 1
            val emailVal = email.text.toString().trim()
            val passwordVal = passwrd.text.toString().trim()
            if (emailVal == "") {
                validationFlag = 0
            } else if (!emailVal.matches(emailPattern.toRegex()) ) {
                validationFlag = 0
            }else if(passwordVal == "" || passwordVal.length< 6){
                validationFlag = 0
            }

            if (validationFlag == 1) {
                getLogin()
            } else {
                if(emailVal == "" || !emailVal.matches(emailPattern.toRegex()) ){
                    Apputils.showShortToast(this, "enter valid email")
                }else{
                    Apputils.showShortToast(this, "enter password")
                }
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
     * becomes false.
     */
    internal fun isPackageInstalled(packageName: String): Boolean {
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    }

    fun isFacebookLoggedIn() : Boolean{
        return AccessToken.getCurrentAccessToken() != null
    }
    /**
     * A non-null new token starts getProfile. A null token means logout and is only logged.
     */
    var accessTokenTracker: AccessTokenTracker = object: AccessTokenTracker() {

        override fun onCurrentAccessTokenChanged(
            oldAccessToken: AccessToken?,
            currentAccessToken: AccessToken?
        ) {
            if ( currentAccessToken != null) {
                    Log.e("loginAction", "here")
                getProfile(currentAccessToken)
            }
            else{
                Log.e("user>>","user logged out") }
        }
    }

    /**
     * The result returns through onActivityResult under RC_SIGN_IN.
     */
    private fun signIn(){
        val signInIntent = googleSignInClient!!.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /**
     * The only request code onActivityResult checks when routing Google sign-in results.
     */
    private val RC_SIGN_IN = 156

    private var facebookLoginManager: LoginManager? = null
    private var callbackManager: CallbackManager?=null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to the Facebook callback manager first so the SDK can handle its own
        // login results. Google's path then filters by request code.
        callbackManager!!.onActivityResult(requestCode, resultCode, data)

        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN){
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }


    /**
     * getResult throws ApiException when sign-in failed, and that case is only logged. A null id,
     * email, given name or family name throws NullPointerException at the !! instead, which this
     * catch does not handle.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            Log.e("signIn", "Success "+account!!.displayName+
            "\n family"+account.familyName+"\n givenName"+account.givenName)

            setSocialLogin(
                account.id!!,
                account.email!!,
                account.givenName!!,
                account.familyName!!,
                "google"
            )

        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            Log.e("signIn", "failed"+e.statusCode + " "+e.message + " "+ e.cause+" "+e.statusMessage)
        }

    }

    /**
     * Hashes each signing certificate with SHA and logs it Base64-encoded. Flag 0 is
     * Base64.DEFAULT, which ends the text with a newline.
     */
    fun printHashKey(pContext: Context) {
        try {
            val info = pContext.packageManager.getPackageInfo(pContext.packageName, PackageManager.GET_SIGNATURES)
            for (signature in info.signatures) {
                val md: MessageDigest
                md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                val hashKey = String(Base64.encode(md.digest(), 0))
                Log.e("gotHere", "printHashKey() Hash Key: $hashKey")
            }
        } catch (e: NoSuchAlgorithmException) {
            Log.e("gotHere", "printHashKey()", e)
        } catch (e: Exception) {
            Log.e("gotHere", "printHashKey()", e)
        }
    }

    /**
     * Sends a Graph "me" request and, in its callback, stores the names, id and type "fb" in
     * fields before branching. getString throws JSONException when first_name, last_name or id is
     * missing; the catch only prints it, so nothing further runs. optString returns an empty
     * string for a missing email, and the literal "null" is treated the same way.
     */
    private fun getProfile(accessToken: AccessToken) {
        val request = GraphRequest.newMeRequest(
            accessToken
        ) { `object`, response ->
            try {
                firstName = `object`.getString("first_name")
                val  email  =   `object`.optString("email")
                lastName =`object`.getString("last_name")
                id =   `object`.getString("id")
                type ="fb"

                // without an email the social id is checked against the server first
                if (email == null || email== "" || email== "null" ) {
                    checkSocialId(id)
                }else{
                    setSocialLogin(
                        id,
                        email,
                        firstName,
                        lastName,
                        type
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val parameters = Bundle()
        // Limits the response to the three fields the callback reads. Without an email field the
        // flow goes to checkSocialId.
        parameters.putString("fields", "first_name,last_name,email")
        request.parameters = parameters
        request.executeAsync()

    }



    /**
     * Reads email and password from the views again rather than taking them from the click
     * handler. The server's message is toasted whatever the status. On status 1 it routes the same
     * way as setSocialLogin, but it starts the next screen immediately with no delay.
     */
    fun getLogin() {
        if (!Apputils.isNetworkAvailable(this)) {
            Apputils.showShortToast(this, "Please check internet connection")
            return
        }
        Apputils.showLoader(this, "Please Wait...")

        val vo = LoginRequestVo()
        vo.device_type = "android"

        val emailVal: EditText = findViewById(R.id.email)
        vo.email = emailVal.text.toString()
        vo.fcm_token = getToken
        val password: EditText = findViewById(R.id.password)
        vo.password = password.text.toString()

        val model = LoginViewModel(vo)
        model.setRequest()
        model.getResponse().observe(this, Observer { vo ->
            Apputils.hideLoader()
            Log.e("getResponse", vo.message)
            val message = vo.message
            Apputils.showShortToast(this, message)
            if (vo.status == 1) {
                val preference = SharedPreference(this)
                preference.save("session_id", vo.userData.session_id)
                preference.save("fname", vo.userData.firstname)
                preference.save("lname", vo.userData.lastname)
                preference.save("email", vo.userData.email)
                var intent: Intent? = Intent(this, HomeScreen::class.java)
                if(vo.userData.user_status != null){
                    preference.save(Apputils.USER_SUBSCRIBED, vo.userData.user_status)
                    Log.e("userStatus",vo.userData.user_status)
                    // free users who haven't subscribed yet go to the payment screen first
                    if (vo.userData.user_status.equals("free") &&
                        preference.getValueString(Apputils.IS_FIRST_FREE).equals(Apputils.FREE)) {
                        intent = Intent(this, PaymentActivity::class.java)
                            .putExtra("FROM_SCREEN", "login")
                    } else {
                        preference.save(Apputils.USER_SUBSCRIBED, Apputils.PAID)
                        intent = Intent(this, HomeScreen::class.java)
                    }
                }
                // Saved after the routing decision but before startActivity, so the image path is
                // stored before the next screen opens.
                preference.save(
                    "image",
                    vo.userData.base_url + vo.userData.photo_file_name)

                startActivity(intent)
                finish()
            }
        })
    }



    /**
     * Asks the server whether this social id is already known. With status 1 it logs in using the
     * email the server returns. Otherwise it opens createDialog so the user can type one.
     * setSocialLogin reads the id field, which getProfile set to the same value passed in here.
     */
    fun checkSocialId(s_id: String) {
        Log.e("inTheChecking", "here")
        if (!Apputils.isNetworkAvailable(this)) {
            Apputils.showShortToast(this, "Please check internet connection")
            return
        }
        Apputils.showLoader(this, "Please Wait... ")
        val vo = CheckSocialRequestVo()
        vo.social_id = s_id
        val model = CheckSocialViewModel(vo)
        model.setRequest()
        model.getResponse().observe(this, Observer { vo ->
            Apputils.hideLoader()
            if (vo.status == 1 ) {
                Log.e("inTheChecking", "checked True")
                setSocialLogin(
                    id,
                    vo.email,
                    firstName,
                    lastName,
                    type
                )
                Apputils.showShortToast(this, vo.message)
            }else{
                Log.e("inTheChecking", "checked false")
                Apputils.showShortToast(this, vo.message)
                createDialog()

            }
        })

    }


//fcm token
    fun fcmtoken(){
        // Asynchronous. On success it updates getToken and saves it under "fcmtoken". On failure
        // the field keeps its previous value.
        Firebase.messaging.token.addOnCompleteListener(object: OnCompleteListener<String> {
            override fun onComplete(task: Task<String>) {
                if (!task.isSuccessful) {
                    Log.e("tokenResult", "Fetching FCM registration token failed", task.exception)
                    return
                }
                getToken = task.result.toString()
                SharedPreference(this@LoginActivity).save("fcmtoken",getToken)
                Log.e("tokenResult >> ", getToken)
            }
        })
    }


    /**
     * The dialog cannot be cancelled by back or outside taps. OK dismisses it and sends the typed
     * text as the email with no pattern check. Cancel only dismisses it and leaves the user on
     * this screen.
     */
    fun createDialog() {
        val mBuilder: android.app.AlertDialog.Builder = AlertDialog.Builder(this)
        val mView: View = layoutInflater.inflate(R.layout.dialog_email_verify, null)
        var txtDesc = mView.findViewById<EditText>(R.id.txtDesc)
        mBuilder.setView(mView)
        val alertDialog = mBuilder.create()
        alertDialog.setCancelable(false)
        mView.findViewById<TextView>(R.id.okBtn).setOnClickListener {
                alertDialog.dismiss()
                setSocialLogin(
                    id,
                txtDesc.text.toString(),
                firstName,
                lastName,
                type
            )


        }
        mView.findViewById<TextView>(R.id.cnclBtn).setOnClickListener { alertDialog.dismiss() }
        // transparent dialog background
        val window: Window = alertDialog.getWindow()!!
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()
    }




    @SuppressLint("LongLogTag")
    fun getCurrentDate(): String {
        val currentTime = Calendar.getInstance().time
        println("Current time => $currentTime")

        val df = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        return df.format(currentTime)
    }

    /**
     * Only an OK result runs the subscription check. Any other code leaves the stored
     * IS_FIRST_FREE value unchanged.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK){
            checkSubs()
        }
    }
    override fun onBillingServiceDisconnected() {

    }

    /**
     * Reads the subscription purchases the billing client returns synchronously. A null list
     * reaches handleAlreadyItemPurchases, where the !! on its size throws.
     */
    fun checkSubs() {
        val result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        val purchasesList: List<Purchase>? = result.purchasesList
        handleAlreadyItemPurchases(purchasesList)
    }

    /**
     * Any subscription purchase stores PAID, and an empty list stores FREE. FREE, together with a
     * server status of "free", is what sends a login to the payment screen.
     */
    private fun handleAlreadyItemPurchases(purchaseItems: List<Purchase>?) {

        Log.e("listSub" , purchaseItems!!.size.toString())
        var dateToday = getCurrentDate()
        if(purchaseItems.size !=0){
            sharedPreference.save(Apputils.IS_FIRST_FREE, Apputils.PAID)
            Log.e("userReview", "user has a plan checked on >> "+dateToday)
            purchaseItems.forEach{
                Log.e("itemView",  convertDate(it.purchaseTime) +"\n"+ it.isAutoRenewing.toString())
            }
        }else{
            Log.e("userReview", "user dont has any subscription please change the content to free with updateTime>> "+dateToday)
            sharedPreference.save(Apputils.IS_FIRST_FREE, Apputils.FREE)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {

    }
    /**
     * purchaseTime is in milliseconds since the epoch and is formatted as dd/MM/yyyy in the
     * default time zone. "xx" is returned if formatting throws.
     */
    fun convertDate(timeStamp: Long) : String{

        var dateString = "xx"

        try {
            // Create a DateFormatter object for displaying date in specified format.
            val formatter = SimpleDateFormat("dd/MM/yyyy")
            dateString = formatter.format(Date(timeStamp))

        }catch (e : Exception){
            return dateString
        }
        return  dateString
    }

    /**
     * Closes the billing connection opened in onCreate and stops the token tracker, so no
     * getProfile call starts after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        billingClient.endConnection()
        accessTokenTracker.stopTracking()
    }

}
