/*
 * Shows either the privacy policy or the terms and conditions as HTML fetched through a view
 * model, picking the page from an int extra. Both fetch methods observe a response of the same
 * type and hand a status-1 reply to showWebViewData, which hides the progress bar and loads the
 * HTML into the WebView; other statuses produce a toast. The toolbar's back arrow acts like the
 * system back action.
 */
package com.app.velvifen.activities

import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.app.velvifen.R
import com.app.velvifen.utils.Apputils
import com.app.velvifen.utils.TextUtils
import com.app.velvifen.viewModels.PrivacyPolicyViewModel
import com.app.velvifen.viewModels.TermAndConditionViewModel
import com.app.velvifen.viewObjects.response.PrivacyPolicyRespnseVo
import com.google.android.material.appbar.MaterialToolbar

class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        val bundle: Bundle? = intent.getExtras()
        // Without extras neither request is made, so the progress bar keeps showing and the
        // WebView stays empty.
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so only an exact 1 selects the privacy
            // policy; 0, 2 or a missing key all fall through to the terms page.
            if (bundle.getInt(Apputils.PAGE_TYPE) == 1) {
                findViewById<TextView>(R.id.titleTxt).setText(getString(R.string.privacy_policy))
                TextUtils.changeColorToGradient(findViewById<TextView>(R.id.titleTxt))
                getPrivacyPolicy()
            } else {
                findViewById<TextView>(R.id.titleTxt).setText(getString(R.string.terms_and_conditions))
                TextUtils.changeColorToGradient(findViewById<TextView>(R.id.titleTxt))
                getTermsAndCondition()
            }
        }
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }
    private fun getPrivacyPolicy() {
        val privacyPolicyViewModel: PrivacyPolicyViewModel = PrivacyPolicyViewModel()
        privacyPolicyViewModel.setRequest()
        privacyPolicyViewModel.response.observe(this,
            object : Observer<PrivacyPolicyRespnseVo> {
                override fun onChanged(responseVO: PrivacyPolicyRespnseVo) {
                    if (responseVO.status == 1) {
                        showWebViewData(responseVO)
                    } else {
                        Toast.makeText(this@WebViewActivity, responseVO.getMessage(),
                            Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    private fun getTermsAndCondition() {
        val termAndConditionViewModel: TermAndConditionViewModel = TermAndConditionViewModel()
        termAndConditionViewModel.setRequest()
        // Terms and conditions also arrive as a PrivacyPolicyRespnseVo, which lets both pages
        // share showWebViewData.
        termAndConditionViewModel.response.observe(this,
            object : Observer<PrivacyPolicyRespnseVo> {
                override fun onChanged(responseVO: PrivacyPolicyRespnseVo) {
                    if (responseVO.status == 1) {
                        showWebViewData(responseVO)
                    } else {
                        Toast.makeText(this@WebViewActivity, responseVO.getMessage(),
                            Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }
    private fun showWebViewData(responseVO: PrivacyPolicyRespnseVo) {
        // The progress bar is hidden before the try block, so it disappears even if loading the
        // HTML then fails.
        findViewById<ProgressBar>(R.id.progressLayout).visibility = View.GONE
        try {
            findViewById<WebView>(R.id.webView).setBackgroundColor(0)
            findViewById<WebView>(R.id.webView).setPadding(0, 0, 0, 0)
            val webSettings: WebSettings = findViewById<WebView>(R.id.webView).getSettings()
            webSettings.setJavaScriptEnabled(true)
            // Overview mode with a wide viewport zooms the page out to fit its content width; the
            // minimum and default font sizes of 45 apply to the text inside it.
            webSettings.setMinimumFontSize(45)
            webSettings.setDefaultFontSize(45)
            webSettings.setLoadWithOverviewMode(true)
            webSettings.setUseWideViewPort(true)
            // The HTML is loaded with no base URL and no history URL; a null data field throws
            // here, and that exception is caught and only logged.
            findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null,
                responseVO.data!!.description,
                "text/html",
                "UTF-8",
                null)
        } catch (e: java.lang.Exception) {
            Log.e("errorWebView", e.toString())
        }
    }
}
