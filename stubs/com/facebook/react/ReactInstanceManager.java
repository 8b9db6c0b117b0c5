// Stand-in for React Native's ReactInstanceManager: creates the React context at once and runs no JS bundle.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private final String mJSBundleFile;
    private ReactContext mCurrentReactContext;
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mBackBtnHandler;

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages, String jsBundleFile) {
        mApplicationContext = applicationContext;
        mPackages = packages == null ? new ArrayList<ReactPackage>() : packages;
        mJSBundleFile = jsBundleFile;
    }

    /**
     * The context exists once a root view has started an application (as in React Native, it is
     * null before that).
     */
    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void createReactContextInBackground() {
        if (mCurrentReactContext == null) {
            mCurrentReactContext = new ReactApplicationContext(mApplicationContext);
        }
    }

    public List<ReactPackage> getPackages() {
        return mPackages;
    }

    public String getJSBundleFile() {
        return mJSBundleFile;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mCurrentActivity = activity;
        mBackBtnHandler = defaultBackButtonImpl;
    }

    public void onHostPause(Activity activity) {
        if (activity == mCurrentActivity) {
            mBackBtnHandler = null;
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
            mBackBtnHandler = null;
        }
    }

    /** No JS handles the back press, so the default handler of the resumed activity gets it. */
    public void onBackPressed() {
        if (mBackBtnHandler != null) {
            mBackBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    /** No native module here waits for activity results, so they are dropped. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, android.content.Intent data) {
    }
}
