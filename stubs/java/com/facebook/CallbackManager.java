// Stand-in for the Facebook SDK's CallbackManager (not usable here). No Facebook activity is ever
// started, so there are no activity results to route: LoginManager answers its callback itself.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
