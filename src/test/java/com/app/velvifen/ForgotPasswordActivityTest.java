/*
 * Robolectric test that drives the password-reset screen through TestSupport. It registers a fresh
 * account, then types three addresses into one field in turn: malformed, unknown and padded. After
 * each tap it checks the loader dialog, the toast, the logged reply and which activity opens next.
 */
package com.app.velvifen;

import static com.app.velvifen.LoginActivityTest.newEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.app.velvifen.activities.ForgotPasswordActivity;
import com.app.velvifen.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {
    // Reset a forgotten password; a malformed e-mail sends nothing, an unknown one is refused and the
    // loader goes, so the user can retry.
    @Test
    public void resetPassword() throws Exception {
        TestSupport.setUpApp();
        // newEmail includes System.nanoTime, so this address has not been registered by any
        // earlier test.
        String email = newEmail();
        TestSupport.post("register", "email", email, "password", "secret1");
        ForgotPasswordActivity a = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        EditText field = a.findViewById(R.id.email_field);
        field.setText("ann@mail");
        a.findViewById(R.id.frgtPass).performClick();
        // The condition is already true, so this wait ends at its first check. The null dialog and
        // null toast that follow show that a malformed address opened no loader and sent no
        // request.
        TestSupport.waitUntil(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());

        // Prefixing a registered address keeps it well formed but unknown to the server, so the
        // request is sent and then refused.
        field.setText("nobody" + email);
        a.findViewById(R.id.frgtPass).performClick();
        LoginActivityTest.waitToast("Email not registered");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // peekNextStartedActivity leaves the queue untouched, so the later next(a) still sees
        // whatever the successful reset starts.
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertFalse(a.isFinishing());

        // The surrounding spaces are trimmed before sending: the expected toast names the bare
        // address, not the padded one.
        field.setText(" " + email + " ");
        a.findViewById(R.id.frgtPass).performClick();
        LoginActivityTest.waitToast("Password reset instructions sent to " + email);
        assertTrue(TestSupport.loggedReply("Password reset instructions sent to"));
        // next polls while idling the main looper, so LoginActivity counts even when it is started
        // from a delayed post.
        assertEquals(LoginActivity.class.getName(), LoginActivityTest.next(a));
        assertTrue(a.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
