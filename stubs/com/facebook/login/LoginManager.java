// Stand-in for the Facebook SDK's login manager: Facebook sign-in is a sign-in service and there is
// no Facebook app here. logInWithReadPermissions shows nothing; the sign-in's answer arrives as
// Facebook's would, as an activity result with REQUEST_CODE that the app hands to its
// CallbackManager: RESULT_OK with the extras "userId" and "accessToken" is a success,
// RESULT_CANCELED a cancel, and an "error" extra an error.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xface + 1;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else if (resultCode == Activity.RESULT_OK && data != null) {
                callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("accessToken"), data.getStringExtra("userId"))));
            } else {
                callback.onCancel();
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    }
}
