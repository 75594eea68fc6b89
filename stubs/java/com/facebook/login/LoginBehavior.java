// Stand-in for the Facebook SDK's LoginBehavior (not usable here); the stand-in login ignores it.
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_ONLY,
    WEB_VIEW_ONLY
}
