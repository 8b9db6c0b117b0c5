/*
 * Checks that SendBean serializes to JSON with the user, game URL and error it was built from; the
 * app id and game version set on ModoUtil; the platform, brand, model and release from Build;
 * Robolectric's default en_US locale; type 1; and a timestamp no earlier than the construction. It
 * also checks that no mGson key appears in the output.
 */
package com.ixtalix.hzw.global.logcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Build;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorriria.sdk.contents.ModoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SendBeanTest {

    @Test
    public void reportIsJsonOfTheDeviceAndGame() {
        Application app = RuntimeEnvironment.getApplication();
        ModoUtil.setAppId("app-7");
        ModoUtil.setGameVersion("1.2.3");
        // Read before construction so the timestamp can be checked as not earlier than this.
        long before = System.currentTimeMillis();
        JsonObject json = JsonParser.parseString(new SendBean(app, "u1", "https://game.example/index.html", "boom").toString()).getAsJsonObject();
        assertEquals("u1", json.get("userId").getAsString());
        assertEquals("https://game.example/index.html", json.get("gameUrl").getAsString());
        assertEquals("boom", json.get("errorMsg").getAsString());
        assertEquals("app-7", json.get("appId").getAsString());
        assertEquals("1.2.3", json.get("gameVersion").getAsString());
        assertEquals("Android", json.get("platform").getAsString());
        assertEquals(Build.BRAND + " " + Build.MODEL, json.get("deviceName").getAsString());
        assertEquals(Build.VERSION.RELEASE, json.get("phoneSystemVersion").getAsString());
        assertEquals("en_US", json.get("phoneSystemLang").getAsString());
        assertEquals(1, json.get("type").getAsInt());
        assertFalse(json.get("timestamp").getAsLong() < before);
        // The bean's own mGson member must not appear in the serialized form.
        assertFalse(json.has("mGson"));
    }
}
