// Stand-in for the Facebook SDK's AccessToken (com.facebook, not usable here). The stand-in's token
// carries its account's Graph profile, which GraphRequest answers "me" requests with.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    static AccessToken current;

    private final String token;
    private final String userId;
    final JSONObject profile;

    /** profile: the account's fields (id, first_name, last_name, email...); may be null. */
    public AccessToken(String token, String userId, JSONObject profile) {
        this.token = token;
        this.userId = userId;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Makes the token current; when it changes, every live AccessTokenTracker is told on the main looper. */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        if (old != token) AccessTokenTracker.tellAll(old, token);
    }
}
