// Stand-in for the Egret Native runtime's player interface: the shape of an external interface.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
