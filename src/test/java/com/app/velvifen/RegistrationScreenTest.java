/*
 * Tests RegistrationScreen's form: password eye buttons, the country list dialog, the date picker,
 * field checks in form order and the server's reply. Helpers type into fields, tap register and
 * read the latest toast, and open dialogs by clicking their trigger views. Navigation and prefs
 * checks reuse LoginActivityTest helpers. One test answers from a local HttpServer that omits
 * user_status, and stops it in a finally block so a failure cannot leave it running.
 */
package com.app.velvifen;

import static com.app.velvifen.LoginActivityTest.newEmail;
import static com.app.velvifen.LoginActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.velvifen.activities.HomeScreen;
import com.app.velvifen.activities.PaymentActivity;
import com.app.velvifen.activities.RegistrationScreen;
import com.app.velvifen.utils.Apputils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationScreenTest {
    private RegistrationScreen a;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpApp();
        // Written with commit before the activity is built, so the value is already stored when
        // the screen starts.
        prefs().edit().putString(Apputils.IS_FIRST_FREE, Apputils.FREE).commit();
        a = Robolectric.buildActivity(RegistrationScreen.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String tapRegister() {
        a.findViewById(R.id.register_button_text).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private Dialog open(int id) {
        a.findViewById(id).performClick();
        TestSupport.waitUntil(() -> true);
        return ShadowDialog.getLatestDialog();
    }

    private void chooseCountry(int row) {
        Dialog d = open(R.id.countriesView);
        ListView list = d.findViewById(R.id.listCountries);
        // Clicks the row at the given index among the list's current children, then OK with a
        // selection closes the dialog.
        list.getChildAt(row).performClick();
        d.findViewById(R.id.okBtn).performClick();
        assertFalse(d.isShowing());
    }

    /**
     * Accepts the picker's default date with the positive button; the checks expect 1/1/2017.
     */
    private void pickDefaultDate() {
        ((AlertDialog) open(R.id.dobView)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> true);
    }

    // Register with the country dialog and date picker, eye buttons on both passwords (each its own); a mismatch stays.
    @Test
    public void register() throws Exception {
        EditText pw = a.findViewById(R.id.password_field), confirm = a.findViewById(R.id.cnfrm_password_field);
        // Each eye button toggles only its own field: show drops the password transformation and
        // reveals hide, and hide restores the transformation and the show button.
        a.findViewById(R.id.showPassword).performClick();
        assertNull(pw.getTransformationMethod());
        assertEquals(View.VISIBLE, a.findViewById(R.id.hidePassword).getVisibility());
        a.findViewById(R.id.cnfrmShowPassword).performClick();
        assertNull(confirm.getTransformationMethod());
        a.findViewById(R.id.hidePassword).performClick();
        assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
        a.findViewById(R.id.cnfrmHidePassword).performClick();
        assertTrue(confirm.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cnfrmShowPassword).getVisibility());

        // OK with no country chosen gives a toast and keeps the dialog open; close then dismisses
        // it.
        Dialog d = open(R.id.countriesView);
        d.findViewById(R.id.okBtn).performClick();
        assertEquals("Please select a country first", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        d.findViewById(R.id.imgClose).performClick();
        chooseCountry(1);
        // The field shows the name at the chosen index of countryListName.
        assertEquals(a.getResources().getStringArray(R.array.countryListName)[1], text(R.id.country_field));
        pickDefaultDate();
        assertEquals("1/1/2017", text(R.id.date_edittext));

        String email = newEmail();
        type(R.id.first_name_field, "Ann");
        type(R.id.last_name_field, "Lee");
        type(R.id.email_address_field, email);
        type(R.id.password_field, "secret1");
        type(R.id.cnfrm_password_field, "secret2");
        // Mismatched passwords stop registration with a toast and keep the screen open.
        assertEquals("password and confirm password does not match", tapRegister());
        type(R.id.cnfrm_password_field, "secret1");
        tapRegister();
        // A new free user goes to PaymentActivity with the login origin; the toast, prefs, finish
        // and a server login confirm the account.
        assertEquals(PaymentActivity.class.getName() + ":login", LoginActivityTest.next(a));
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.loggedReply("Registration successful"));
        assertEquals(email, prefs().getString("email", null));
        assertEquals("Lee", prefs().getString("lname", null));
        assertEquals(Apputils.FREE, prefs().getString(Apputils.USER_SUBSCRIBED, null));
        assertTrue(a.isFinishing());
        // A status of 1 from the server shows the new credentials work.
        assertEquals(1, TestSupport.post("login", "email", email, "password", "secret1").getInt("status"));
    }

    // Rules of registration replies: a verified user with no user_status opens home.
    @Test
    public void registrationReplyWithoutUserStatusOpensHome() throws Exception {
        type(R.id.first_name_field, "Al");
        type(R.id.last_name_field, "Bo");
        type(R.id.email_address_field, "al@mail.com");
        chooseCountry(0);
        pickDefaultDate();
        type(R.id.password_field, "secret1");
        type(R.id.cnfrm_password_field, "secret1");
        // Registration is answered by the local server, whose reply lacks user_status, so the
        // screen goes straight to HomeScreen.
        HttpServer server = LoginActivityTest.answerWithoutUserStatus();
        try {
            tapRegister();
            assertEquals(HomeScreen.class.getName(), LoginActivityTest.next(a));
        } finally {
            server.stop(0);
        }
    }

    // Rules of registration: fields are checked in form order (trimmed, e-mail pattern), one message each; a taken e-mail is refused.
    @Test
    public void fieldChecksInOrder() throws Exception {
        assertEquals("enter first name", tapRegister());
        // A first name of spaces fails like an empty one because the value is trimmed.
        type(R.id.first_name_field, "  ");
        assertEquals("enter first name", tapRegister());
        type(R.id.first_name_field, "Bo");
        assertEquals("enter last name", tapRegister());
        type(R.id.last_name_field, "Ng");
        assertEquals("check your email address", tapRegister());
        // The double dot fails the e-mail pattern.
        type(R.id.email_address_field, "bo@mail..com");
        assertEquals("check your email address", tapRegister());
        String taken = newEmail();
        TestSupport.post("register", "email", taken, "password", "secret1");
        // The spaces around the taken address are trimmed, so the format passes and the next
        // check, country, is reached; whether it is taken is only known after the server replies.
        type(R.id.email_address_field, " " + taken + " ");
        assertEquals("please select country", tapRegister());
        chooseCountry(0);
        assertEquals("please select date of birth", tapRegister());
        pickDefaultDate();
        assertEquals("please enter password", tapRegister());
        type(R.id.password_field, "secret1");
        assertEquals("please enter confirm password", tapRegister());
        // The padded confirm password is trimmed and matches, so the request is sent and only the
        // server refuses it.
        type(R.id.cnfrm_password_field, " secret1 ");
        tapRegister();
        LoginActivityTest.waitToast("Email already exists");
        assertFalse(a.isFinishing());
        // The refused registration stores no session.
        assertNull(prefs().getString("session_id", null));
    }
}
