// Stand-in for React Native's PermissionListener: receives the result of a permission request; true when it is done.
package com.facebook.react.modules.core;

public interface PermissionListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
