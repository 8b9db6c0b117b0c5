/*
 * Starts the app process and hosts React Native, loading a JS bundle whose file path comes from
 * the RnCodePush helper. getReactNativeHost builds the host on first use and caches it in
 * mReactNativeHost. onRequireRestartReactNative clears that cache, so the next call builds a fresh
 * host. onCreate hands start-up to safedk_MainApplication_onCreate, which stores the static
 * instance, picks the compiled bundle name and registers plugins, tracking and restart handling.
 * When Core.emitter fires ON_UPDATE_BUNDLE, UpdateBundleListener waits 300 ms, runs the bundle
 * update, then after another 300 ms emits an exit-process event whether or not the update
 * succeeded.
 */
package com.jaldetix;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.AlexanderZaytsev.RNI18n.RNI18nPackage;
import com.ReactNativeBlobUtil.ReactNativeBlobUtilPackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.google.android.gms.games.PlayGamesSdk;
import com.horcrux.svg.SvgPackage;
import com.imagepicker.ImagePickerPackage;
import com.ixtalix.hzw.global.utils.TiktokUtil;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.lewin.qrcode.QRScanReaderPackage;
import com.lorriria.core.Core;
import com.lorriria.core.CoreObject;
import com.lorriria.extension.event.EventListener;
import com.lorriria.nt.ability.PluginMgr;
import com.lorriria.nt.ability.plugin.game.FlowGame;
import com.lorriria.nt.ability.plugin.game.JsBundleUpdateListener;
import com.lorriria.nt.ability.plugin.game.RnCodePush;
import com.lorriria.nt.ability.plugin.game.UpdateStatistics;
import com.lorriria.rn.CorePackage;
import com.lorriria.driverlibrary.util.DeviceUtil;
import com.lorriria.util.DomainOverrideUtil;
import com.lorriria.util.ReactNativeVersionReader;
import com.lorriria.util.RtlManager;
import com.lorriria.util.TLogger;
import com.lorriria.util.TUtil;
import com.lorriria.util.UiUtil;
import com.lorriria.util.callback.RnRestartDelegate;
import com.mrousavy.camera.react.CameraPackage;
import com.reactcommunity.rndatetimepicker.RNDateTimePickerPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.cameraroll.CameraRollPackage;
import com.reactnativecommunity.clipboard.ClipboardPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.reactnativepagerview.PagerViewPackage;
import com.rnmlkit.barcodescanning.BarcodeScanningPackage;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.swmansion.gesturehandler.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.reactnative.camera.RNCameraPackage;

public class MainApplication extends MultiDexApplication implements ReactApplication, RnRestartDelegate {
    /**
     * Set during start-up and null before it, so getInstance and the device-id supplier given to
     * PluginMgr see null until then.
     */
    private static MainApplication mMainApplication;
    /**
     * A null value means the next getReactNativeHost call builds a new host;
     * onRequireRestartReactNative resets it to null for that reason.
     */
    public ReactNativeHost mReactNativeHost;

    public static MainApplication getInstance() {
        return mMainApplication;
    }

    @Override // com.facebook.react.ReactApplication
    public ReactNativeHost getReactNativeHost() {
        if (this.mReactNativeHost == null) {
            // The anonymous host holds MainApplication.this, which getJSBundleFile passes to
            // RnCodePush.
            this.mReactNativeHost = new ReactNativeHost(this) {
                @Override // com.facebook.react.ReactNativeHost
                public boolean getUseDeveloperSupport() {
                    return false;
                }

                @Override // com.facebook.react.ReactNativeHost
                protected List<ReactPackage> getPackages() {
                    // Each call creates new package instances and returns them in a mutable
                    // ArrayList, in the order given here.
                    return new ArrayList<>(Arrays.asList(new ReactPackage[]{new MainReactPackage(null), new AsyncStoragePackage(), new CameraRollPackage(), new ClipboardPackage(), new RNDateTimePickerPackage(), new RNCameraPackage(), new RNDeviceInfo(), new FastImageViewPackage(), new RNGestureHandlerPackage(), new RNI18nPackage(), new ImagePickerPackage(), new PagerViewPackage(), new QRScanReaderPackage(), new ReanimatedPackage(), new SafeAreaContextPackage(), new RNScreensPackage(), new SvgPackage(), new RNViewShotPackage(), new RNCWebViewPackage(), new ReactNativeBlobUtilPackage(), new CorePackage(), new CameraPackage(), new BarcodeScanningPackage()}));
                }

                @Override // com.facebook.react.ReactNativeHost
                protected String getJSMainModuleName() {
                    return "index";
                }

                @Override // com.facebook.react.ReactNativeHost
                protected String getJSBundleFile() {
                    // Asks the same RnCodePush singleton that start-up gave the compiled bundle
                    // name, so the returned path can depend on that earlier setCompileBundleFile
                    // call.
                    return RnCodePush.getInstance().getJSBundleFile(MainApplication.this);
                }
            };
        }
        return this.mReactNativeHost;
    }

    // Actual application start-up, run by onCreate after the SafeDK hook.
    public static void safedk_MainApplication_onCreate(MainApplication application) {
        // A static method cannot call super.onCreate, so it goes through the private
        // super$onCreate bridge; Application setup thus runs before anything below.
        application.super$onCreate();
        // Must be set before PluginMgr.init, because the supplier lambda passed there reads
        // mMainApplication rather than the local parameter.
        mMainApplication = application;
        DomainOverrideUtil.getInstance().init(application);
        SoLoaderHelper.INSTANCE.initSoLoader(application);
        String reactNativeVersion = ReactNativeVersionReader.getReactNativeVersion(application);
        // A readable React Native version picks the matching bundle, e.g. "0.72.6" gives
        // "jaldetix_0.72.6_android.zip"; a null version falls back to the fixed name.
        String bundleFileName = reactNativeVersion != null ? "jaldetix_" + reactNativeVersion + "_android.zip" : "jaldetix_4.3.3.52_android.zip";
        // Registers the chosen name with the RnCodePush singleton that the host later asks for the
        // bundle file.
        RnCodePush.getInstance().setCompileBundleFile(bundleFileName);
        FlowGame.setGameEnv(BuildConfig.GAME_ENV);
        // The lambda defers the device-id lookup until PluginMgr invokes it.
        PluginMgr.getInstance().init(application, true, () -> DeviceUtil.getDeviceId(mMainApplication));
        // The listener is an inner instance bound to this application and stays registered on the
        // shared Core.emitter.
        Core.emitter.on(Core.ON_UPDATE_BUNDLE, application.new UpdateBundleListener());
        PlayGamesSdk.initialize(application);
        TiktokUtil.init(application);
        TiktokUtil.trackInstall(application);
        // Lets RtlManager call onRequireRestartReactNative on this application.
        RtlManager.setRestartDelegate(application);
    }

    private static String getDeviceIdentity() {
        return DeviceUtil.getDeviceId(mMainApplication);
    }

    @Override // androidx.multidex.MultiDexApplication, android.content.ContextWrapper
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
        android.support.multidex.MultiDex.install(this);
    }

    public ReactApplicationContext getReactAppContext() {
        // Goes through getReactNativeHost, so it may create the host; a null current context
        // passes through the cast as null.
        return (ReactApplicationContext) getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    @Override // com.lorriria.util.callback.RnRestartDelegate
    public void onRequireRestartReactNative() {
        Log.i("application", "RTL changed, restarting React Native");
        // Only the cached host reference is dropped; the next getReactNativeHost call builds a new
        // one with its own instance manager.
        this.mReactNativeHost = null;
    }

    private static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
    }

    @Override // android.app.Application
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/jaldetix/MainApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedk_MainApplication_onCreate(this);
    }

    /**
     * Gives the static start-up method a way to reach Application.onCreate.
     */
    private void super$onCreate() {
        super.onCreate();
    }

    /**
     * Handles ON_UPDATE_BUNDLE by updating the JS bundle and then requesting that the process
     * exit.
     */
    public class UpdateBundleListener extends EventListener<CoreObject> {
        UpdateBundleListener() {
        }

        private void startBundleUpdate() {
            // Shows a fixed centered toast before the update starts, so the user gets feedback
            // while it runs.
            TUtil.showCenterToast("玩命加载中....");
            RnCodePush.getInstance().updateJsBundle(new JsBundleUpdateListener() {
                @Override
                public final void onUpdate(boolean success, UpdateStatistics updateStatistics) {
                    // Forwards the update result to the enclosing listener instance.
                    UpdateBundleListener.this.onBundleUpdated(success, updateStatistics);
                }
            });
        }

        /**
         * success is never checked, so both outcomes end in the exit request; statistics are
         * logged only when non-null.
         */
        private void onBundleUpdated(boolean success, UpdateStatistics statistics) {
            if (statistics != null) {
                TLogger.d("UpdateStatistics: %s", statistics.toString());
            }
            UiUtil.uiDelay(300, new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    UpdateBundleListener.exitCurrentProcess();
                }
            });
        }

        private static void exitCurrentProcess() {
            // Requests the process exit by sending an event on Core.emitter rather than ending the
            // process directly.
            Core.emitter.send(Core.ModEvent.PACKAGE_EXIT_CURRENT_PROCESS);
        }

        @Override
        public void notice(Object tag, CoreObject object) {
            // Ignores tag and object; any notice schedules the update after a 300 ms delay through
            // UiUtil.uiDelay.
            UiUtil.uiDelay(300, new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    UpdateBundleListener.this.startBundleUpdate();
                }
            });
        }
    }
}
