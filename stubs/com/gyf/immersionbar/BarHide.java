// Stand-in for ImmersionBar's bar-hiding modes.
package com.gyf.immersionbar;

public enum BarHide {
    FLAG_SHOW_BAR, FLAG_HIDE_BAR
}
