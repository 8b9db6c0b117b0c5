// Stand-in for the Facebook share dialog: there is no Facebook app here. show() keeps the content
// it was given; the share's answer arrives as Facebook's would, as an activity result with
// REQUEST_CODE that the app hands to its CallbackManager: RESULT_OK is a success (extra
// "postId"), RESULT_CANCELED a cancel, and an "error" extra an error.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xface;
    private static ShareContent lastShown;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("postId")));
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(ShareContent content) {
        lastShown = content;
    }

    /** The content of the last share shown. */
    public static ShareContent getLastShown() {
        return lastShown;
    }
}
