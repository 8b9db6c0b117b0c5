// Stand-in for the TikTok Business SDK's standard event names.
package com.tiktok.appevents.base;

public enum EventName {
    INSTALL_APP,
    LAUNCH_APP
}
