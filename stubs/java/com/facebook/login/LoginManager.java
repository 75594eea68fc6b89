// Stand-in for the Facebook SDK's LoginManager (not usable here: its servers can't be had). There is
// no account unless a test's own call sets one with the test-only setTestAccount. logIn answers the
// registered callback on the main looper: onCancel without an account; with one, it makes that
// account's AccessToken current (AccessTokenTrackers are told) and answers onSuccess.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static JSONObject account;

    private FacebookCallback<LoginResult> callback;

    /**
     * Test only: the account the next logins sign in as; email may be null (the profile then has
     * none). A null id removes the account, so logIn answers onCancel again.
     */
    public static synchronized void setTestAccount(String id, String firstName, String lastName, String email) {
        if (id == null) {
            account = null;
            return;
        }
        try {
            JSONObject profile = new JSONObject();
            profile.put("id", id);
            profile.put("first_name", firstName);
            profile.put("last_name", lastName);
            if (email != null) profile.put("email", email);
            account = profile;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject profile;
            synchronized (LoginManager.class) {
                profile = account;
            }
            if (profile == null) {
                if (callback != null) callback.onCancel();
                return;
            }
            String id = profile.optString("id");
            AccessToken.setCurrentAccessToken(new AccessToken("token-" + id, id, profile));
            if (callback != null) callback.onSuccess(new LoginResult());
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
