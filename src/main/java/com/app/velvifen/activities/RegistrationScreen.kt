/*
 * Runs the sign-up screen. It loads a country list from string resources and wires show/hide
 * toggles for both password fields, a country picker dialog and a spinner date picker, then
 * validates the form and submits it. The picker dialog writes the chosen id into countryId and
 * onDateSet fills the date field, so both must run before a register tap can pass validation.
 * Submission goes through getRegistration, which builds a RegisterRequestVo, hands it to a
 * RegisterViewModel and observes the response. A verified account has its session details saved to
 * SharedPreference, then the screen routes to HomeScreen or PaymentActivity and finishes.
 */
package com.app.velvifen.activities

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.ListView
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.app.velvifen.R
import com.app.velvifen.adapter.CountryListAdapter
import com.app.velvifen.utils.Apputils
import com.app.velvifen.utils.SharedPreference
import com.app.velvifen.viewModels.RegisterViewModel
import com.app.velvifen.viewObjects.request.RegisterRequestVo
import com.app.velvifen.viewObjects.response.CountryResponseVo
import com.rw.keyboardlistener.KeyboardUtils
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import kotlinx.android.synthetic.main.activity_registration_screen.*

import java.util.Random

/**
 * Acts as its own DatePickerDialog.OnDateSetListener, which is why the date-of-birth builder
 * passes this to callback.
 */
class RegistrationScreen : AppCompatActivity(), DatePickerDialog.OnDateSetListener {


    /**
     * Holds the id of the country confirmed in the picker dialog; it stays empty until okBtn finds
     * a selected item, and while empty the register check stops with "please select country".
     */
    var countryId: String = ""
    /**
     * Token sent with the registration; it stays empty when SharedPreference has no "fcmtoken"
     * value.
     */
    var token: String = ""
    var emailid: String = ""
    /**
     * Country rows built once by getcountyList and shared by every picker dialog, so isSelected
     * flags on these objects carry over between openings.
     */
    val arrayList = ArrayList<CountryResponseVo.Data>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only reads string resources, so it can run before setContentView; the list is filled
        // before any dialog can open.
        getcountyList()

        setContentView(R.layout.activity_registration_screen)
        val sp = SharedPreference(this)
        if (sp.getValueString("fcmtoken") != null) {
            token = sp.getValueString("fcmtoken")!!
        }


        // Picks a random background: nextInt(size) yields 0 to size-1, e.g. 0..4 for five images,
        // so the index stays in bounds; the array must not be empty or nextInt throws.
        imageview_background.setBackgroundResource(Apputils.loginAndRegBackgroundImagesArray[Random().nextInt(Apputils.loginAndRegBackgroundImagesArray.size)])

        /************** password setup *****************/
        val showPasswordButton = findViewById<ImageButton>(R.id.showPassword)
        val hidePasswordButton = findViewById<ImageButton>(R.id.hidePassword)
        val extraSpace = findViewById<Space>(R.id.extraSpace)
        // Shows extraSpace while the soft keyboard is visible and removes it from the layout once
        // the keyboard hides.
        KeyboardUtils.addKeyboardToggleListener(this, object : KeyboardUtils.SoftKeyboardToggleListener {
            override fun onToggleSoftKeyboard(isVisible: Boolean) {
                Log.e("keyboardStatus >> ", isVisible.toString())
                if (isVisible) {
                    extraSpace.visibility = View.VISIBLE
                } else {
                    extraSpace.visibility = View.GONE
                }
            }
        })

        // one flag per password field
        var isShowing = false
        var cnfrmIsShowing = false

        /*********************** mask the password ***************/
        hidePasswordButton.setOnClickListener {
            // Both lambdas of each pair capture the same local flag, so each password field keeps
            // its own mask state; the guard ignores taps that would repeat the current state.
            if (isShowing) {

                password_field.transformationMethod = PasswordTransformationMethod()
                showPasswordButton.visibility = View.VISIBLE
                hidePasswordButton.visibility = View.GONE
                // Swapping the transformation method can move the caret, so it is put back after
                // the last character.
                password_field.setSelection(password_field.text.toString().length)
                isShowing = false

            }
        }

        /***************** reveal the password *****************/
        showPasswordButton.setOnClickListener {
            if (!isShowing) {

                // A null transformation displays the text unmasked.
                password_field.transformationMethod = null
                password_field.setSelection(password_field.text.toString().length)
                showPasswordButton.visibility = View.GONE
                hidePasswordButton.visibility = View.VISIBLE
                isShowing = true

            }
        }

        /*********************** mask the confirm password ***************/
        cnfrmHidePassword.setOnClickListener {
            if (cnfrmIsShowing) {

                cnfrm_password_field.transformationMethod = PasswordTransformationMethod()
                cnfrmShowPassword.visibility = View.VISIBLE
                cnfrmHidePassword.visibility = View.GONE

                cnfrm_password_field.setSelection(cnfrm_password_field.text.toString().length)
                cnfrmIsShowing = false

            }
        }

        /***************** reveal the confirm password *****************/
        cnfrmShowPassword.setOnClickListener {
            if (!cnfrmIsShowing) {


                cnfrm_password_field.transformationMethod = null
                cnfrm_password_field.setSelection(cnfrm_password_field.text.toString().length)
                cnfrmShowPassword.visibility = View.GONE
                cnfrmHidePassword.visibility = View.VISIBLE
                cnfrmIsShowing = true
            }
        }

        // country click listener
        countriesView.setOnClickListener {
            // A fresh dialog and adapter are built on each tap, but all of them read the same
            // arrayList.
            var listCountries: ListView?
            val builder = AlertDialog.Builder(this@RegistrationScreen)
            val inflater: LayoutInflater = layoutInflater
            val dialogView: View = inflater.inflate(R.layout.dialog_select_country, null)
            val listAdapter = CountryListAdapter(applicationContext, arrayList)
            listCountries = dialogView.findViewById<ListView>(R.id.listCountries)
            val imgClose = dialogView.findViewById<ImageButton>(R.id.imgClose)
            listCountries?.adapter = listAdapter
            listAdapter.notifyDataSetChanged()
            builder.setView(dialogView)
            val dialog = builder.create()
            // Back presses and outside taps do not close it; only imgClose or a confirmed
            // selection dismiss it.
            dialog.setCancelable(false)



            imgClose.setOnClickListener {
                dialog.dismiss()
            }

            // Reset for each opened dialog; it stays 0 when okBtn finds no selected row.
            var isTheButtonPressed = 0

            dialogView.findViewById<TextView>(R.id.okBtn).setOnClickListener {
                // Takes the first item with isSelected set, e.g. if rows 3 and 7 were both
                // flagged, row 3 wins; its name fills country_field and its id goes into
                // countryId.
                for (i in arrayList) {
                    if (i.isSelected) {
                        country_field.setText(i.name)
                        isTheButtonPressed = 1
                        countryId = i.id
                        dialog.dismiss()
                        break
                    }
                }

                if (isTheButtonPressed == 0) {
                    Apputils.showShortToast(this@RegistrationScreen, "Please select a country first")
                }
            }


            // The window exists once create() has run, so the assertion holds here; the
            // transparent background leaves only the inflated layout's own background visible.
            val window: Window = dialog.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()


        }


        // DOB click listener
        dobView.setOnClickListener {


            // Months are 0-based here, so 0 means January: the default is 1 Jan 2017 and the range
            // runs from 1 Jan 1980 to 1 Jan 2050; the chosen date arrives in onDateSet.
            SpinnerDatePickerDialogBuilder().context(this).callback(this)
                    .spinnerTheme(R.style.NumberPickerStyle).showTitle(true)
                    .showDaySpinner(true).defaultDate(2017, 0, 1)
                    .maxDate(2050, 0, 1).minDate(1980, 0, 1).build().show()


        }

        // already registered? move to login activity
        log_in.setOnClickListener {

            // finish() removes this screen, so pressing back from login does not return to
            // registration.
            val i = Intent(this@RegistrationScreen, LoginActivity::class.java)
            startActivity(i)
            finish()

        }

        // validate the form and register
        register_button_text.setOnClickListener {

            // Every input is trimmed, so a field holding only spaces counts as empty.
            val firstname = first_name_field.text.toString().trim()
            val lastname = last_name_field.text.toString().trim()
            emailid = email_address_field.text.toString().trim()
            val countryID = countryId.trim()
            val dob = date_edittext.text.toString().trim()
            val password = password_field.text.toString().trim()
            val cnfrmpassword = cnfrm_password_field.text.toString().trim()

            // Checks run in form order and only the first failing one shows a toast;
            // getRegistration runs only when all pass.
            if (firstname != "") {
                if (lastname != "") {
                    if (emailid != "" && emailid.matches(Regex(emailPattern))) {
                        if (countryID != "") {
                            if (dob != "") {
                                if (password != "") {
                                    if (cnfrmpassword != "") {
                                        // Plain case-sensitive string equality on the trimmed
                                        // values.
                                        if (cnfrmpassword == password) {
                                            getRegistration(firstname, lastname, emailid, countryID, dob, password, token)
                                        } else {
                                            Apputils.showLongToast(this@RegistrationScreen, "password and confirm password does not match")
                                        }
                                    } else {
                                        Apputils.showShortToast(this@RegistrationScreen, "please enter confirm password")
                                    }
                                } else {
                                    Apputils.showShortToast(this@RegistrationScreen, "please enter password")
                                }
                            } else {
                                Apputils.showShortToast(this@RegistrationScreen, "please select date of birth")
                            }
                        } else {
                            Apputils.showShortToast(this@RegistrationScreen, "please select country")
                        }
                    } else {
                        Apputils.showShortToast(this@RegistrationScreen, "check your email address")
                    }
                } else {
                    Apputils.showShortToast(this@RegistrationScreen, "enter last name")
                }
            } else {
                Apputils.showShortToast(this@RegistrationScreen, "enter first name")
            }

        }
    }


    private val emailPattern = "[a-zA-Z0-9+_%-]+(\\.[a-zA-Z0-9+_%-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+"

    /**
     * Pairs the two string arrays by position, e.g. cList[0] with cNames[0]; cNames needs at least
     * as many entries as cList or the lookup throws. It appends to arrayList, so a second call
     * would add every country again.
     */
    fun getcountyList() {
        var country: CountryResponseVo.Data
        val cList = resources.getStringArray(R.array.countryListIds)
        val cNames = resources.getStringArray(R.array.countryListName)
        var i = 0
        for (s in cList) {
            country = CountryResponseVo.Data()
            country.id = s
            country.name = cNames[i]
            arrayList.add(country)
            i++

        }

    }

    /**
     * Stops with a toast when offline; otherwise it shows the loader, builds the request with
     * device_type "android" and observes the response with this activity as lifecycle owner, so
     * updates stop once the activity is destroyed.
     */
    fun getRegistration(firstname: String, lastname: String, email: String, countryID: String, dob: String, password: String, fcmtoken: String) {


        if (!Apputils.isNetworkAvailable(this)) {
            Apputils.showShortToast(this, "Please check internet connection")
            return
        }
        Apputils.showLoader(this, "Please Wait...")

        val request = RegisterRequestVo()
        request.device_type = "android"
        request.firstname = firstname
        request.lastname = lastname
        request.email = email
        request.country = countryID
        request.dob = dob
        request.password = password
        request.fcm_token = fcmtoken


        // A new RegisterViewModel is built for every submission from the request above.
        val homeViewModel = RegisterViewModel(request)
        homeViewModel.setRequest()
        homeViewModel.getResponse().observe(this, Observer { homeResponseVo ->

            Apputils.hideLoader()


            // Success needs status 1 and is_varified equal to the string "1"; any other
            // combination only hides the loader and toasts the server message.
            if (homeResponseVo.status == 1) {

                if (homeResponseVo.userData!!.is_varified == "1") {

                    Log.e("getResponse", homeResponseVo.message)

                    toastCreator(homeResponseVo.message)

                    // Session id, names and email are asserted non-null, so a verified response
                    // missing any of them throws here.
                    val sp = SharedPreference(this)
                    sp.save("session_id", homeResponseVo.userData!!.session_id!!)
                    sp.save("fname", homeResponseVo.userData!!.firstname!!)
                    sp.save("lname", homeResponseVo.userData!!.lastname!!)
                    sp.save("email", homeResponseVo.userData!!.email!!)
                    // Defaults to HomeScreen, which is the target when user_status is null.
                    var intent: Intent? = Intent(this, HomeScreen::class.java)
                    if (homeResponseVo.userData!!.user_status != null) {
                        sp.save(Apputils.USER_SUBSCRIBED, homeResponseVo.userData!!.user_status!!)
                        Log.e("userStatus", homeResponseVo.userData!!.user_status!!)

                        // Payment opens only when the status is "free" and IS_FIRST_FREE equals
                        // Apputils.FREE case-sensitively; otherwise USER_SUBSCRIBED is overwritten
                        // with PAID and the user goes home.
                        if (homeResponseVo.userData!!.user_status.equals("free") && sp.getValueString(Apputils.IS_FIRST_FREE).equals(Apputils.FREE, false)) {
                            intent = Intent(this, PaymentActivity::class.java).putExtra("FROM_SCREEN", "login")
                        } else {
                            sp.save(Apputils.USER_SUBSCRIBED, Apputils.PAID)
                            intent = Intent(this, HomeScreen::class.java)

                        }
                    }

                    // The stored image path is base_url followed directly by photo_file_name, with
                    // no separator added.
                    sp.save("image", homeResponseVo.userData!!.base_url + homeResponseVo.userData!!.photo_file_name)
                    startActivity(intent)
                    finish()


                } else {

                    Apputils.hideLoader()
                    toastCreator(homeResponseVo.message)


                }

            } else {
                Apputils.hideLoader()
                toastCreator(homeResponseVo.message)


            }

        })

    }


    fun toastCreator(msg: String) {
        Apputils.showShortToast(this, msg)
    }


    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {

        // Converts the 0-based month for display, e.g. day 5, month 0, year 1990 becomes
        // "5/1/1990", with no zero padding.
        date_edittext.setText(dayOfMonth.toString() + "/" + (monthOfYear + 1) + "/" + year)
    }

}
