// Stand-in for the Egret Native Android engine: it runs no game. It keeps the external interfaces
// registered on it, records the messages sent to the game and the URL it was started with, and
// shows an empty root layout.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    public static class Config {
        public boolean useCutout;
        public boolean immersiveMode;
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public boolean useOldWebSocketMode;
        public int delayMs4WebSocketOnClose;
        public int loadingTimeout;
        public String preloadPath;
        public boolean egretCacheDisabled;
        public boolean resLogEnabled;
        public boolean toHandleHttpErrStatus;
        public boolean checkEgretCacheValidEnabled;
        public String storageHost;
        public String[] cdnList;
    }

    public final Config config = new Config();
    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> externalInterfaces = new HashMap<>();
    private final List<String[]> sentToGame = new ArrayList<>();
    private FrameLayout rootFrameLayout;
    private String gameUrl;
    private String state = "created";

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        externalInterfaces.put(name, nativeInterface);
    }

    public void callExternalInterface(String name, String message) {
        sentToGame.add(new String[]{name, message});
    }

    public boolean initialize(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        gameUrl = url;
        rootFrameLayout = new FrameLayout(context);
        state = "running";
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void pause() {
        state = "paused";
    }

    public void resume() {
        if (gameUrl != null) {
            state = "running";
        }
    }

    public void exitGame() {
        state = "exited";
    }

    /** The interface the game would call by this name, or null. */
    public INativePlayer.INativeInterface getExternalInterface(String name) {
        return externalInterfaces.get(name);
    }

    /** Each message sent to the game so far, as {interface name, message}. */
    public List<String[]> getSentToGame() {
        return sentToGame;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public String getState() {
        return state;
    }
}
