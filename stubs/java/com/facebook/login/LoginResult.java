// Stand-in for the Facebook SDK's LoginResult (not usable here); the app never reads it.
package com.facebook.login;

public class LoginResult {
    LoginResult() {
    }
}
