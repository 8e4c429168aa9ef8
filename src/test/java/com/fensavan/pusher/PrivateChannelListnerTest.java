package com.fensavan.pusher;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The location service hears its channel's events through listeners added after the callback is made. */
public class PrivateChannelListnerTest {

    @Test
    public void channelEventsReachListenersAddedLater() {
        ArrayList<PusherListner> listeners = new ArrayList<>();
        PrivateChannelListner callback = new PrivateChannelListner(listeners);
        final List<String> heard = new ArrayList<>();
        listeners.add(null);
        listeners.add(new PusherListner() {
            public void pusherError(String channel, Exception exception) {
                heard.add("error " + channel);
            }

            public void channelConnected(String channel) {
                heard.add("connected " + channel);
            }

            public void messageRecieved(String channelName, String eventName, Object message) {
                heard.add(channelName + " " + eventName + " " + message);
            }
        });

        callback.onSubscriptionSucceeded("private-driver_7");
        callback.onEvent("private-driver_7", "client-driverlocation", "{\"lat\":1}");
        callback.onAuthenticationFailure("denied", null);

        assertEquals("[connected private-driver_7, private-driver_7 client-driverlocation {\"lat\":1}, error denied]",
                heard.toString());
    }
}
