/*
 * Checks ConnectionDetector under Robolectric. The shadow connectivity service starts with a
 * connected network, so the detector first reports true. After every network the manager lists is
 * marked disconnected, it reports false.
 */
package com.driver.Rest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** BaseRestClient calls the server only while a network is connected. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionDetectorTest {

    @Test
    public void connectedOnlyWhileANetworkIsConnected() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectionDetector detector = new ConnectionDetector(context);
        assertTrue(detector.isConnectingToInternet());

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every listed network is disconnected, not just the active one, so no remaining connected
        // network can keep the result true.
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(detector.isConnectingToInternet());
    }
}
