// Stand-in for the React Native AsyncStorage module: keeps the key-value pairs that JS stores in the app's SharedPreferences.
package com.reactnativecommunity.asyncstorage;

import android.content.SharedPreferences;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;

public class AsyncStorageModule {

    private final SharedPreferences storage;

    public AsyncStorageModule(ReactApplicationContext reactContext) {
        storage = reactContext.getSharedPreferences("AsyncStorage", ReactApplicationContext.MODE_PRIVATE);
    }

    /** Calls back (error, [[key, value], ...]); the value is null for a key never stored. */
    public void multiGet(ReadableArray keys, Callback callback) {
        WritableArray data = Arguments.createArray();
        for (int i = 0; i < keys.size(); i++) {
            WritableArray pair = Arguments.createArray();
            pair.pushString(keys.getString(i));
            pair.pushString(storage.getString(keys.getString(i), null));
            data.pushArray(pair);
        }
        callback.invoke(null, data);
    }

    /** What JS stores: [[key, value], ...]. Calls back (error). */
    public void multiSet(ReadableArray keyValueArray, Callback callback) {
        SharedPreferences.Editor editor = storage.edit();
        for (int i = 0; i < keyValueArray.size(); i++) {
            ReadableArray pair = keyValueArray.getArray(i);
            editor.putString(pair.getString(0), pair.getString(1));
        }
        editor.apply();
        callback.invoke((Object) null);
    }
}
