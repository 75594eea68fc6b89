/*
 * Shows three plans on a payment screen, sells two of them as subscriptions through the Play
 * Billing library, and reports the outcome to the app's server through view models. On creation
 * the billing client connects; when setup finishes, existing subscriptions are logged and the
 * details for the two subscription IDs are loaded into list. Tapping a plan card sets selectedPack
 * and restyles the cards; the select button then launches the billing flow for list[0] or list[1],
 * or records a free account for the third plan. A completed purchase is acknowledged, and the
 * acknowledgement callback sends the order to the server, saves the paid flag and leaves the
 * screen according to the FROM_SCREEN extra.
 */
package com.app.velvifen.activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.app.velvifen.R
import com.app.velvifen.utils.Apputils
import com.app.velvifen.utils.BillingClientSetup
import com.app.velvifen.utils.SharedPreference
import com.app.velvifen.utils.TextUtils
import com.app.velvifen.viewModels.PaymentViewModel
import com.app.velvifen.viewModels.UpdateFlagViewModel
import com.app.velvifen.viewObjects.request.PaymentRequestVo
import com.app.velvifen.viewObjects.request.UpdateFlagRequestVo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Acts as its own purchase listener and billing connection listener, so purchase results and
 * connection events come back into this activity.
 */
class PaymentActivity : AppCompatActivity(), PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Assigned in setUpBillingClient, which onCreate calls before any click handler can use it.
     */
    lateinit var billingClient: BillingClient
    lateinit var consumeResponseListener: ConsumeResponseListener
    /**
     * Holds the SkuDetails returned by the subscription query; pack 1 buys list[0] and pack 2 buys
     * list[1], so both entries must be loaded before the select button is used.
     */
    val list = ArrayList<SkuDetails>()
    /**
     * Chosen plan: 0 means nothing chosen yet (the select button then does nothing), 1 and 2 are
     * the paid plans, 3 is the free plan.
     */
    var selectedPack = 0
    /**
     * Set for each purchase in onPurchasesUpdated and read later by the acknowledgement callback,
     * so the callback handles whichever purchase was assigned last.
     */
    lateinit var getPurchase: Purchase
    lateinit var sharedPreference: SharedPreference
    /**
     * Runs when an acknowledgement finishes; only an OK result moves on to handlePurchase, which
     * reports the purchase to the server, while every result code is logged.
     */
    private val acknowledgePurchaseResponseListener = AcknowledgePurchaseResponseListener {
        if (it.responseCode == BillingClient.BillingResponseCode.OK) {
            handlePurchase(getPurchase)
        }
        Log.e("getMessage", it.responseCode.toString())
    }

    /**
     * Builds the plan screen: starts the billing connection, then wires the close icon, the select
     * button and the three plan cards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        sharedPreference = SharedPreference(this@PaymentActivity)
        // Started early so the subscription details can arrive in list while the user is still
        // choosing a plan.
        setUpBillingClient()
        val firstPayAmount = findViewById<TextView>(R.id.firstPayAmount)
        val secondPayAmountAlt = findViewById<TextView>(R.id.secondPayAmountAlt)
        val firstPayAmountAlt = findViewById<TextView>(R.id.firstPayAmountAlt);
        val thirdPayAmountAlt = findViewById<TextView>(R.id.thirdPayAmountAlt)
        val mnthlyTxt = findViewById<TextView>(R.id.mnthlyTxt)
        val topSecondPayTxt = findViewById<TextView>(R.id.topSecondPayTxt)
        val btmSecondPayTxt = findViewById<TextView>(R.id.btmSecondPayTxt)
        val crossIcon = findViewById<ImageView>(R.id.cross_icon)
        val topThrdPayTxt = findViewById<TextView>(R.id.topThrdPayTxt)
        val btmThrdPayTxt = findViewById<TextView>(R.id.btmThrdPayTxt)
        val btmfirstPayTxt = findViewById<TextView>(R.id.btmfirstPayTxt)
        val selectPackBtn = findViewById<Button>(R.id.selectPackBtn)

        val firstPay = findViewById<LinearLayout>(R.id.firstPay)
        val secondPay = findViewById<LinearLayout>(R.id.secondPay)
        val thirdPay = findViewById<LinearLayout>(R.id.thirdPay)
        val secondPayAmount = findViewById<TextView>(R.id.secondPayAmount)
        val thirdPayAmount = findViewById<TextView>(R.id.thirdPayAmount)
        findViewById<TextView>(R.id.trmAndCondition).apply {
            // The HTML u tag renders the label underlined, like a link.
            text = Html.fromHtml("<u>Terms & Conditions</u>")
        }

        TextUtils.changeColorToGradient(firstPayAmount)
        TextUtils.changeColorToGradient(secondPayAmount)
        TextUtils.changeColorToGradient(thirdPayAmount)

        // Closing goes through onBackPressed, which this class overrides to register a free
        // account instead of simply finishing.
        crossIcon.setOnClickListener {
            onBackPressed()
        }

        // Acts on the plan chosen earlier; each branch checks the network first and only shows a
        // toast when it is missing.
        selectPackBtn.setOnClickListener {
            when (selectedPack) {
                1 -> {
                    if (!Apputils.isNetworkAvailable(this@PaymentActivity)) {
                        Apputils.showShortToast(
                            this@PaymentActivity,
                            "Please check internet connection"
                        )
                    } else {
                        // Pack 1 sells the first SkuDetails entry; the flow result code is then
                        // turned into a user message.
                        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(list[0]).build()
                        val responseCode =
                            billingClient.launchBillingFlow(this@PaymentActivity, flowParams).responseCode
                        showToastOfProduct(
                            responseCode,
                            list[0].price
                        )
                    }
                }
                2 -> {
                    if (!Apputils.isNetworkAvailable(this@PaymentActivity)) {
                        Apputils.showShortToast(
                            this@PaymentActivity,
                            "Please check internet connection"
                        )
                    } else {
                        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(list[1]).build()
                        val responseCode =
                            billingClient.launchBillingFlow(this@PaymentActivity, flowParams).responseCode
                        showToastOfProduct(
                            responseCode, list[1].price
                        )
                    }
                }
                // The third plan buys nothing: it only tells the server this account is free.
                3 -> {
                    if (!Apputils.isNetworkAvailable(this@PaymentActivity)) {
                        Apputils.showShortToast(
                            this@PaymentActivity,
                            "Please check internet connection"
                        )
                    } else {
                        setFreeAccount()
                    }
                }
            }
        }

        // Each card listener returns early when its plan is already chosen, so repeated taps do
        // not redo the styling.
        firstPay.setOnClickListener {
            if (selectedPack == 1) {
                return@setOnClickListener
            }
            // Selecting plan 1 hides firstPayAmount and shows firstPayAmountAlt, while the other
            // two cards show their normal amount views and unselected colours.
            selectedPack = 1
            selectPackBtn.setBackgroundResource(R.drawable.selection_background_gradiant)
            selectPackBtn.changeTextColorToWhitebutton()
            firstPayAmount.visibility = View.GONE
            secondPayAmountAlt.visibility = View.GONE
            thirdPayAmountAlt.visibility = View.GONE
            firstPayAmountAlt.visibility = View.VISIBLE
            thirdPayAmount.visibility = View.VISIBLE
            secondPayAmount.visibility = View.VISIBLE
            mnthlyTxt.changeTextColorToWhite()
            btmfirstPayTxt.changeTextColorToWhite()
            topSecondPayTxt.changeTextColorToBlack()
            btmSecondPayTxt.changeTextColorToPurple()
            topThrdPayTxt.changeTextColorToBlack()
            btmThrdPayTxt.changeTextColorToPurple()
            firstPay.setBackgroundVal()
            secondPay.removeBackgroundVal()
            thirdPay.removeBackgroundVal()


        }
        // Same pattern for plan 2: its amount view swaps to the Alt version, its texts turn white
        // and its card gets the selected background.
        secondPay.setOnClickListener {
            if (selectedPack == 2) {
                return@setOnClickListener
            }
            selectedPack = 2
            selectPackBtn.setBackgroundResource(R.drawable.selection_background_gradiant)
            selectPackBtn.changeTextColorToWhitebutton()
            thirdPayAmount.visibility = View.VISIBLE
            firstPayAmount.visibility = View.VISIBLE
            secondPayAmountAlt.visibility = View.VISIBLE
            firstPayAmountAlt.visibility = View.GONE
            secondPayAmount.visibility = View.GONE
            thirdPayAmountAlt.visibility = View.GONE
            topSecondPayTxt.changeTextColorToWhite()
            btmSecondPayTxt.changeTextColorToWhite()
            mnthlyTxt.changeTextColorToBlack()
            btmfirstPayTxt.changeTextColorToPurple()
            topThrdPayTxt.changeTextColorToBlack()
            btmThrdPayTxt.changeTextColorToPurple()
            secondPay.setBackgroundVal()
            firstPay.removeBackgroundVal()
            thirdPay.removeBackgroundVal()
        }
        // Same pattern for plan 3, whose selection later routes the select button to
        // setFreeAccount.
        thirdPay.setOnClickListener {
            if (selectedPack == 3) {
                return@setOnClickListener
            }
            selectPackBtn.setBackgroundResource(R.drawable.selection_background_gradiant)
            selectPackBtn.changeTextColorToWhitebutton()
            selectedPack = 3

            secondPayAmountAlt.visibility = View.GONE
            firstPayAmountAlt.visibility = View.GONE
            thirdPayAmount.visibility = View.GONE
            thirdPayAmountAlt.visibility = View.VISIBLE
            firstPayAmount.visibility = View.VISIBLE
            secondPayAmount.visibility = View.VISIBLE
            mnthlyTxt.changeTextColorToBlack()
            btmfirstPayTxt.changeTextColorToPurple()
            topSecondPayTxt.changeTextColorToBlack()
            btmSecondPayTxt.changeTextColorToPurple()
            topThrdPayTxt.changeTextColorToWhite()
            btmThrdPayTxt.changeTextColorToWhite()

            firstPay.removeBackgroundVal()
            secondPay.removeBackgroundVal()
            thirdPay.setBackgroundVal()
        }
    }

    /**
     * Maps the result code of launchBillingFlow to a toast; OK has no branch, so a successfully
     * shown purchase sheet gets no toast. The price is only logged.
     */
    private fun showToastOfProduct(responseCode: Int, price: String) {
        Log.e("getProductprice", price)
        when (responseCode) {
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                Apputils.showShortToast(this, "Something went wrong please try later")

            }
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                Apputils.showShortToast(this, "Something went wrong please try later")

            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                Apputils.showShortToast(this, "Something went wrong please try later")

            }
            // USER_CANCELED and ITEM_ALREADY_OWNED get their own texts, SERVICE_UNAVAILABLE a long
            // toast, and the other listed errors share one generic message.
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Apputils.showShortToast(this, "Purchased Canceled")
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                Apputils.showLongToast(
                    this,
                    "Service Not Available at the moment please try later"
                )
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                Apputils.showShortToast(this, "Something went wrong please try later")

            }
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                Apputils.showShortToast(this, "Something went wrong please try later")

            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                Apputils.showShortToast(this, "Something went wrong please try later")

            }
            BillingClient.BillingResponseCode.ERROR -> {
                Apputils.showShortToast(this, "Something went wrong please try later")

            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Apputils.showShortToast(this, "This item is already purchased")
            }
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                Apputils.showShortToast(this, "Something went wrong please try later")

            }
        }
    }

    /**
     * Asks the billing client for the details of the two subscription IDs, of type SUBS, and
     * appends what comes back to the activity's list.
     */
    private fun getsubscriptionList() {
        val skuIds = arrayListOf<String>()
        skuIds.add("monthly_subscription")
        skuIds.add("yearly_subscription")
        val builder = SkuDetailsParams.newBuilder()
        builder.setSkusList(skuIds).setType(BillingClient.SkuType.SUBS)

        billingClient.querySkuDetailsAsync(builder.build()) { result, list
            ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                if (list != null && list.size > 0) {
                    this@PaymentActivity.list.addAll(list)
                    for (skuItem in this@PaymentActivity.list) {
                        Log.e("getSku", skuItem.sku)
                    }
                }
            } else {
                Log.e("error", " while getting product list")
            }
        }
    }

    /**
     * Tells the server this session is on the free plan, then stores FREE locally and leaves the
     * screen.
     */
    fun setFreeAccount() {

        var sharedPreference: SharedPreference = SharedPreference(this)
        // The session_id stored in shared preferences identifies the user to the server.
        var userId = sharedPreference.getValueString("session_id")
        Apputils.showLoader(this@PaymentActivity, "Please wait... ")
        val requestVo = UpdateFlagRequestVo()
        requestVo.setSession_id(userId)
        requestVo.setStatus(Apputils.FREE)
        val viewModel = UpdateFlagViewModel(requestVo)
        viewModel.setRequest()
        // The observer is bound to this activity's lifecycle, so it stops receiving responses once
        // the activity is destroyed.
        viewModel.response.observe(this, Observer {
            // The loader is hidden, FREE saved and the screen left only when status is 1.
            if (it.status == 1) {
                Apputils.hideLoader()
                sharedPreference.save(Apputils.USER_SUBSCRIBED, Apputils.FREE)
                val intent = intent
                // The exit depends on the caller: with FROM_SCREEN "login" the home screen is
                // opened; with any other value a RESULT_OK intent carrying CHANGED_FREE=true is
                // returned. Without extras or the key, the activity stays open.
                if (intent.extras != null) {
                    val extras: Bundle = intent.extras!!
                    if (extras.containsKey("FROM_SCREEN")) {
                        if (extras.getString("FROM_SCREEN", "") == "login") {
                            var intent = Intent(this@PaymentActivity, HomeScreen::class.java)
                            startActivity(intent)
                            finish()
                        } else {
                            if (extras.getString("FROM_SCREEN", "") == "settings") {
                                var intent = Intent().putExtra("CHANGED_FREE", true)
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            } else {
                                var intent = Intent().putExtra("CHANGED_FREE", true)
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Sends the details of a finished purchase to the server and, when the server answers status
     * 1, marks the user as paid and leaves the screen the same way setFreeAccount does.
     */
    fun purchasePayment(
        s_id: String,
        orderId: String,
        productId: String,
        purchaseState: String,
        purchaseToken: String,
        developerPayload: String,
        autoRenewing: String,
        amount: String,
        payment_details: String
    ) {
        Apputils.showLoader(this@PaymentActivity, "Please Wait... ")

        val requestVo = PaymentRequestVo()
        requestVo.setSession_id(s_id)
        requestVo.setOrderId(orderId)
        requestVo.setProductId(productId)
        requestVo.setPurchaseState(purchaseState)
        requestVo.setPurchaseToken(purchaseToken)
        requestVo.setDeveloperPayload(developerPayload)
        requestVo.setAutoRenewing(autoRenewing)
        requestVo.setAmount(amount)
        requestVo.setPayment_details(payment_details)

        val viewModel = PaymentViewModel(requestVo)
        viewModel.setRequest()
        viewModel.response.observe(this, Observer {
            // Here the loader is hidden before the status check, so both success and failure
            // dismiss it.
            Apputils.hideLoader()
            if (it.status == 1) {
                Apputils.showShortToast(this@PaymentActivity, "Purchase successful")
                // The PAID flag is saved only after the server accepts the purchase; a failed
                // request shows an error toast and keeps the screen open.
                sharedPreference.save(Apputils.USER_SUBSCRIBED, Apputils.PAID)

                // Same exit rule as setFreeAccount: "login" opens the home screen, any other
                // FROM_SCREEN returns RESULT_OK with CHANGED_FREE=true.
                val intent = intent
                if (intent.extras != null) {
                    val extras: Bundle = intent.extras!!
                    if (extras.containsKey("FROM_SCREEN")) {
                        if (extras.getString("FROM_SCREEN", "") == "login") {
                            var intent = Intent(this@PaymentActivity, HomeScreen::class.java)
                            startActivity(intent)
                            finish()
                        } else {
                            if (extras.getString("FROM_SCREEN", "") == "settings") {
                                var intent = Intent().putExtra("CHANGED_FREE", true)
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            } else {
                                var intent = Intent().putExtra("CHANGED_FREE", true)
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            }
                        }
                    }
                }
            } else {
                Apputils.showShortToast(
                    this@PaymentActivity,
                    "error while purchasing item.. please try later"
                )
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)


    }


    /**
     * The colour helpers use Context.getColor on API 23 (M) and above and ContextCompat.getColor
     * below it, since the Context method does not exist on older versions.
     */
    fun TextView.changeTextColorToPurple() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.setTextColor(this@PaymentActivity.getColor(R.color.purple_pay))
        } else {
            this.setTextColor(
                ContextCompat.getColor(
                    this@PaymentActivity,
                    R.color.purple_pay
                )
            )
        }
    }

    /**
     * Gives the card the selected-plan background drawable.
     */
    fun LinearLayout.setBackgroundVal() {
        this.background = ContextCompat.getDrawable(
            this@PaymentActivity,
            R.drawable.plan_background_selected
        )
    }

    /**
     * Gives the card the plain, unselected background drawable.
     */
    fun LinearLayout.removeBackgroundVal() {
        this.background =
            ContextCompat.getDrawable(this@PaymentActivity, R.drawable.plan_background)
    }

    /**
     * Same version check as changeTextColorToPurple, with white.
     */
    fun TextView.changeTextColorToWhite() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.setTextColor(this@PaymentActivity.getColor(R.color.white))
        } else {
            this.setTextColor(
                ContextCompat.getColor(
                    this@PaymentActivity,
                    R.color.white
                )
            )
        }
    }

    /**
     * Button version of the white colour helper, used on the select button once any plan is
     * chosen.
     */
    fun Button.changeTextColorToWhitebutton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.setTextColor(this@PaymentActivity.getColor(R.color.white))
        } else {
            this.setTextColor(
                ContextCompat.getColor(
                    this@PaymentActivity,
                    R.color.white
                )
            )
        }
    }

    /**
     * Same version check as changeTextColorToPurple, with black.
     */
    fun TextView.changeTextColorToBlack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.setTextColor(this@PaymentActivity.getColor(R.color.black))
        } else {
            this.setTextColor(
                ContextCompat.getColor(
                    this@PaymentActivity,
                    R.color.black
                )
            )
        }
    }

    /**
     * Closes the billing connection together with the activity.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (billingClient != null) {
            billingClient.endConnection()
        }
    }

    /////////BillingClient _Implementation for Subscription

    private fun setUpBillingClient() {
        // The client comes from BillingClientSetup with this activity passed twice;
        // startConnection then reports back through onBillingSetupFinished or
        // onBillingServiceDisconnected.
        billingClient = BillingClientSetup
            .getInstance(this@PaymentActivity, this@PaymentActivity)
        billingClient.startConnection(this@PaymentActivity)
    }

    /**
     * Gives the acknowledgement call in onPurchasesUpdated the shared listener.
     */
    fun getAcknowledgePurchaseResponseListener() = acknowledgePurchaseResponseListener


    /**
     * Builds the server request for an acknowledged purchase; the product ID and price come from
     * the SkuDetails of the chosen plan, the rest from the Purchase.
     */
    private fun handlePurchase(purchase: Purchase) {
        var userId = sharedPreference.getValueString("session_id")
        // Plan number to list index: selectedPack 2 gives list[1], selectedPack 1 gives list[0].
        val details = list[selectedPack - 1]
        var getStatus: String = ""
        // PURCHASED becomes "Purchase SuccessFull" and PENDING becomes "Purchase Pending"; any
        // other state leaves getStatus as an empty string.
        when {
            purchase.purchaseState == Purchase.PurchaseState.PURCHASED -> {
                getStatus = "Purchase SuccessFull"
            }
            purchase.purchaseState == Purchase.PurchaseState.PENDING -> {
                getStatus = "Purchase Pending"
            }
        }
        // The user ID is passed as a string template, so a null session value arrives as the text
        // "null". The full purchase JSON goes along as payment_details.
        purchasePayment(
            "$userId",
            purchase.orderId,
            details.sku,
            getStatus, purchase.purchaseToken, purchase.developerPayload,
            purchase.isAutoRenewing.toString(),
            details.originalPrice, purchase.originalJson
        )
    }

    /**
     * Called by the billing library after a purchase flow; on OK each purchased, unacknowledged
     * item is acknowledged, and the server is informed only from the acknowledgement callback.
     */
    override fun onPurchasesUpdated(
        responseCode: BillingResult,
        purchases: MutableList<Purchase>?
    ) {

        if (responseCode.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                // Stored before the state check, so the acknowledgement callback can reach this
                // purchase later.
                getPurchase = purchase
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    // Acknowledging only unacknowledged purchases avoids repeating the request for
                    // purchases that have already been confirmed.
                    if (!purchase.isAcknowledged) {
                        var acknowledgePurchaseParams =
                            AcknowledgePurchaseParams
                                .newBuilder().setPurchaseToken(purchase.purchaseToken)
                        // runBlocking holds the calling thread until the acknowledgePurchase call
                        // on the IO dispatcher returns; the result itself arrives later through
                        // the listener.
                        runBlocking {
                            withContext(Dispatchers.IO) {
                                billingClient.acknowledgePurchase(
                                    acknowledgePurchaseParams.build(),
                                    getAcknowledgePurchaseResponseListener()
                                )
                            }
                        }
                    }
                }
            }
        } else if (responseCode.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.e("responsePurchase", "userCancelledPurchases")
        } else {
            Log.e("responsePurchase", "error Happened")
        }
    }


    /**
     * Walks the purchases found at setup and logs each one's sku with its index.
     */
    private fun handleAlreadyItemPurchases(purchaseItems: List<Purchase>?) {
        for ((i, purchase) in purchaseItems!!.withIndex()) {
            when {
                purchase.equals("monthly_subscription") -> {

                }
                purchase.equals("yearly_subscription") -> {

                }
            }
            Log.e("items$i", purchase.sku)
        }
    }

    /**
     * Once the connection is ready, subscriptions already held are read, logged with their count,
     * and then the subscription details are requested.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // queryPurchases takes the subscription type, so only subscription purchases are
            // returned.
            val result = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
            val checkPurchase = result.purchasesList
            handleAlreadyItemPurchases(checkPurchase)

            checkPurchase?.let {
                Log.e("items", checkPurchase.size.toString())
            }
            // The details query needs a connected client, which is why it runs here instead of in
            // onCreate.
            getsubscriptionList()
        }
    }

    /**
     * Only a toast is shown; the connection is not restarted here.
     */
    override fun onBillingServiceDisconnected() {
        Apputils.showShortToast(
            this@PaymentActivity, "you are disconnected from billing service"
        )
    }

    /**
     * Back navigation registers the free plan through setFreeAccount, which finishes the activity
     * only after the server confirms.
     */
    override fun onBackPressed() {
        setFreeAccount()
    }
}
