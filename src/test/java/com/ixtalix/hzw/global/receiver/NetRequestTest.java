/*
 * Constructs a NetRequest and checks that it registers exactly one network callback with
 * ConnectivityManager. Calling that callback directly shows that an available network raises no
 * toast, while a lost network shows the tips_check_net string as a toast.
 */
package com.ixtalix.hzw.global.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.ixtalix.hzw.global.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetRequestTest {

    @Test
    public void lostNetworkShowsCheckNetworkToast() {
        Application app = RuntimeEnvironment.getApplication();
        // The constructor alone registers the callback; the instance itself is not kept.
        new NetRequest(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();

        // The same network id is used for onLost, so the loss matches the network that became
        // available.
        callback.onAvailable(ShadowNetwork.newInstance(7));
        assertNull(ShadowToast.getLatestToast());
        callback.onLost(ShadowNetwork.newInstance(7));
        assertEquals(app.getString(R.string.tips_check_net), ShadowToast.getTextOfLatestToast());
    }
}
