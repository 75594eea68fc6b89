/*
 * Collects an email address, checks it against a pattern, and sends a password-reset request
 * through ResetPassWordViewModel, observing the reply on the activity's lifecycle. On success, or
 * when the login link is tapped, it opens LoginActivity and finishes itself.
 */
package com.app.velvifen.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.app.velvifen.R
import com.app.velvifen.utils.Apputils
import com.app.velvifen.viewModels.ResetPassWordViewModel
import com.app.velvifen.viewObjects.request.ResetPassWordRequestVo
import com.app.velvifen.viewObjects.response.ResetPassWordResponseVo

class ForgotPasswordActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        val loginText = findViewById<TextView>(R.id.loginText)
        val enterEmailField = findViewById<EditText>(R.id.email_field)
        val frgtBtn = findViewById<Button>(R.id.frgtPass)
        loginText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@ForgotPasswordActivity, LoginActivity::class.java)
                startActivity(intent)
                finish()
            }
        })

        frgtBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var emailAddress = enterEmailField.text.toString().trim()
                if (emailAddress != "") {
                    val emailPattern: String = "[a-zA-Z0-9+_%-]+(\\.[a-zA-Z0-9+_%-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+"
                    if(emailAddress.matches(Regex(emailPattern))){
                    resetPassword(emailAddress)
                }
                }

            }
        })
    }
    fun resetPassword(email: String) {

        // Each call builds a fresh view model and observer; the loader shown here is hidden on the
        // first response, whatever its status.
        Apputils.showLoader(this, "Please Wait... ")
        val resetPassWordRequestVo = ResetPassWordRequestVo()
        resetPassWordRequestVo.email = email
        val resetPassWordViewModel: ResetPassWordViewModel = ResetPassWordViewModel(resetPassWordRequestVo)
        resetPassWordViewModel.setRequest()
        resetPassWordViewModel.response.observe(this, object : androidx.lifecycle.Observer<ResetPassWordResponseVo> {
            override fun onChanged(resetPassWordResponseVo: ResetPassWordResponseVo) {
                Apputils.hideLoader()

                // Status 1 means success: the server message is toasted and the user returns to
                // login; any other status toasts the message and keeps the user here to retry.
                if (resetPassWordResponseVo.status == 1) {
                    Apputils.showShortToast(this@ForgotPasswordActivity, resetPassWordResponseVo.message)
                    Log.e("getResReset",resetPassWordResponseVo.message)
                    val intent = Intent(this@ForgotPasswordActivity, LoginActivity::class.java)
                    startActivity(intent)
                    finish()
                }else{
                    Apputils.showShortToast(this@ForgotPasswordActivity, resetPassWordResponseVo.message)
                    Log.e("getResResetDown",resetPassWordResponseVo.message)
                }
            }
        })
    }
}
